/*
 * Tints the button drawable of a CompoundButton or the check mark of a CheckedTextView, and also
 * runs a paged adapter's load-more item, using one set of fields for both roles. For an adapter,
 * buttonTintList holds the load listener, buttonTintMode holds the LoadMoreStatus, and the two
 * flags decide whether loading fires and whether End blocks it. Each method casts host to the type
 * its role needs, so a method of the other role throws ClassCastException. In the adapter role,
 * setLoadMoreListener enables loading, loadMoreIfNeeded fires it when the last position binds, and
 * the complete, fail and end calls update the status and rebind the item.
 */
package app.loadmore.adapter

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.CheckedTextView
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.widget.DrawableUtils
import androidx.recyclerview.widget.RecyclerView

import app.adapter.base.PagedAdapter
import androidx.core.view.ViewCompat as ViewCompatTags
import androidx.appcompat.content.res.AppCompatResources as AppContext

import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.CompoundButtonCompat
import androidx.core.widget.CompoundButtonCompat as CompoundButtonTintCompat
import com.chad.library.adapter.base.listener.OnLoadMoreListener as RefreshListener
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import androidx.appcompat.widget.TintTypedArray as TypedArrayCompat

/**
 * Either tints the button of a [CompoundButton] or the check mark of a [CheckedTextView],
 * or drives the load-more item of a [PagedAdapter]. Both uses share the same fields.
 */
class CheckableLoadMoreHelper {

    /**
     * The view or adapter given to the constructor; each method casts it to the type its role
     * expects.
     */
    @JvmField
    val host: Any

    /**
     * Changing it through setAllowLoadMore sends the adapter its insert or remove notification;
     * canLoadMore also needs a listener and non-empty data.
     */
    @JvmField
    var allowLoadMore = false

    /**
     * Tint role: a ColorStateList. Load-more role: the listener that setLoadMoreListener stores
     * and loadMoreIfNeeded calls.
     */
    @JvmField
    var buttonTintList: Any? = null
    /**
     * Tint role: a PorterDuff.Mode. Load-more role: the current LoadMoreStatus, which starts at
     * Complete for adapters.
     */
    @JvmField
    var buttonTintMode: Enum<*>? = null

    /**
     * Load-more role: set by the adapter constructor and required before loadMoreIfNeeded calls
     * the listener.
     */
    @JvmField
    var hasButtonTint = false
    /**
     * Load-more role: while true, the End status makes canLoadMore false; showLoadMoreEnd clears
     * it when it sets End.
     */
    @JvmField
    var hasButtonTintMode = false

    constructor(host: PagedAdapter<*>) {
        this.host = host
        this.hasButtonTint = true
        this.buttonTintMode = LoadMoreStatus.Complete
    }

    constructor(host: TextView) {
        this.hasButtonTint = false
        this.hasButtonTintMode = false
        this.host = host
    }

    /**
     * Mutates the drawable so the tint does not reach other views sharing its state, applies
     * whichever of tint list and mode are flagged, and copies the button's drawable state so a
     * stateful tint matches the current state. Nothing happens without a drawable or a set flag.
     */
    fun applyButtonTint() {
        val compoundButton = host as CompoundButton
        var buttonDrawable = CompoundButtonCompat.getButtonDrawable(compoundButton)
        if (buttonDrawable != null && (hasButtonTint || hasButtonTintMode)) {
            buttonDrawable = buttonDrawable.mutate()
            if (hasButtonTint) {
                DrawableCompat.setTintList(buttonDrawable, buttonTintList as ColorStateList?)
            }
            if (hasButtonTintMode) {
                DrawableCompat.setTintMode(buttonDrawable, buttonTintMode as PorterDuff.Mode?)
            }
            if (buttonDrawable!!.isStateful) {
                buttonDrawable!!.state = compoundButton.drawableState
            }
            compoundButton.buttonDrawable = buttonDrawable
        }
    }

