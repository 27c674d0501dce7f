package callback

import com.talvatro.tianju.R
import ui.holder.LazyInflatedHolder

/** The loading state page of a list (a spinner), shown while its first page loads. */
class LoadingCallback : LazyInflatedHolder() {
    override fun getLayoutId(): Int = R.layout.load_state_loading
}
