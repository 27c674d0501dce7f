/*
 * Handles the filter screen's callbacks by kind. Kind 0 takes the filter groups and rebuilds the
 * header: it clears the activity's params, items and views, then gives each group a wrapping tag
 * list, a FilterGroupSlot and an empty entry in params under the group key. It then moves any
 * pending keyword into params and calls requestFilterData. Any other kind receives a page of
 * results, which fills or extends the adapter and advances pageNum.
 */
package app.ui.callback

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ContentTypeAdapter
import analytics.Analytics
import app.diskcache.CallbackDispatcher
import app.loadmore.adapter.CheckableLoadMoreHelper
import app.util.CursorUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.FilterIndexBean
import com.talvatro.tianju.network.bean.FilterOptionBean
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.ui.activity.FilterActivity

class FilterLambda(
    val activity: FilterActivity,
    val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val bindings = value as List<FilterIndexBean>
                // Everything from an earlier build is cleared first, so a second call replaces the
                // groups rather than adding to them.
                activity.params.clear()
                activity.items.clear()
                activity.filterChanged = false
                activity.titleView = null
                activity.filterHeadLayoutBinding.container.removeAllViews()
                bindings.forEachIndexed { index, filterIndexBean ->
                    val adapter = ContentTypeAdapter(R.layout.tag_item_layout, null, 0)
                    val topMargin = (if (index == 0) 0f else 10f)
                    // Converts 10dp to pixels, rounded to the nearest pixel: at density 2.75 this
                    // is 10 × 2.75 + 0.5 = 28.0, giving 28 px for the side margins.
                    val px = (10f * activity.resources.displayMetrics.density + 0.5f).toInt()
                    val tagRv = RecyclerView(activity)
                    val rvLp = LinearLayout.LayoutParams(-1, -2).apply {
                        marginStart = px
                        marginEnd = px
                        // Every group except the first gets a 10dp top gap.
                        if (topMargin > 0f) this.topMargin = (topMargin * activity.resources.displayMetrics.density + 0.5f).toInt()
                    }
                    tagRv.layoutParams = rvLp
                    tagRv.overScrollMode = View.OVER_SCROLL_NEVER
                    tagRv.isNestedScrollingEnabled = false
                    val slot = FilterGroupSlot(tagRv, adapter, index, filterIndexBean.key, filterIndexBean.multiple)
                    activity.items.add(slot)
                    // Server options are copied with selected set to false, and a leading entry
                    // carrying the group title is inserted already selected. Each group therefore
                    // starts with only its title entry chosen.
                    val dataList = filterIndexBean.options.map { it.copy(selected = false) }.toCollection(ArrayList())
                    dataList.add(0, FilterOptionBean("", filterIndexBean.title, true))
                    val layoutManager = FlexboxLayoutManager(activity)
                    // Tags are laid out in rows that wrap onto new lines.
                    layoutManager.flexDirection = 0
                    layoutManager.flexWrap = 1
                    com.bumptech.glide.c_2.u(tagRv, layoutManager, adapter)
                    adapter.setList(dataList)
                    // Each group's clicks are bound to its own slot, which carries the group's
                    // index, key and multiple flag.
                    CursorUtil.setOnItemClick(adapter, FilterOptionToggle(activity, slot))
                    activity.params[filterIndexBean.key] = ""
                    // The first group goes straight into the column, followed by a divider only
                    // when more groups follow. The second group is wrapped in a FrameLayout, and
                    // any later group is added hidden.
                    when (index) {
                        0 -> {
                            activity.filterHeadLayoutBinding.container.addView(tagRv)
                            if (bindings.size > 1) {
                                activity.filterHeadLayoutBinding.container.addView(activity.createDividerView())
                            }
                        }
                        1 -> {
                            val column = activity.filterHeadLayoutBinding.container
                            // The clickable title, which uses FilterClickListener kind 2, is added
                            // only with three or more groups, which is exactly when hidden groups
                            // exist.
                            val hasTitle = bindings.size > 2
                            val wrapper = FrameLayout(activity).apply { layoutParams = LinearLayout.LayoutParams(-1, -2) }
                            wrapper.addView(tagRv)
                            if (hasTitle) {
                                val titleItem = activity.layoutInflater.inflate(R.layout.filter_head_area_child_title, wrapper, false)
                                activity.titleView = titleItem.findViewById(R.id.f_tag_custom_child_tv_title)
                                titleItem.setOnClickListener(FilterClickListener(activity, 2))
                                // The title sits over the tag list inside the wrapper, with a 4dp
                                // end margin.
                                val lp = FrameLayout.LayoutParams(-2, -2, 8388629).apply { marginEnd = (4f * activity.resources.displayMetrics.density + 0.5f).toInt() }
                                wrapper.addView(titleItem, lp)
                            }
                            column.addView(wrapper)
                        }
                        else -> {
                            // Groups after the second start hidden
                            tagRv.visibility = View.GONE
                            activity.filterHeadLayoutBinding.container.addView(tagRv)
                        }
                    }
                }
                // A closing divider follows the last group; an empty list adds no views and leaves
                // the header blank.
                if (bindings.isNotEmpty()) {
                    activity.filterHeadLayoutBinding.container.addView(activity.createDividerView())
                }
                // A non-blank keyword becomes the "title" param and is then cleared, so a later
                // rebuild will not apply it again.
                activity.keyword?.takeIf { it.isNotBlank() }?.let {
                    activity.params["title"] = it
                    activity.keyword = null
                }
                activity.requestFilterData()
                return Unit
            }
            else -> {
                val data = value as BasePageResponse<*>
                // Page 1 replaces the list and is tracked as a result view; later pages append to
                // it. Rows that are not SeriesListBean are dropped in both cases.
                if (activity.pageNum == 1) {
                    activity.getAdapter().setList(data.rows.filterIsInstance<SeriesListBean>())
                    Analytics.track("FilterResultView", CallbackDispatcher(11, activity, data))
                } else {
                    activity.getAdapter().addData(data.rows.filterIsInstance<SeriesListBean>())
                }
                // A short page ends load-more. With a pageSize of 20, a page of 13 rows ends it,
                // while exactly 20 rows only completes this load. The count includes rows that
                // were dropped above.
                if (data.rows.size < activity.pageSize) {
                    CheckableLoadMoreHelper.endLoadMore(activity.getAdapter().loadMoreModule()) } else { activity.getAdapter().loadMoreModule().loadMoreComplete() }
                activity.pageNum++
                return Unit
            }
        }
    }
}
