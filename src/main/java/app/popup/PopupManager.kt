/*
 * Shows queued notice popups for an activity one at a time and routes their clicks. showNext takes
 * the head of the deque only when nothing is showing, the blocking lambda returns false and the
 * activity is still alive. It then marks the manager busy, reports true to the visibility
 * listener, records a show for positive ids and builds an image or text popup from popupType.
 * dismissCurrent clears that state, reports false and calls showNext again, so the queue drains in
 * order. The slots are typed Any? and cast at each use, so they must hold the constructor's types
 * before showNext, dismissCurrent or handlePopupClick run.
 */
package app.popup

import android.content.Intent
import android.content.res.AssetManager
import androidx.appcompat.app.AppCompatActivity
import app.assets.AssetErrorHandler
import popup.PopupOptions
import app.playback.ListUpdateTask
import app.request.CreatorViewModel
import app.request.recordPopupClick
import app.request.recordPopupShow
import app.request.RequestHandlers
import app.ui.popup.CallbackInvoker
import app.ui.popup.PopupBeanCallback
import app.util4.AppUtils
import app.util4.openPopupTarget
import app.util4.selectIndexTab
import com.talvatro.tianju.network.bean.PopupBean
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.talvatro.tianju.ui.popup.NoticeImagePopup
import com.talvatro.tianju.ui.popup.NoticeTextPopup
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.Serializable
import java.util.Locale
import java.util.concurrent.Executor
import kotlin.collections.ArrayDeque

class PopupManager {

    // The slots are shared between uses: activity also serves as the executor in postTask,
    // creatorViewModel as the asset error handler in openAssetStream.
    @JvmField var showingPopup = false
    @JvmField var activity: Any? = null
    @JvmField var creatorViewModel: Any? = null
    @JvmField var skipNow: Any? = null
    @JvmField var onVisibilityChanged: Any? = null
    /**
     * First-in first-out queue of PopupBean; showNext takes entries with removeFirstOrNull.
     */
    @JvmField var pendingPopups: Any? = null
    /**
     * The bean now on screen, while activePopup holds the popup object built for it;
     * dismissCurrent clears both.
     */
    @JvmField var currentPopup: Any? = null
    @JvmField var activePopup: Any? = null

    /**
     * Leaves every slot null, so they must be filled before any method that casts them runs.
     */
    constructor()

    /**
     * The notice popup queue of [activity]: [commonRequestModel] records shows and clicks,
     * [isBlocked] answers whether a popup may not show now, [onShowingChanged] hears when one
     * shows (true) and when it goes (false).
     */
    constructor(
        activity: AppCompatActivity,
        commonRequestModel: CreatorViewModel,
        isBlocked: () -> Any?,
        onShowingChanged: (Any?) -> Unit
    ) {
        this.activity = activity
        creatorViewModel = commonRequestModel
        skipNow = isBlocked
        onVisibilityChanged = onShowingChanged
        // Each manager starts with its own empty queue.
        pendingPopups = ArrayDeque<PopupBean>()
    }

    /**
     * Only a FileNotFoundException is caught: if its message mentions "compressed" the handler is
     * told, and null is returned either way; any other IOException reaches the caller.
     */
    @Throws(IOException::class)
    fun openAssetStream(manager: AssetManager, path: String): FileInputStream? {
        return try {
            manager.openFd(path).createInputStream()
        } catch (e: FileNotFoundException) {
            if (e.message?.contains("compressed") == true) {
                (creatorViewModel as AssetErrorHandler).onCompressedAsset()
            }
            null
        }
    }

    /**
     * Builds a ListUpdateTask from this manager, the priority and the data, and runs it through
     * the activity cast to Executor.
     */
    fun postTask(priority: Int, data: Serializable) {
        (activity as Executor).execute(ListUpdateTask(this, priority, data))
    }