    /**
     * Same steps as applyButtonTint, applied to the check mark of a CheckedTextView.
     */
    fun applyCheckMarkTint() {
        val textView = host as CheckedTextView
        val checkMarkDrawable = textView.checkMarkDrawable
        if (checkMarkDrawable != null && (hasButtonTint || hasButtonTintMode)) {
            val drawable = checkMarkDrawable.mutate()
            if (hasButtonTint) {
                DrawableCompat.setTintList(drawable, buttonTintList as ColorStateList?)
            }
            if (hasButtonTintMode) {
                DrawableCompat.setTintMode(drawable, buttonTintMode as PorterDuff.Mode?)
            }
            if (drawable.isStateful) {
                drawable.state = textView.drawableState
            }
            textView.checkMarkDrawable = drawable
        }
    }

    /**
     * Acts only for the last adapter position, e.g. 11 when there are 12 items. From Complete it
     * switches to Loading before calling the listener, so later binds of that position do not fire
     * again; Fail and End leave the listener uncalled. When a RecyclerView is attached, the call
     * is posted so it runs after the current bind.
     */
    fun loadMoreIfNeeded(position: Int) {
        if (!canLoadMore()) {
            return
        }
        val adapter = host as PagedAdapter<*>
        if (position < adapter.getItemCount() - 1) {
            return
        }
        val loadMoreStatus = buttonTintMode as LoadMoreStatus?
        if (loadMoreStatus == LoadMoreStatus.Complete) {
            val loadMoreStatus2 = LoadMoreStatus.Loading
            if (loadMoreStatus == loadMoreStatus2) {
                return
            }
            if (hasButtonTint) {
                this.buttonTintMode = loadMoreStatus2
                val recyclerView = adapter.recyclerView
                if (recyclerView != null) {
                    recyclerView.post {
                        (buttonTintList as RefreshListener?)?.onLoadMore()
                    }
                } else {
                    (buttonTintList as RefreshListener?)?.onLoadMore()
                }
            }
        }
    }

    /**
     * True only with a listener, allowLoadMore on and non-empty data, and false when the status is
     * End while hasButtonTintMode is set. The other load-more methods use it as a guard, so an
     * empty list never updates the item.
     */
    fun canLoadMore(): Boolean {
        if (buttonTintList as RefreshListener? != null && allowLoadMore) {
            if (buttonTintMode as LoadMoreStatus? == LoadMoreStatus.End && hasButtonTintMode) {
                return false
            }
            return !(host as PagedAdapter<*>).data.isEmpty()
        }
        return false
    }

    /**
     * Counts one header slot if present, then the data, then one footer slot; e.g. a header, 10
     * items and a footer give 1 + 10 + 1 = 12. Returns -1 while the empty view shows.
     */
    fun getLoadMorePosition(): Int {
        val adapter = host as PagedAdapter<*>
        if (adapter.hasEmptyView()) {
            return -1
        }
        val headerCount = if (adapter.hasHeaderLayout()) 1 else 0
        val size = headerCount + adapter.data.size
        return if (adapter.hasFooterLayout()) size + 1 else size
    }

