/*
 * Serves two modes, chosen by constructor. Mode 0 (no arguments) shows reward users: position 0 is
 * a header card for the first user, and later positions are ranked user rows. When there is at
 * most one user, a single text row takes the place of the rows. Mode 1 lists locale options and
 * highlights the selected one; values are compared with '-' and '_' treated as equal. items is
 * lateinit, so updateUsers must run before a mode-0 adapter is counted or bound.
 */
package app.adapter

import com.talvatro.tianju.R
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.network.bean.SeriesRewardUserBean
import com.talvatro.tianju.ui.view.CircleImageView
import app.anim.ClickListener
import app.adapter.base.DispatchClickListener
import app.ui.rank.RankViewHelper
import app.util4.ImageLoader

class UserOptionAdapter private constructor(
    val mode: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds SeriesRewardUserBean values in mode 0 and LocaleOption values in mode 1. Binding casts
     * according to mode.
     */
    lateinit var items: List<Any>
    var onSelected: ((LocaleOption) -> Unit)? = null

    /**
     * In mode 0 this is the selected user id, and it is also shown as the placeholder row's text.
     * In mode 1 it is the chosen option's value.
     */
    var selectedValue: String? = null

    constructor() : this(0)

    constructor(
        options: List<LocaleOption>,
        selectedValue: String,
        onSelected: (LocaleOption) -> Unit
    ) : this(1) {
        items = options
        this.onSelected = onSelected
        // A value that matches no option is replaced by the first option's value, or by an empty
        // string when there are no options. For example, "zh-CN" against an option "zh_CN" is kept
        // as passed.
        this.selectedValue = selectedValue
            .takeIf { target ->
                options.any { it.value.matchesIgnoringDash(target) }
            }
            ?: options.firstOrNull()?.value.orEmpty()
    }

    fun updateUsers(
        selectedUserId: String?,
        users: List<SeriesRewardUserBean>
    ) {
        items = users
        this.selectedValue = selectedUserId
        // A full refresh is needed because both the item count and the view types depend on the
        // list size.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (mode == 0) {
            // View type 2 maps to layout 0, which leads to the placeholder TextView built below.
            val layout = when (viewType) {
                0 -> R.layout.item_series_reward_user_trigger
                1 -> R.layout.item_user_popup
                else -> 0
            }
            return if (layout != 0) {
                RewardUserViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(layout, parent, false)
                )
            } else {
                // The placeholder is a 120dp-high row of centered gray 14sp text.
                val placeholder = TextView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        RankViewHelper.dpToPx(this, 120)
                    )
                    gravity = Gravity.CENTER
                    textSize = 14f
                    setTextColor(Color.parseColor("#86909C"))
                }
                RewardUserViewHolder(placeholder)
            }
        }
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_user_filter, parent, false)
        return TitleIconViewHolder(this, view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (mode == 0) {
            val view = holder.itemView
            when (getItemViewType(position)) {
                0 -> {
                    // The header always shows the first user. With an empty list, the shadow is
                    // hidden, the texts are empty and the avatar is left as it was.
                    val user = items.firstOrNull() as SeriesRewardUserBean?
                    view.findViewById<View>(R.id.iv_avatar_shadow)
                        .visibility = if (user == null) View.GONE else View.VISIBLE
                    view.findViewById<TextView>(R.id.tv_nickname).text = user?.nickname.orEmpty()
                    view.findViewById<TextView>(R.id.tv_signature).apply {
                        text = user?.signature.orEmpty()
                        // The signature line collapses when the signature is missing or blank.
                        visibility = if (user?.signature.isNullOrBlank()) View.GONE else View.VISIBLE
                    }
                    view.findViewById<TextView>(R.id.tv_score).text = user?.let {
                        RankViewHelper.formatPoints(view, it.totalPoints)
                    } ?: ""
                    if (user != null) view.findViewById<CircleImageView>(R.id.iv_avatar).apply {
                        setBorderWidth(0f)
                        ImageLoader.loadDefaultCover(view.context, this, user.avatar)
                    }
                }

                1 -> {
                    // The position indexes items directly, so rows start at items[1]. items[0]
                    // appears only in the header.
                    val user = items[position] as SeriesRewardUserBean
                    RankViewHelper.bindRankItem(
                        holder.itemView,
                        user,
                        false
                    )
                    // The first row, at position 1, gets a rounded top background, 16dp top
                    // padding and a height of 80dp (64 + 16). Later rows are plain white, with no
                    // top padding and a height of 64dp.
                    view.setBackgroundResource(
                        if (position == 1) R.drawable.shape_radius_24_top_ffffff else android.R.color.white
                    )
                    view.setPadding(RankViewHelper.dpToPx(view, 16),
                        if (position == 1) RankViewHelper.dpToPx(view, 16) else 0,
                        RankViewHelper.dpToPx(view, 16),
                        RankViewHelper.dpToPx(view, 22))
                    view.layoutParams = view.layoutParams.apply {
                        height =
                            if (position == 1) RankViewHelper.dpToPx(view, 64) + RankViewHelper.dpToPx(
                                view,
                                16
                            ) else RankViewHelper.dpToPx(view, 64)

                    }
                }

                else -> {
                    view.setBackgroundResource(R.drawable.shape_radius_24_top_ffffff)
                    (view as TextView).apply {
                        // This row appears only when items.size <= 1. It shows selectedValue if
                        // set, otherwise the "all users" text when the list is empty, otherwise
                        // nothing.
                        text = selectedValue ?: if (items.isEmpty()) context.getString(R.string.all_users) else ""
                    }
                    view.setOnClickListener(ClickListener(this, 16))
                }
            }
            return
        }

        // Outside mode 0, onCreateViewHolder only builds TitleIconViewHolder, so this cast holds.
        val provider = holder as TitleIconViewHolder
        val option = items[position] as LocaleOption
        // One comparison drives the selected state for the background, the icon and the title row.
        val selected = option.value.matchesIgnoringDash(selectedValue)
        provider.titleView.text = option.label
        provider.itemView.setBackgroundResource(
            if (selected) R.drawable.shape_radius_6_f2faf8 else R.drawable.shape_radius_6_ffffff
        )

        provider.iconView.setImageResource(
            if (selected) R.drawable.user_choice else R.drawable.unselected_minimal
        )
        provider.itemView.setOnClickListener(DispatchClickListener(provider.adapter, option, provider, 2))
    }

    override fun getItemViewType(position: Int): Int {
        return when (mode) {
            // 0: 首项，1: 用户行，2: 不足两项时的文本占位
            0 -> when {
                position == 0 -> 0
                // Checked after position 0, so with one user or none, every position after the
                // header is the placeholder.
                items.size <= 1 -> 2
                else -> 1
            }
            else -> super.getItemViewType(position)
        }
    }

    override fun getItemCount(): Int {
        return if (mode == 0) {
            // Mode 0 always has at least two rows: 1 + max(size - 1, 1). Zero or one user gives 2
            // (header plus placeholder); four users give 4 (the header plus rows for items 1 to
            // 3).
            1 + (items.size - 1).coerceAtLeast(1)
        } else {
            items.size
        }
    }

    companion object {
        /**
         * Replaces '-' with '_' on both sides before comparing. Two nulls count as a match, and
         * null against any string does not.
         */
        fun String?.matchesIgnoringDash(target: String?): Boolean {
            return this?.replace('-', '_')
                .equals(target?.replace('-', '_'))
        }
    }
}
