package app.media

import com.talvatro.tianju.R
import ui.holder.LazyInflatedHolder

/** State page registered in ProjectApplication: the empty page (nothing to show). */
class SessionEventHandler : LazyInflatedHolder() {
    override fun getLayoutId(): Int = R.layout.load_state_empty
}