    @Suppress("UNCHECKED_CAST")
    fun showNext() {
        // These checks come before the removal below, so a popup that is blocked or waiting for
        // the current one stays queued.
        if (showingPopup || (skipNow as () -> Boolean)()) return
        val activity = this.activity as AppCompatActivity
        if (activity.isFinishing || activity.isDestroyed) return
        val next = (pendingPopups as ArrayDeque<PopupBean>).removeFirstOrNull() ?: return
        // Set before the popup is built, so a nested showNext call returns at once.
        showingPopup = true
        currentPopup = next
        (onVisibilityChanged as (Boolean) -> Unit)(true)
        val viewModel = creatorViewModel as CreatorViewModel
        // Ids of zero or below send no show record.
        if (next.popupId > 0) {
            com.bumptech.glide.c_2.H(
                viewModel,
                { recordPopupShow(next.popupId) },
                RequestHandlers.noOpHandler1,
                RequestHandlers.ignoreHandler4
            )
        }
        // Type 0 builds the image popup and type 1 the text popup; any other type calls
        // dismissCurrent, which undoes the state just set and tries the next entry, e.g. a queue
        // of types 5 then 0 skips the 5 and shows the 0.
        when (next.popupType) {
            0 -> {
                val onDismiss = CallbackInvoker(this, 0)
                val onImageClick = PopupBeanCallback(this, next, 0)
                // Outside touches do not dismiss the popup but the back key does; branch 1 uses
                // the same settings.
                val options = PopupOptions()
                options.autoDismiss = true
                options.anchorView = null
                options.watchView = null
                options.autoOpenKeyboard = false
                options.popupCallback = null
                options.requestFocus = true
                options.focusEditText = true
                options.enableDrag = true
                options.blurBackground = false
                options.dismissOnOutsideTouch = false
                options.dismissOnBack = true
                options.destroyOnDismiss = true
                val popup = NoticeImagePopup(activity, next, onImageClick)
                popup.dismissCallback = onDismiss
                popup.popupInfo = options
                popup.show()
                activePopup = popup
            }
            // Same as branch 0, but with the text popup and 1 passed to both callbacks.
            1 -> {
                val onDismiss = CallbackInvoker(this, 1)
                val onConfirm = PopupBeanCallback(this, next, 1)
                val options = PopupOptions()
                options.autoDismiss = true
                options.anchorView = null
                options.watchView = null
                options.autoOpenKeyboard = false
                options.popupCallback = null
                options.requestFocus = true
                options.focusEditText = true
                options.enableDrag = true
                options.blurBackground = false
                options.dismissOnOutsideTouch = false
                options.dismissOnBack = true
                options.destroyOnDismiss = true
                val popup = NoticeTextPopup(activity, next, onConfirm)
                popup.dismissCallback = onDismiss
                popup.popupInfo = options
                popup.show()
                activePopup = popup
            }
            else -> dismissCurrent()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun dismissCurrent() {
        // A second call does nothing, so showNext is not reentered once for each extra call.
        if (!showingPopup) return
        showingPopup = false
        currentPopup = null
        activePopup = null
        (onVisibilityChanged as (Boolean) -> Unit)(false)
        // Chains straight into the next queued popup.
        showNext()
    }

    companion object {
        @JvmStatic
        fun handlePopupClick(manager: PopupManager, popup: PopupBean) {
            // Matching ignores spaces and case, e.g. " Coin " becomes "coin".
            val target = popup.linkTarget.trim().lowercase(Locale.ROOT)
            // Only known targets are reported and opened; a url target also needs a link.
            val blocked = when (target) {
                "coin", "manju", "broadcast_drama" -> false
                "url" -> popup.linkUrl.isBlank()
                else -> true
            }
            if (blocked) return
            // A click is recorded only after the target check passes, and only for positive ids.
            val viewModel = manager.creatorViewModel as CreatorViewModel
            if (popup.popupId > 0) {
                com.bumptech.glide.c_2.H(
                    viewModel,
                    { recordPopupClick(popup.popupId) },
                    RequestHandlers.noOpHandler0,
                    RequestHandlers.ignoreHandler3
                )
            }
            val activity = manager.activity as AppCompatActivity
            // Recomputes the same normalized value as target.
            val target2 = popup.linkTarget.trim().lowercase(Locale.ROOT)
            when (target2) {
                "coin" -> activity.startActivity(Intent(activity, CoinRechargeActivity::class.java))
                "manju" -> {
                    // "manju" selects tab 1 and "broadcast_drama" tab 2, then both open the
                    // popup's target.
                    AppUtils.selectIndexTab(activity, 1)
                    AppUtils.openPopupTarget(activity, popup)
                }
                "broadcast_drama" -> {
                    AppUtils.selectIndexTab(activity, 2)
                    AppUtils.openPopupTarget(activity, popup)
                }
                "url" -> {
                    val url = popup.linkUrl.trim()
                    if (url.isNotEmpty()) {
                        // A blank title falls back to the popup's name.
                        val name = popup.title.ifBlank { popup.name }
                        com.bumptech.glide.d_2.S(activity, url, name)
                    }
                }
            }
        }
    }
}
