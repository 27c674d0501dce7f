package app.media

import com.talvatro.tianju.R
import ui.holder.LazyInflatedHolder

/** State page registered in ProjectApplication: the loading page. */
class DefaultSessionHandler : LazyInflatedHolder() {
    override fun getLayoutId(): Int = R.layout.load_state_loading
}
