/*
 * Binds one stage cell of the sign-in watch-stage strip. Completed stages are drawn faded with a
 * done label, the first incomplete stage gets a label ending in a highlighted call to action, and
 * later stages show only the target text. The colors and the rounded badge are built in code on
 * each bind.
 */
package app.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.adapter.base.PagedAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.WatchStagesBean

/**
 * Stage cell in the sign-in watch-stage stepper.
 *
 * [WatchStagesBean.isComplete] drives done-vs-not; the "current" stage is
 * the first incomplete one in the list.
 */
class WatchStageAdapter(layoutResId: Int, data: List<WatchStagesBean>?) :
    PagedAdapter<WatchStagesBean>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: WatchStagesBean) {
        val done = item.isComplete
        // A stage is current only if it is incomplete and sits at the index of the first
        // incomplete entry in data. For [done, open, open], only position 1 is current.
        val current = !done && holder.bindingAdapterPosition == data.indexOfFirst { !it.isComplete }

        val badge = holder.getView<View>(R.id.view_status)
        badge.background = GradientDrawable().apply {
            setColor(if (done) 0x4DFFF7E8.toInt() else 0xFFFFF7E8.toInt())
            // A 9 dp corner radius, converted to pixels by the screen density.
            cornerRadius = context.resources.displayMetrics.density * 9.0f
        }
        holder.getView<ImageView>(R.id.view_stage).alpha =
                if (done) 0.3f else 1.0f

        val bubble = holder.getView<TextView>(R.id.tv_num)
        bubble.text = bubble.context.getString(R.string.sign_in_points_text, item.pointsNum)
        bubble.setTextColor(if (done) 0xFFFFCF8B.toInt() else 0xFFFF9A2E.toInt())

        val tvStatus = holder.getView<TextView>(R.id.tv_stage)
        tvStatus.text = when {
            done -> context.getString(R.string.watch_task_stage_done)
            current -> {
                // The second part of the text is highlighted.
                val lead = context.getString(R.string.watch_task_stage_keep_watch, item.targetSeconds)
                val cta = context.getString(R.string.watch_task_stage_go_watch)
                val text = SpannableString("$lead $cta")
                // The +1 skips the space that joins lead and cta, so only the cta text is colored.
                val ctaStart = lead.length + 1
                val orange = Color.rgb(255, 154, 46)
                text.setSpan(ForegroundColorSpan(orange), ctaStart, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                text
            }
            else -> context.getString(R.string.watch_task_stage_keep_watch, item.targetSeconds)
        }
    }
}
