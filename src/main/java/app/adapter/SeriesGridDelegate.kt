/*
 * Renders a view-type-2 section row: the section's icon and name above a horizontal three-row grid
 * of series covers that snaps page by page. The inner RecyclerView and its SeriesGridAdapter are
 * set up once per row view and reused on later binds. The click listener, the content width and
 * the data are refreshed on every bind from the current BingeItem.
 */
package app.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.provider.BaseMultiItemDelegate
import app.ext.setOnItemClick
import app.player.EpisodePlayerLauncher
import app.util4.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesVo
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity

/**
 * series 行 + 横向 3 行网格的 [SeriesGridAdapter]，翻页时按页吸附。
 *
 * 与 [SeriesRowDelegate] 结构一致（左上角 series 图标+名称，底部挂一行内嵌列表）。
 */
class SeriesGridDelegate : BaseMultiItemDelegate<Any>() {
    override val itemViewType = 2

    override val layoutId = R.layout.item_section_row_series_grid

    override fun convert(helper: BaseViewHolder, row: Any) {
        row as BingeItem
        val series = row.section

        ImageLoader.loadCoverWithPlaceholder(context, helper.getView<ImageView>(R.id.iv_icon), series.iconUrl, 0)
        helper.setText(R.id.txt_title, series.columnName)

        val rv = helper.getView<RecyclerView>(R.id.rv_series)
        // 复用已挂载的 adapter，RecyclerView 只在首次创建时初始化
        var gridAdapter = rv.adapter as? SeriesGridAdapter
        if (gridAdapter == null) {
            // 从父 adapter 取宽屏开关
            val wide = (getAdapter() as? SeriesSectionAdapter)?.wideMode ?: false
            gridAdapter = SeriesGridAdapter(compactCorner = wide)
            // 横向滚动的 3 行网格
            val manager = GridLayoutManager(context, 3, RecyclerView.HORIZONTAL, false)
            manager.initialPrefetchItemCount = 3
            rv.layoutManager = manager
            rv.setHasFixedSize(true)
            // 外层竖向滚动，内层横向列表不参与嵌套滚动
            rv.isNestedScrollingEnabled = false
            rv.setClipToPadding(false)
            rv.overScrollMode = View.OVER_SCROLL_NEVER
            rv.itemAnimator = null
            rv.adapter = gridAdapter
            // 分页吸附只挂一次，用 tag 标记
            if (rv.tag != SERIES_TAG) {
                PagerSnapHelper(0).attachToRecyclerView(rv)
                rv.tag = SERIES_TAG
            }
        }

        // 点击封面：漫剧进播放页，其余进详情页
        gridAdapter.setOnItemClick { _, _, position ->
            val vo = gridAdapter.data[position] as SeriesVo
            // The listener is set again on every bind so it sees the current section; if either
            // the cover or its section has type "manju" the player intent is used, otherwise the
            // details screen gets the seriesId extra.
            val intent =
                if (vo.type == "manju" || series.type == "manju") {
                    EpisodePlayerLauncher.createIntent(context, vo.seriesId, 0)
                } else {
                    Intent(context, SeriesNewDetailsActivity::class.java)
                        .putExtra("seriesId", vo.seriesId)
                }
            context.startActivity(intent)
        }

        // 列表已有宽度时立即按宽度刷新，否则等布局后再执行
        val applyWidth = {
            gridAdapter.contentWidth = rv.width
            gridAdapter.notifyAllContentChanged()
        }
        // Before the first layout the width is 0, so the update is posted to run after the view
        // has been measured.
        if (rv.width > 0) applyWidth() else rv.post { applyWidth() }

        // 数据引用不同时才刷新
        if (gridAdapter.data != series.seriesVos) {
            // The check uses equals rather than identity, so a new list with equal contents skips
            // replaceData.
            gridAdapter.replaceData(series.seriesVos)
        }
    }

    /**
     * SERIES_TAG is a unique object, so the tag check matches only this marker.
     */
    companion object {
        // 给分页吸附打的标记，避免每次 convert 都 attach 一次
        val SERIES_TAG: Any = Any()
    }
}
