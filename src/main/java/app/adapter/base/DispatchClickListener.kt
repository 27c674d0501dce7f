/*
 * Routes a click to one of five behaviours picked by kind, casting payload, context and extra to
 * the types that behaviour expects. A listener built with a kind and arguments of other types
 * fails with a ClassCastException on its first click, not when it is built. Three branches resolve
 * the clicked row from the holder's bindingAdapterPosition and skip their row work when it is -1.
 * Every branch ends by reporting the click to the analytics tracker, whether or not its own work
 * ran.
 */
package app.adapter.base

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.p_2
import app.adapter.LocaleOption
import app.adapter.TitleIconViewHolder
import app.adapter.UserOptionAdapter
import app.adapter.provider.BaseMultiItemDelegate
import app.ui.popup.GiftItemViewHolder
import app.ui.popup.SeriesRewardAdapter
import app.util4.AppUtils
import app.comment.PopupEventHandler
import app.comment.RecentPlayHelper
import app.comment.RecentPlayUiModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.ui.popup.SeriesRewardPopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlin.jvm.internal.Ref
import java.util.UUID

/**
 * kind selects the branch, and payload, context and extra have no meaning beyond what that branch
 * casts them to.
 */
class DispatchClickListener(
    val payload: Any?,
    val context: Any?,
    val extra: Any?,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val holder = payload as BaseViewHolder
                val adapter = context as BaseMultiItemAdapter<*>
                @Suppress("UNCHECKED_CAST")
                val provider = extra as BaseMultiItemDelegate<Any?>
                // -1 is RecyclerView's no-position value for a holder not bound to a row, so the
                // click is dropped. With a header, adapter positions run one ahead of data
                // indices: position 3 maps to data[2].
                holder.bindingAdapterPosition.takeIf { it != -1 }?.let {
                    val itemPosition = it - if (adapter.hasHeader) 1 else 0
                    provider.onClick(holder, view, adapter.data[itemPosition], itemPosition)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            1 -> {
                val checked = payload as Ref.BooleanRef
                val onCheckedChanged = context as Function0<*>
                val checkView = extra as ImageView
                // The flag sits in a shared Ref, so the code that created this listener sees the
                // flip too.
                checked.element = !checked.element
                // checked / unchecked icon
                checkView.setImageResource(
                    if (checked.element) 2131689602
                    else 2131689603
                )
                // Runs after the flag and icon are updated, so the callback reads the new state.
                onCheckedChanged.invoke()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            2 -> {
                val adapter = payload as UserOptionAdapter
                val item = context as LocaleOption
                val holder = extra as TitleIconViewHolder
                // The old selection is looked up before selectedValue is overwritten. Searching
                // afterwards would find the new item, and the old row would keep its selected
                // look.
                val previousPosition = adapter.items.indexOfFirst {
                    with(UserOptionAdapter) { (it as? LocaleOption)?.value.matchesIgnoringDash(adapter.selectedValue) }
                }
                adapter.selectedValue = item.value
                // indexOfFirst gives -1 when no row matched the old value, for example when
                // nothing was selected yet.
                if (previousPosition >= 0) {
                    adapter.notifyItemChanged(previousPosition)
                }
                // Both the old and the new row are rebound so that exactly one shows as selected.
                holder.bindingAdapterPosition.takeIf { it != -1 }?.let(adapter::notifyItemChanged)
                adapter.onSelected?.invoke(item)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            3 -> {
                val binding = context as p_2
                val onVisibilityChanged = extra as Function1<*, *>
                // The key ends with the stored user id, so each user has their own dismissed
                // series id.
                AppUtils.saveString("$KEY_DISMISSED_PREFIX${AppUtils.getString2(USER_ID_KEY)}", (payload as RecentPlayUiModel).seriesId)
                // The cache is cleared before the rebind below, which is passed null as the item.
                RecentPlayHelper.cachedRecent = null
                RecentPlayHelper.bindRecentItem(binding, null, onVisibilityChanged as PopupEventHandler)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            else -> {
                val holder = payload as GiftItemViewHolder
                val adapter = context as SeriesRewardAdapter
                val popup = extra as SeriesRewardPopup
                holder.bindingAdapterPosition.takeIf { it != -1 }?.let { position ->
                    val absolutePosition = position + adapter.offset
                    // The selection is refused while a submit is running, after completion, for an
                    // index outside gifts, or when the gift is already current.
                    if (!popup.submitting && !popup.completed && absolutePosition in popup.gifts.indices &&
                        absolutePosition != popup.currentPage
                    ) {
                        val previousPosition = popup.currentPage
                        popup.currentPage = absolutePosition
                        // Every accepted selection gets a fresh random id.
                        popup.requestId = UUID.randomUUID().toString()
                        if (SeriesRewardPopup.isPagedPopup(popup)) {
                            // the paged list holds ten gifts per page
                            val pagedAdapter = popup.pagedAdapter
                            // Integer division maps a gift to its page row: moving from gift 7 to
                            // gift 12 refreshes page 0 and then page 1, and moving from 3 to 8
                            // refreshes page 0 once.
                            val previousPage = previousPosition / 10
                            pagedAdapter.notifyItemChanged(previousPage)
                            val currentPage = popup.currentPage / 10
                            if (previousPage != currentPage) {
                                pagedAdapter.notifyItemChanged(currentPage)
                            }
                        } else {
                            // Without pages, the old and new gift rows are refreshed directly.
                            adapter.notifyItemChanged(previousPosition)
                            adapter.notifyItemChanged(popup.currentPage)
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }

    /**
     * The dismissed key is KEY_DISMISSED_PREFIX followed by the value stored under USER_ID_KEY.
     */
    companion object {
        private val USER_ID_KEY = "useId"
        private val KEY_DISMISSED_PREFIX = "home_manju_recent_play_dismissed_"
    }
}
