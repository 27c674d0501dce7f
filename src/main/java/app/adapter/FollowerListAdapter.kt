/*
 * Binds follower rows: a name, a two-colored fan count (plus a work count in the wide variant), an
 * avatar, and a follow button styled from a resolved follow state. A row takes its state from
 * followStates when its userId has an entry, otherwise from the bean. setFollowState is therefore
 * how a button changes after a follow action: it records the value and rebinds only the matching
 * row. showWorkCount is fixed per adapter, so its size and spacing changes apply to every row
 * alike.
 */
package app.adapter

import app.adapter.base.PagedAdapter
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util4.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.FollowerUserBean

class FollowerListAdapter(
    private val rowKind: FansListKind,
    /** When true, renders a larger avatar, a wider follow button and the work-count badge. */
    private val showWorkCount: Boolean,
) : PagedAdapter<Any>(2131493056, null), app.loadmore.adapter.ExpandableModule {

    /**
     * Per-row follow state overrides keyed by userId; when present they take precedence over the
     * state derived from the bean.
     */
    val followStates = HashMap<Long, Int>()

    init {
        // Registers the follow button for child clicks, so taps on it reach the adapter's child
        // click listener rather than the row click.
        addChildClickViewIds(2131296388)
    }

    /** Stores the follow state for a user and refreshes that user's row. */
    fun setFollowState(state: Int, userId: Long) {
        // Values are clamped, so 5 is stored as 1 and -2 as 0. Every item in data must be a
        // FollowerUserBean or the cast below throws.
        followStates[userId] = state.coerceIn(0, 1)
        val pos = data.indexOfFirst { (it as FollowerUserBean).userId == userId }
        // If no row holds that userId, the entry is still kept and applies when such a row is
        // bound.
        if (pos >= 0) notifyItemChanged(pos)
    }

    override fun convert(holder: BaseViewHolder, item: Any) {
        val bean = item as FollowerUserBean
        val ctx = holder.itemView.context
        val nick = bean.nickname
        // Falls back to username only when the nickname is empty.
        holder.setText(2131297679, nick.ifEmpty { bean.username })

        val stat = holder.getView<TextView>(2131297774)
        val fansNum = bean.fansCount
        val colorHighlight = ContextCompat.getColor(ctx, 2131034577)
        val colorMuted = ContextCompat.getColor(ctx, 2131034576)
        val fansLabel = ctx.getString(2131886506)
        // For fansCount 120 the text is "120 " plus the label; the three digits get the highlight
        // color and the label the muted one.
        val parts = SpannableStringBuilder()
        parts.append("$fansNum")
        var segStart = 0
        parts.setSpan(ForegroundColorSpan(colorHighlight), segStart, parts.length, 33)
        parts.append(" ")
        segStart = parts.length
        parts.append(fansLabel)
        parts.setSpan(ForegroundColorSpan(colorMuted), segStart, parts.length, 33)
        var combined: CharSequence = parts
        // With workNum 7 the line becomes the fan text, two spaces, then "7 " and the work label,
        // colored like the fan part.
        if (showWorkCount && bean.workNum != null) {
            val w = bean.workNum!!
            val workLabel = ctx.getString(2131886507)
            val workSpan = SpannableString("$w $workLabel")
            workSpan.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(ctx, 2131034577)),
                0,
                "$w".length,
                33
            )
            workSpan.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(ctx, 2131034576)),
                "$w".length,
                workSpan.length,
                33
            )
            combined = TextUtils.concat(combined, "  ", workSpan)
        }
        stat.text = combined

        ImageLoader.loadDefaultCover(ctx, holder.getView(2131296733), bean.avatar)

        // Makes the avatar a square of one dimension and sets the start margin of the name's
        // parent, which must have MarginLayoutParams or the cast fails.
        if (showWorkCount) {
            val avatar = holder.getView<View>(2131296733)
            val avatarLp = avatar.layoutParams
            avatarLp.width = ctx.resources.getDimensionPixelSize(2131099974)
            avatarLp.height = avatarLp.width
            avatar.layoutParams = avatarLp

            val nameTv = holder.getView<TextView>(2131297679)
            val info = nameTv.parent as View
            val infoLp = info.layoutParams as ViewGroup.MarginLayoutParams
            infoLp.marginStart = ctx.resources.getDimensionPixelSize(2131099800)
            info.layoutParams = infoLp
        }

        val followBtn = holder.getView<TextView>(2131296388)
        if (showWorkCount) {
            followBtn.minWidth = ctx.resources.getDimensionPixelSize(2131099994)
            val padH = ctx.resources.getDimensionPixelSize(2131099820)
            val padV = ctx.resources.getDimensionPixelSize(2131100015)
            followBtn.setPadding(padH, padV, padH, padV)
        }

        // With no entry, the wide variant gives 1 when isFollowing is true and 0 otherwise, while
        // the narrow variant always gives 1.
        val resolvedState = followStates[bean.userId]
            ?: if (showWorkCount) (if (bean.isFollowing) 1 else 0) else 1

        when (resolvedState) {
            1 -> {
                followBtn.setText(2131886504)
                // Only ordinals 0 and 1 set a background and text color for state 1.
                when (rowKind.ordinal) {
                    0 -> {
                        followBtn.setBackgroundResource(2131165419)
                        followBtn.setTextColor(ContextCompat.getColor(ctx, 2131034571))
                    }
                    1 -> {
                        followBtn.setBackgroundResource(2131165418)
                        followBtn.setTextColor(ContextCompat.getColor(ctx, 2131034573))
                    }
                }
            }
            else -> {
                followBtn.setText(2131886503)
                followBtn.setBackgroundResource(if (showWorkCount) 2131165481 else 2131165420)
                followBtn.setTextColor(ContextCompat.getColor(ctx, 2131034568))
            }
        }
        // Click and enabled flags are set on every bind, whatever the state.
        followBtn.isClickable = true
        followBtn.isEnabled = true
    }
}
