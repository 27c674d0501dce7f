package app.media

import com.talvatro.tianju.R
import ui.holder.LazyInflatedHolder

/** State page registered in ProjectApplication: the error page (tap to reload). */
class ClickTagResolver : LazyInflatedHolder() {
    override fun getLayoutId(): Int = R.layout.load_state_error
}
