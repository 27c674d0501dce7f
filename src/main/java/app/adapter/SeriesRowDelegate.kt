/*
 * Renders a view-type-1 section row: the section's icon and name above a single horizontal line of
 * series covers. The inner RecyclerView and its SeriesCoverAdapter are configured once per row
 * view and reused. Each bind refreshes the click handler and the cover data from the current
 * BingeItem.
 */
package app.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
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
 * series 图标+名称 / 底部横向封面列表（[SeriesCoverAdapter]）。
 */
class SeriesRowDelegate : BaseMultiItemDelegate<Any>() {
    override val itemViewType = 1

    override val layoutId = R.layout.item_section_row_series

    override fun convert(helper: BaseViewHolder, row: Any) {
        // Rows that are not BingeItem throw ClassCastException here.
        row as BingeItem
        val series = row.section

        ImageLoader.loadCoverWithPlaceholder(context, helper.getView<ImageView>(R.id.iv_icon), series.iconUrl, 0)
        helper.setText(R.id.txt_title, series.columnName)

        val rv = helper.getView<RecyclerView>(R.id.rv_series)
        // 复用已挂载的 adapter，RecyclerView 只在首次创建时初始化
        var coverAdapter = rv.adapter as? SeriesCoverAdapter
        if (coverAdapter == null) {
            // 从父 adapter 取宽屏开关
            val wide = (getAdapter() as? SeriesSectionAdapter)?.wideMode ?: false
            coverAdapter = SeriesCoverAdapter(compactCorner = wide)
            val manager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            manager.initialPrefetchItemCount = 3
            rv.layoutManager = manager
            rv.setHasFixedSize(true)
            // 外层竖向滚动，内层横向列表不参与嵌套滚动
            rv.isNestedScrollingEnabled = false
            rv.overScrollMode = View.OVER_SCROLL_NEVER
            rv.itemAnimator = null
            rv.adapter = coverAdapter
        }

        // 点击封面：漫剧进播放页，其余进详情页
        coverAdapter.setOnItemClick { _, _, position ->
            val vo = coverAdapter.data[position] as SeriesVo
            // The listener is set on each bind so it captures this section; if either the cover or
            // its section has type "manju" the player opens, otherwise the details screen gets
            // seriesId as an extra.
            val intent =
                if (vo.type == "manju" || series.type == "manju") {
                    EpisodePlayerLauncher.createIntent(context, vo.seriesId, 0)
                } else {
                    Intent(context, SeriesNewDetailsActivity::class.java)
                        .putExtra("seriesId", vo.seriesId)
                }
            context.startActivity(intent)
        }

        // 数据引用不同时才刷新
        if (coverAdapter.data != series.seriesVos) {
            // The comparison uses equals, so an equal list arriving on a new bind is not replaced.
            coverAdapter.replaceData(series.seriesVos)
        }
    }

}
