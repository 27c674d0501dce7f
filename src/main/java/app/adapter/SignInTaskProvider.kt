/*
 * Binds sign-in task cards, each with a title, a description carrying the points reward, an icon,
 * an optional progress line, an optional horizontal strip of watch stages and a go/completed
 * action button. Progress comes from a minute target parsed out of the task name. When the task
 * has watch stages, that progress is overwritten by the count of completed stages. Tapping the
 * action on an unfinished card hands the task to onGoClick.
 */
package app.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.base.PagedAdapter
import app.util4.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SignInTaskBean

class SignInTaskProvider(val onGoClick: (SignInTaskBean) -> Unit) :
    PagedAdapter<SignInTaskBean>(R.layout.item_sign_in_task, null) {

    override fun convert(holder: BaseViewHolder, item: SignInTaskBean) {
        val ivTaskIcon = holder.getView<ImageView>(R.id.iv_icon)
        val tvTaskTitle = holder.getView<TextView>(R.id.tv_title)
        val tvTaskProgress = holder.getView<TextView>(R.id.tv_task_progress)
        val tvTaskDesc = holder.getView<TextView>(R.id.tv_task_desc)
        val tvTaskAction = holder.getView<TextView>(R.id.tv_task_action)
        val watchStagesRecyclerView = holder.getView<RecyclerView>(R.id.watch_stages_recycler_view)

        val watchStages = item.watchStages

        tvTaskTitle.text = item.taskName

        // The points reward is added to the description when there is one.
        val desc = (item.description ?: "").trim()
        // With pointsNum 0 or less only the trimmed description is shown, and a null description
        // becomes empty.
        tvTaskDesc.text = if (item.pointsNum > 0) {
            context.getString(R.string.sign_in_gift_task_desc_format, desc, item.pointsNum)
        } else {
            desc
        }

        ImageLoader.loadDefaultCover(context, ivTaskIcon, item.iconUrl)

        // Watch-task progress: the minute target is parsed from the task name.
        val targetMinutes = MINUTES_PATTERN.find(item.taskName)?.groupValues?.getOrNull(1)?.toIntOrNull()
            ?.takeIf { it > 0 }
        if (targetMinutes != null && !item.isComplete) {
            // Watch time is clamped to 0..target, so 45 minutes against a target of 30 shows 30.
            val minutes = item.todayWatchTime.coerceIn(0, targetMinutes)
            setWatchProgress(tvTaskProgress, minutes, targetMinutes)
        } else {
            tvTaskProgress.visibility = View.GONE
        }


        // A non-null stage list, even an empty one, shows the strip and hides the description.
        if (watchStages != null) {
            watchStagesRecyclerView.visibility = View.VISIBLE
            // Show description only when stages are absent
            tvTaskDesc.visibility = View.GONE
        } else {
            watchStagesRecyclerView.visibility = View.GONE
            tvTaskDesc.visibility = View.VISIBLE
        }


        if (watchStages != null) {
            var childAdapter = watchStagesRecyclerView.adapter as? WatchStageAdapter
            if (childAdapter == null) {
                childAdapter = WatchStageAdapter(R.layout.item_watch_stage, null)
                watchStagesRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                watchStagesRecyclerView.adapter = childAdapter
            }
            childAdapter.setList(watchStages)
            val completedCount = watchStages.count { it.isComplete }

            // This call replaces the minute progress set above and makes the line visible even
            // where it was hidden. With 2 of 3 stages complete it shows 2 against 3.
            setWatchProgress(tvTaskProgress, completedCount, watchStages.size)
        }

        // Card completion follows the stages when the task has any.
        val cardComplete = if (!watchStages.isNullOrEmpty())
            watchStages.all { it.isComplete }
        else
            item.isComplete
        // Both branches set text, background, color, enabled state and listener, so a recycled
        // card never keeps the other state's click handler.
        if (cardComplete) {
            tvTaskAction.setText(R.string.sign_in_gift_card_completed)
            tvTaskAction.setBackgroundResource(R.drawable.bg_go_gray)
            tvTaskAction.setTextColor(ContextCompat.getColor(context, R.color.color_FF999999))
            tvTaskAction.isEnabled = false
            tvTaskAction.setOnClickListener(null)
        } else {
            tvTaskAction.setText(R.string.sign_in_gift_card_in_progress)
            tvTaskAction.setBackgroundResource(R.drawable.bg_go_orange)
            tvTaskAction.setTextColor(ContextCompat.getColor(context, R.color.color_FF333333))
            tvTaskAction.isEnabled = true
            tvTaskAction.setOnClickListener {
                onGoClick(item)
            }
        }
    }

    /** Shows the progress text and highlights the current count in it. */
    fun setWatchProgress(tvProgress: TextView, current: Int, target: Int) {
        val fullText = context.getString(R.string.watch_task_progress_format, current, target)
        val spannable = SpannableString(fullText)
        // The first occurrence of current's digits in the formatted text is highlighted; if the
        // digits are absent, the text is shown plain. Either way the view is made visible.
        val numberIndex = fullText.indexOf(current.toString())
        if (numberIndex >= 0) {
            val highlightColor = ContextCompat.getColor(context, R.color.color_FF6378)
            spannable.setSpan(
                ForegroundColorSpan(highlightColor),
                numberIndex,
                numberIndex + current.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tvProgress.text = spannable
        tvProgress.visibility = View.VISIBLE
    }

    companion object {
        private val MINUTES_PATTERN = Regex("(\\d+)\\s*分钟")
    }
}