    /**
     * Reads the button drawable, tint list and tint mode of the compound button.
     *
     * @param attrs The set of attributes
     * @param defStyleAttr A `style` attribute resource for the compound button
     */
    fun loadButtonAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val button = host as CompoundButton
        val context = button.context
        val styleables = androidx.appcompat.R.styleable.CompoundButton
        val from = TypedArrayCompat.obtainStyledAttributes(context, attrs, styleables, defStyleAttr, 0)
        val typedArray = from.wrappedTypeArray
        // Stores the attribute data on the view for layout inspection; it does not change the
        // values read below.
        ViewCompatTags.saveAttributeDataForStyleable(
            button,
            context,
            styleables,
            attrs,
            typedArray,
            defStyleAttr, 0
        )
        try {
            // Stays set unless the drawable of attribute 1 was applied
            var needsFallback = true
            if (typedArray.hasValue(1)) {
                val buttonDrawableId = typedArray.getResourceId(1, 0)
                // An id of 0 is skipped, so needsFallback stays set and attribute index 0 is
                // tried.
                if (buttonDrawableId != 0) {
                    try {
                        button.buttonDrawable = AppContext.getDrawable(button.context, buttonDrawableId)
                        needsFallback = false
                    } catch (e: Resources.NotFoundException) {
                        // Falls back to attribute 0 below
                    }
                }
            }
            if (needsFallback && typedArray.hasValue(0)) {
                val buttonDrawableId = typedArray.getResourceId(0, 0)
                if (buttonDrawableId != 0) {
                    button.buttonDrawable = AppContext.getDrawable(button.context, buttonDrawableId)
                }
            }

            // The tint list and mode are set on the button through CompoundButtonCompat; this
            // helper's fields are not touched.
            if (typedArray.hasValue(2)) {
                CompoundButtonTintCompat.setButtonTintList(
                    button,
                    from.getColorStateList(2)
                )
            }

            // With a default of -1 and a null fallback, a value that parseTintMode does not know
            // passes null as the mode.
            if (typedArray.hasValue(3)) {
                CompoundButtonTintCompat.setButtonTintMode(
                    button,
                    DrawableUtils.parseTintMode(
                        typedArray.getInt(3, -1), null
                    )
                )
            }
        } finally {
            // Recycling in finally releases the typed array even when a lookup throws.
            from.recycle()
        }
    }

    /**
     * Returns to Complete so the next bind of the last position can load again, then rebinds the
     * load-more item.
     */
    fun loadMoreComplete() {
        if (!canLoadMore()) {
            return
        }
        buttonTintMode = LoadMoreStatus.Complete
        val adapter = host as PagedAdapter<*>
        adapter.notifyItemChanged(getLoadMorePosition())
    }

    /**
     * With Fail set, loadMoreIfNeeded stops calling the listener until something sets Complete
     * again.
     */
    fun loadMoreFail() {
        if (!canLoadMore()) {
            return
        }
        buttonTintMode = LoadMoreStatus.Fail
        val adapter = host as PagedAdapter<*>
        adapter.notifyItemChanged(getLoadMorePosition())
    }


    /**
     * Compares canLoadMore before and after the change and notifies a removal or insertion only
     * when the result flips; on becoming available the status resets to Complete. The position
     * does not depend on allowLoadMore, so computing it after the change is enough.
     */
    fun setAllowLoadMore(allowLoadMore: Boolean) {
        val oldCanLoadMore = canLoadMore()
        this.allowLoadMore = allowLoadMore
        val newCanLoadMore = canLoadMore()
        val adapter: RecyclerView.Adapter<*> = host as PagedAdapter<*>
        if (oldCanLoadMore) {
            if (!newCanLoadMore) {
                adapter.notifyItemRemoved(getLoadMorePosition())
            }
        } else if (newCanLoadMore) {
            buttonTintMode = LoadMoreStatus.Complete
            adapter.notifyItemInserted(getLoadMorePosition())
        }
    }

    /**
     * Also enables loading, so the item is inserted at once if data is already present.
     */
    fun setLoadMoreListener(listener: RefreshListener) {
        buttonTintList = listener
        setAllowLoadMore(true)
    }

    companion object {
        @JvmStatic
        fun showLoadMoreEnd(helper: CheckableLoadMoreHelper) {
            if (!helper.canLoadMore()) return
            helper.hasButtonTintMode = false
            helper.buttonTintMode = LoadMoreStatus.End
            val loadMorePosition = helper.getLoadMorePosition()
            val adapter = helper.host as PagedAdapter<*>
            adapter.notifyItemChanged(loadMorePosition)
        }

        /** Shows the no-more-data item of an adapter's load-more module. */
        @JvmStatic
        fun showLoadMoreEnd(module: BaseLoadMoreModule) {
            module.loadMoreEnd()
        }

        /**
         * This and endLoadMore are aliases that delegate to showLoadMoreEnd(module).
         */
        @JvmStatic
        fun loadMoreEnd(module: BaseLoadMoreModule) = showLoadMoreEnd(module)

        @JvmStatic
        fun endLoadMore(module: BaseLoadMoreModule) = showLoadMoreEnd(module)
    }
}
