/*
 * A no-argument callback for ProfileSlideController in which loadErrorMessage picks one of three
 * outcomes. Cases 0 and 3 run identical close-and-reset steps, and case 2 and the else branch both
 * mark the panel open.
 */
package app.comment2

import android.view.View

class StateChangeLambda(
    private val controller: ProfileSlideController,
    private val loadErrorMessage: Int,
) : Function0<Unit> {

    override fun invoke() {
        // loadErrorMessage 选择回调：0、3 关闭并复位面板，1 调用 closeIfOpen，2 及其余标记为已打开
        val panel = controller
        when (loadErrorMessage) {
            // Order: the state and offset are set first, then the container is hidden,
            // translations are reset and the chrome is hidden, and onOpenChanged(false) is called
            // last.
            0 -> {
                panel.open = false
                panel.offset = 0f
                panel.profileContainer.visibility = View.GONE
                panel.resetTranslations()
                panel.setChromeVisible(false)
                panel.onOpenChanged(false)
            }
            1 -> {
                // Only this branch delegates to the controller instead of setting open directly.
                panel.closeIfOpen(animate = true)
            }
            2 -> {
                panel.open = true
                panel.onOpenChanged(true)
            }
            3 -> {
                panel.open = false
                panel.offset = 0f
                panel.profileContainer.visibility = View.GONE
                panel.resetTranslations()
                panel.setChromeVisible(false)
                panel.onOpenChanged(false)
            }
            else -> {
                panel.open = true
                panel.onOpenChanged(true)
            }
        }
    }
}
