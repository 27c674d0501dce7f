/*
 * Forwards the held controller and PopupBean to PopupManager.handlePopupClick when invoked; every
 * kind value takes that same path.
 */
package app.ui.popup

import app.popup.PopupManager
import com.talvatro.tianju.network.bean.PopupBean

class PopupBeanCallback(
    val controller: PopupManager,
    val bean: PopupBean,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> PopupManager.handlePopupClick(controller, bean)
            else -> PopupManager.handlePopupClick(controller, bean)
        }
    }
}
