/*
 * Handles clicks for many unrelated screens through one listener class, with kind choosing the
 * branch and payload and context cast to what that branch needs. Branches change the state of
 * their host adapter, activity or dialog directly and then ask it to refresh. For example, an
 * option pick stores the choice and rebuilds the list from the current search text. Guards in
 * several branches keep a stale holder, a fast repeat tap or a second confirm from acting. Every
 * branch ends with the analytics click report, including branches whose guard refused the click.
 */
package app.adapter.base

import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.SignInTaskBean
import com.talvatro.tianju.ui.activity.CreatorApplyActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.activity.SetupSelectionActivity
import com.talvatro.tianju.ui.popup.DramaTimerCustomDialog
import com.talvatro.tianju.ui.popup.SeriesRewardConfirmDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.ui.adapter.EpisodeAdapter
import app.ui.adapter.OptionListAdapter
import app.adapter.CreatorRewardSeriesOption
import app.adapter.ImageSelectAdapter
import app.adapter.OrderActionAdapter
import app.adapter.RankingCardAdapter
import app.adapter.HomeRankingCardSlot
import app.adapter.LabelViewHolder
import app.adapter.SignInTaskProvider
import app.adapter.provider.BaseMultiItemDelegate
import app.event.model.FeedbackImageItem
import app.player.EpisodePlayerLauncher
import app.util4.AppUtils

class MultiClickListener(
    val kind: Int,
    val payload: Any?,
    val context: Any?
) : View.OnClickListener {

    /**
     * Shortcut for the ranking-card branch. The holder becomes payload and the adapter becomes
     * context, which is how kind 8 casts them back.
     */
    constructor(adapter: RankingCardAdapter, holder: BaseViewHolder) : this(8, holder, adapter)

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val holder = payload as BaseViewHolder
                val adapter = context as BaseMultiItemAdapter<*>
                // The provider is not fixed here. Each click looks it up in the adapter's
                // delegates by the holder's view type, after the same -1 and header adjustments as
                // elsewhere.
                holder.bindingAdapterPosition.takeIf { it != -1 }?.let {
                    val itemPosition = it - if (adapter.hasHeader) 1 else 0
                    val viewType = holder.itemViewType
                    @Suppress("UNCHECKED_CAST")
                    val provider = adapter.delegates.value[viewType] as BaseMultiItemDelegate<Any?>
                    provider.onClick(holder, view, adapter.data[itemPosition], itemPosition)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            // 1: no caller; the banner's own item click, which the served banner library does itself.
            // 2: no caller; app.media.ClickTagResolver is now the error page of the load states.
            3 -> {
                val activity = payload as CreatorApplyActivity
                // At least one item view must remain, so a tap on the last row does nothing. After
                // a removal the remaining titles are refreshed.
                if (activity.itemViews.size > 1) {
                    val itemView = context as View
                    activity.binding.firstRowLayout.removeView(itemView)
                    activity.itemViews.remove(itemView)
                    activity.refreshItemTitles()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            4 -> {
                val activity = payload as SetupSelectionActivity
                val option = context as String
                activity.selectedOption = option
                // Passing the current search text rebuilds the options with the filter still
                // applied, now showing the new selection.
                activity.populateOptions((activity.binding.etSearch as EditText).text?.toString().orEmpty())
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            5 -> {
                val holder = payload as LabelViewHolder
                val adapter = context as EpisodeAdapter
                // The raw adapter position is passed on, and a holder that is no longer bound (-1)
                // is ignored.
                holder.bindingAdapterPosition.takeIf { it != -1 }?.let { position ->
                    adapter.onClick(position)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            6 -> {
                val adapter = payload as OptionListAdapter
                val option = context as CreatorRewardSeriesOption
                adapter.source(option)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            7 -> {
                val adapter = payload as ImageSelectAdapter
                val argument = context as FeedbackImageItem

                // Entries that are not image items are skipped, so the index counts only images:
                // for a list holding another entry, then images A and B, clicking B gives 1.
                // indexOf compares with equals, and -1 means the item is already gone.
                val currentList = adapter.images.filterIsInstance<FeedbackImageItem>()
                val clickedIndex = currentList.indexOf(argument)
                if (clickedIndex >= 0) {
                    adapter.onRemoveClick.invoke(clickedIndex)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            8 -> {
                val adapter = context as RankingCardAdapter
                val holder = payload as BaseViewHolder
                // getOrNull gives null for -1 or an index past the end, so an unbound holder ends
                // at the null check below.
                val slot = adapter.items.getOrNull(holder.bindingAdapterPosition) as HomeRankingCardSlot?
                val data = slot?.series
                if (data != null) {
                    // elapsedRealtime does not move with wall-clock changes. If the last accepted
                    // tap was at 1000 and this one is at 1300, the gap of 300 is under 500 and the
                    // tap is ignored. lastClickTime is not updated for ignored taps, so the window
                    // counts from the last accepted one.
                    val currentClickTime = SystemClock.elapsedRealtime()
                    // ignore repeated taps within 500 ms
                    if (currentClickTime - adapter.lastClickTime >= 500L) {
                        adapter.lastClickTime = currentClickTime

                        // An item of type "manju", or any item in an adapter whose source is
                        // "manju", opens the player at index 0. Every other item opens the details
                        // screen with its seriesId.
                        val intent = if (data.type == "manju" || adapter.sourceName == "manju") {
                            EpisodePlayerLauncher.createIntent(view.context, data.seriesId, 0)
                        } else {
                            Intent(view.context, SeriesNewDetailsActivity::class.java).putExtra("seriesId", data.seriesId)
                        }
                        view.context.startActivity(intent)
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            9 -> {
                val adapter = payload as SignInTaskProvider
                val argument = context as SignInTaskBean
                adapter.onGoClick(argument)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            10 -> {
                val adapter = payload as OrderActionAdapter
                val argument = context as FeedbackImageItem

                // Same lookup as the image branch above: the index counts only image items.
                val currentList = adapter.images.filterIsInstance<FeedbackImageItem>()
                val clickedIndex = currentList.indexOf(argument)
                if (clickedIndex >= 0) {
                    adapter.onRemoveClick.invoke(clickedIndex)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            11 -> {
                val input = payload as EditText
                val dialog = context as DramaTimerCustomDialog
                // Blank, non-numeric or out-of-range text becomes 0 and is refused like zero or
                // negatives: " 15 " is accepted as 15, while "abc" shows the toast.
                val duration = input.text?.toString()?.trim()?.toIntOrNull() ?: 0
                if (duration <= 0) {
                    AppUtils.showToast(
                        dialog.activity.getString(2131886431)
                    )
                } else {
                    // The confirm callback is passed to dismissWith as its block rather than
                    // called here.
                    dialog.dismissWith {
                        dialog.onConfirm.invoke(duration)
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            else -> {
                val dialog = payload as SeriesRewardConfirmDialog
                val confirmButton = context as TextView
                // isProcessing is set before onConfirm and is never cleared here, so later taps on
                // the same dialog do nothing. The disabled button also blocks further taps.
                if (!dialog.isProcessing) {
                    dialog.isProcessing = true
                    confirmButton.isEnabled = false
                    // onConfirm runs before the dismissal, as in the dialog's own button.
                    dialog.onConfirm()
                    dialog.dismiss()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
