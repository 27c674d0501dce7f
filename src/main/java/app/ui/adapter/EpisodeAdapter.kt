/*
 * One RecyclerView adapter serves three list kinds, fixed by the constructor called. Kind 0 binds
 * SeriesEpisodeList rows, kind 1 binds strings loaded through Glide under a tint, and kind 2 binds
 * CreatorDataScopeBean labels for a callback. The kind decides the layout inflated, the holder
 * type created and how each row is bound, while selectedIndex marks the one highlighted row.
 * Clicks leave through ItemClickListener or MultiClickListener, each given this adapter. Nothing
 * here notifies after items or selectedIndex change, so whoever changes them must do so.
 */
package app.ui.adapter

import android.app.Activity
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.LabelViewHolder
import com.bumptech.glide.request.RequestOptions
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CreatorDataScopeBean
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import holders.ImageHolder
import core.CallbackFactory
import picture.gallery.ItemClickListener
import app.adapter.base.MultiClickListener
import analytics.Analytics

class EpisodeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set only by the constructor used: 1 for a list of strings, 0 with no arguments and 2 for a
     * callback; every when in this class branches on it.
     */
    val kind: Int
    /**
     * Starts at 0, so the first row shows as selected until a caller changes it.
     */
    var selectedIndex: Int = 0
    /**
     * The default does nothing; only the CallbackFactory constructor replaces it.
     */
    var onClick: (Any?) -> Unit = {}
    /**
     * Stays null for kind 0 until set from outside, which gives a count of 0; kind 2 starts with
     * an empty list.
     */
    var items: List<Any?>? = null

    constructor(items: ArrayList<Any>) : super() {
        kind = 1
        this.items = items
    }

    constructor() : super() {
        kind = 0
    }

    constructor(onClick: CallbackFactory) : super() {
        kind = 2
        this.onClick = onClick
        this.items = emptyList()
    }

    override fun getItemCount(): Int {
        // Kinds 0 and 1 treat a null list as empty, but kind 2 reads it with !! and throws
        // NullPointerException if items is ever set to null.
        return when (kind) {
            0 -> {
                items?.size ?: 0
            }
            1 -> {
                items?.size ?: 0
            }
            else -> items!!.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (kind) {
            0 -> {
                val view = inflater.inflate(2131493014, parent, false)
                EpisodeItemViewHolder(view)
            }
            1 -> {
                val view = inflater.inflate(2131493301, parent, false)
                val holder = ImageHolder(view)
                // The image and mask views are found once here and kept on the holder, so binding
                // reuses them without searching the view tree again.
                holder.image = view.findViewById(R.id.image)
                holder.check = view.findViewById(R.id.mask)
                holder
            }
            else -> {
                val view = inflater.inflate(2131493042, parent, false) as TextView
                val holder2 = LabelViewHolder(view)
                // Each label holder gets a MultiClickListener built with code 5, the holder and
                // this adapter.
                view.setOnClickListener(
                    MultiClickListener(5, holder2, this)
                )
                holder2
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            0 -> {
                val holder0 = holder as EpisodeItemViewHolder
                val s = items
                // A position past the end of the list is left unbound rather than throwing, so the
                // recycled holder keeps whatever it showed before.
                if (s != null && position < s.size) {
                    val bean = items!![position] as SeriesEpisodeList
                    holder0.titleView.text = bean.title
                    // One selection test drives three things together: the check view's
                    // visibility, the background colour and nothing else differing between rows.
                    val selected = position == selectedIndex
                    if (selected) {
                        holder0.checkView.visibility = View.VISIBLE
                    } else {
                        holder0.checkView.visibility = View.GONE
                    }
                    val color = ContextCompat.getColor(
                        holder0.itemView.context,
                        if (selected) 2131035449 else 2131035441
                    )
                    holder0.background.setBackgroundColor(color)
                    // A new listener carrying this row's bean is set on every bind, so a recycled
                    // holder never reports the row it showed before.
                    holder0.itemView.setOnClickListener(
                        ItemClickListener(4, this, bean)
                    )
                }
            }
            1 -> {
                val holder0 = holder as ImageHolder
                // The entry is read as a nullable String, so a null entry still reaches the load
                // chain below.
                val data = items!![position] as String?
                if (Analytics.sensors() != null) {
                    val context = holder0.itemView.context
                    // Skip loading for an activity that is finishing or destroyed.
                    var alive = true
                    // An Activity context is checked directly, a ContextWrapper only one level
                    // down to its base, and any other context counts as alive.
                    if (context is Activity) {
                        alive = !(context.isFinishing || context.isDestroyed)
                    } else if (context is ContextWrapper) {
                        if (context.baseContext is Activity) {
                            val activity = context.baseContext as Activity
                            alive = !(activity.isFinishing || activity.isDestroyed)
                        }
                    }
                    // No load starts when Analytics.sensors() is null or the activity is going
                    // away; the image then keeps its previous content, though the tint below is
                    // still applied.
                    if (alive) {
                        (com.bumptech.glide.b_2.e(context).n(data)
                            .d(RequestOptions.centerCropTransform())
                            .i(180, 180)).A(holder0.image)
                    }
                }
                // Both branches set a SRC_ATOP colour filter and differ only in colour, so every
                // cell is tinted; the check view's visibility also flips with selection.
                if (selectedIndex == position) {
                    holder0.check.setVisibility(0)
                    val color = ContextCompat.getColor(holder0.itemView.context, 2131035749)
                    holder0.image.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP))
                } else {
                    val color = ContextCompat.getColor(holder0.itemView.context, 2131035748)
                    holder0.image.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP))
                    holder0.check.setVisibility(8)
                }
                // The listener holds the holder rather than a captured position, so it is built
                // from the holder at click time.
                holder0.itemView.setOnClickListener(
                    ItemClickListener(5, this, holder0)
                )
            }
            else -> {
                val holder0 = holder as LabelViewHolder
                // A null entry shows a fixed string resource in place of a name, while a bean
                // whose name is null shows empty text.
                val data = items!![position] as CreatorDataScopeBean?
                val index = position
                val selected = index == selectedIndex
                val icon = holder0.label
                icon.text = if (data == null) {
                    icon.context.getString(2131886370)
                } else {
                    data.name ?: ""
                }
                icon.isSelected = selected
                // The selected label gets a background resource and full opacity; the others have
                // their background cleared with 0 and drop to alpha 0.4.
                icon.setBackgroundResource(if (selected) 2131165371 else 0)
                icon.setTextColor(
                    ContextCompat.getColor(
                        icon.context,
                        if (selected) 2131034397 else 2131034399
                    )
                )
                if (selected) {
                    icon.setAlpha(1.0f)
                } else {
                    icon.setAlpha(0.4f)
                }
            }
        }
    }
}
