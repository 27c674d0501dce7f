/*
 * Supplies the gift grid of the series reward popup as a window over the popup's gifts list. The
 * offset picks the first gift shown and maxCount caps how many are shown. Item views are built in
 * code rather than inflated, each a vertical column holding an icon, a name and a points label.
 * Binding compares each gift's index with popup.currentPage to mark the selected gift. It also
 * attaches a DispatchClickListener that carries the holder, the adapter and the popup.
 */
package app.ui.popup

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.base.DispatchClickListener
import com.bumptech.glide.Glide
import com.talvatro.tianju.ui.popup.SeriesRewardPopup

/**
 * 礼物列表
 */
class SeriesRewardAdapter(
    private val popup: SeriesRewardPopup,
    private val maxCount: Int
) : RecyclerView.Adapter<GiftItemViewHolder>() {

    /**
     * Index into popup.gifts of the first gift shown; position p always binds gifts[offset + p].
     */
    var offset = 0

    override fun getItemCount(): Int {
        // The gifts remaining after offset, clamped to 0..maxCount. With 10 gifts and maxCount 4,
        // offset 8 gives 2, and offset 12 gives 0 instead of a negative count.
        return (popup.gifts.size - offset).coerceIn(0, maxCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftItemViewHolder {
        val root = LinearLayout(popup.context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(0, popup.dp(12), 0, 0)
            // Every item gets the full width and a fixed height, so all rows line up whatever
            // their text.
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                popup.dp(98)
            )
        }
        val icon = ImageView(popup.context).apply {
            root.addView(
                this,
                LinearLayout.LayoutParams(
                    popup.dp(48),
                    popup.dp(48)
                )
            )
        }
        val name = TextView(popup.context).apply {
            textSize = 12f
            setTextColor(Color.parseColor("#4E5969"))
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER
            root.addView(
                this,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    popup.dp(18)
                )
            )
        }
        val points = TextView(popup.context).apply {
            textSize = 10f
            gravity = Gravity.CENTER
            // The drawables are cleared, then the coin icon is set with explicit bounds, because
            // setCompoundDrawables uses the bounds it is given rather than the drawable's
            // intrinsic size. If the drawable is missing, the label has no icon.
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            val coinDrawable = ContextCompat.getDrawable(context, 2131689738)
            coinDrawable?.setBounds(0, 0, popup.dp(14), popup.dp(14))
            setCompoundDrawables(coinDrawable, null, null, null)
            compoundDrawablePadding = popup.dp(2)
            root.addView(
                this,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    popup.dp(14)
                )
            )
        }
        return GiftItemViewHolder(root, icon, name, points)
    }

    override fun onBindViewHolder(holder: GiftItemViewHolder, position: Int) {
        val gift = popup.gifts[offset + position]
        // Selection uses the absolute gift index, so the highlight stays on the same gift when
        // offset changes.
        val isSelected = offset + position == popup.currentPage
        val selectedColor = "#FF9A2E"
        // A new rounded background is built on every bind. Only the selected item gets the orange
        // stroke, and its points text turns the same orange while the others stay grey.
        holder.itemView.background = GradientDrawable().apply {
            setColor(Color.parseColor("#F7F8FA"))
            cornerRadius = popup.dp(12).toFloat()
            if (isSelected) {
                setStroke(
                    popup.dp(1),
                    Color.parseColor(selectedColor)
                )
            }
        }
        holder.name.text = gift.name
        holder.points.text = gift.points.toString()
        holder.points.setTextColor(
            Color.parseColor(if (isSelected) selectedColor else "#86909C")
        )
        Glide.with(holder.icon).load(gift.iconUrl).into(holder.icon)
        // The content description puts the gift's name and points into a string resource, so
        // screen readers announce both.
        holder.itemView.contentDescription = popup.context.getString(
            2131887227,
            gift.name,
            gift.points
        )
        // The view's selected state matches the stroke, which keeps the visual and the
        // accessibility state in step.
        holder.itemView.isSelected = isSelected
        // A new listener replaces the old one on each bind, so a recycled view never keeps the
        // listener of its previous gift.
        holder.itemView.setOnClickListener(DispatchClickListener(holder, this, popup, 4))
    }
}
