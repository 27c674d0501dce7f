/*
 * Runs one deferred action for a popup or sheet, chosen by kind, and casts target to the type that
 * kind expects. Most kinds reset a flag or state, then refresh or dismiss the target. Kind 6
 * instead builds a language adapter keyed by the target string and returns it from call; every
 * other kind returns Unit. invoke discards call's result, so that adapter is reachable only by
 * calling call directly.
 */
package app.ui.popup

import com.talvatro.tianju.ui.popup.CommentActionBottomPopup
import com.talvatro.tianju.ui.popup.CommentReplyPopup
import com.talvatro.tianju.ui.popup.RedeemAlreadyPopup
import com.talvatro.tianju.ui.popup.RedeemSuccessPopup
import com.talvatro.tianju.ui.popup.SeriesRewardPopup

import app.adapter.SelectableTextAdapter as LanguageAdapter

import app.comment2.SeriesSheetController as DraggableSheet
import app.comment2.BottomSheetController as SheetHost

import app.episode.FunctionListViewHolder as PanelController

class PopupActionCallback(
    private val target: Any?,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() { call() }

    fun call(): Any? {
        when (kind) {
            0 -> (target as CommentActionBottomPopup).apply { pinUpdating = false }
            1 -> (target as CommentReplyPopup).updateSendButton()
            // Kind 2 takes a nullable callback and passes it false; a null target does nothing.
            2 -> (target as ((Boolean) -> Unit)?)?.invoke(false)
            5 -> (target as SeriesRewardPopup).apply {
                // The confirm dialog counts as showing while confirmDialog is set.
                confirmDialog = null
                updateSubmitState()
            }
            3 -> (target as RedeemAlreadyPopup).dismiss()
            4 -> (target as RedeemSuccessPopup).dismiss()
            6 -> {
                val selectedLanguageCode = target as String
                val adapter = LanguageAdapter(2131493118, null)
                adapter.keyword = selectedLanguageCode
                return adapter
            }
            7 -> (target as DraggableSheet).apply {
                // The sheet is moved back to zero translation before dragging is re-enabled and
                // progress is applied at 1.
                sheetView.translationY = 0f
                sheetBehavior.isDraggable = true
                applyProgress(1f, true)
            }
            8 -> (target as SheetHost).apply {
                // expanding is cleared before the behavior's state is set and hideSheet is called
                // with null.
                expanding = false
                behavior.state = 5
                hideSheet(null)
            }
            else -> (target as PanelController).refresh()
        }
        return Unit
    }
}
