package app.util4

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.HomeIconAdapter
import app.comment.LayoutChangeListener as IndicatorLayoutListener
import app.comment.LayoutChangeListener
import app.comment.RecentPlayHelper as SeriesBadgeBinder
import app.dispatch2.ActionLambda
import app.download2.DownloadTask
import app.event.model.EpisodeDownloadEntity
import app.profile.HomeFragment
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.PopupBean
import com.talvatro.tianju.network.bean.SeriesVo
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.view.HomeIconsIndicatorView
import listeners.ActionScrollListener
import app.dispatch.DispatchTask

// AppUtils helpers for the home screens (icons row, series cards, index tabs, popup targets,
// download records). They need the screens' classes, so they stand beside AppUtils as extensions
// that callers reach as AppUtils.name(...) after importing them.

fun AppUtils.bindHomeIcons(recycler: RecyclerView, adapter: HomeIconAdapter, entries: List<Any>, indicator: HomeIconsIndicatorView) {
    adapter.setItems(entries)
    recycler.visibility = if (entries.isNotEmpty()) android.view.View.VISIBLE else android.view.View.GONE
    indicator.setItemCount(entries.size)
    recycler.scrollToPosition(0)

    // If the recycler has not been laid out yet, or a layout is pending, the follow-up
    // waits for the next layout change. Otherwise it is posted so it runs after the
    // current pass.
    if (!recycler.isLaidOut || recycler.isLayoutRequested) {
        recycler.addOnLayoutChangeListener(LayoutChangeListener({ }, adapter, recycler))
    } else {
        recycler.post(DispatchTask(20, adapter, recycler))
    }
}

/**
 * 设置首页图标的 RecyclerView，并绑定指示器
 *
 * @param indicator 首页图标指示器
 */
fun AppUtils.setupHomeIconsRecycler(recycler: RecyclerView, adapter: HomeIconAdapter, indicator: HomeIconsIndicatorView) = with(recycler) {
    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    this.adapter = adapter
    itemAnimator = null
    visibility = android.view.View.GONE
    indicator.setItemCount(0)

    // 滚动和布局变化时都同步指示器
    val updateIndicator = ActionLambda(17, this, indicator)
    addOnScrollListener(ActionScrollListener(updateIndicator, 4))
    addOnLayoutChangeListener(IndicatorLayoutListener({ updateIndicator() }, adapter, this))
    updateIndicator.invoke()
}

/**
 * 将系列和会员开通状态填充到通用封面卡片。
 */
// 绑定系列项到 UI 视图并进行配置
fun AppUtils.bindSeriesItem(context: Context, holder: BaseViewHolder, item: SeriesVo, isVideo: Boolean, itemWidth: Int, vipIconRes: Int) {
    if (isVideo) {
        ImageLoader.loadVideoCover(context, holder.getView<ImageView>(R.id.ivCover), item.seriesId, item.coverUrl, item.type, 8, 0)
    } else {
        ImageLoader.loadCoverWithPlaceholder(context, holder.getView<ImageView>(R.id.ivCover), item.coverUrl, 8)
    }
    holder.setText(R.id.tvTitle, item.title)
    holder.setText(R.id.tvDesc, item.description)
    SeriesBadgeBinder.setStatusBadge(holder, item.isUnique, item.billingMode)
    SeriesBadgeBinder.setHeatHolder(holder, item.heatValue)

    // Values other than 0, 1 and 2 hide the VIP tag.
    val vipRes = when (vipIconRes) {
        0 -> 2131689674
        1 -> 2131689676
        2 -> 2131689675
        else -> null
    }
    val vipView = holder.getView<View>(R.id.ivVipTag)
    vipView.isVisible = vipRes != null
    if (vipRes != null) holder.setImageResource(R.id.ivVipTag, vipRes)

    val cover = holder.getView<View>(2131296469)
    val coverLp = cover.layoutParams
    // Widths are only reassigned when they differ, which avoids extra layout requests when
    // holders are rebound.
    if (coverLp.width != itemWidth) {
        coverLp.width = itemWidth
        cover.layoutParams = coverLp
    }
    val root = holder.itemView
    val rootLp = root.layoutParams
    if (rootLp.width != itemWidth) {
        rootLp.width = itemWidth
        root.layoutParams = rootLp
    }

    // Only the exact value "completed" selects the finished text. Any other value,
    // including null, shows the updating text.
    val statusText = if (item.serializationStatus == "completed") {
        context.getString(R.string.homepage_counter_completed, item.episodeCount)
    } else {
        context.getString(R.string.homepage_counter_updating_episode_count, item.episodeCount)
    }
    holder.setText(R.id.tvEpisodeCount, statusText)

    val container = holder.getView<LinearLayout>(R.id.llTags)
    // Names are trimmed, and null or blank names are dropped before the count is taken.
    val tags = item.tags
        .mapNotNull { it.name?.trim()?.takeIf { n -> n.isNotEmpty() } }
    container.isVisible = tags.isNotEmpty()
    tags.forEachIndexed { index, name ->
        var tv = container.getChildAt(index) as? TextView
        if (tv == null) {
            val ctx = container.context
            val res = container.resources
            val paddingH = res.getDimensionPixelSize(R.dimen.tag_padding_horizontal)
            val paddingV = res.getDimensionPixelSize(R.dimen.tag_padding_vertical)
            tv = TextView(ctx).apply {
                textSize = 10f
                gravity = Gravity.CENTER
                isSingleLine = true
                setTextColor(ContextCompat.getColor(ctx, R.color.bg_25))
                background = ContextCompat.getDrawable(ctx, R.drawable.bg_radius_20_shape_solid)
                setPadding(paddingH, paddingV, paddingH, paddingV)
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).also {
                    if (index > 0) it.marginStart = res.getDimensionPixelSize(R.dimen.tag_module_spacing)
                }
            }
            container.addView(tv)
        }
        // The text is only reassigned when it changed.
        if (tv.text.toString() != name) tv.text = name
        tv.visibility = View.VISIBLE
    }
    // Spare children are hidden rather than removed, so later binds can reuse them.
    for (i in tags.size until container.childCount) {
        container.getChildAt(i).visibility = View.GONE
    }
}

/**
 * 选择首页对应Tab
 * @param activity 当前Activity
 * @param tabIndex Tab索引
 */
fun AppUtils.selectIndexTab(activity: AppCompatActivity, tabIndex: Int) {
    // 1. 若当前不在第一个Tab，先切回第一个Tab
    val indexActivity = activity as? IndexActivity
    // A non-IndexActivity counts as tab 0, so no switch happens.
    val currentIndex = indexActivity?.currentTabIndex ?: 0
    if (currentIndex != 0) {
        indexActivity?.selectTab(0)
    }
    // 2. 选择对应Tab
    val homeFragment = HomeFragment.instance?.get() as HomeFragment?
    homeFragment?.let {
        if (it.binding != null) {
            // 索引越界时不处理
            if (tabIndex >= 0 && tabIndex < it.tabs.size) {
                // The pending child request is cancelled before the tab changes.
                it.cancelChildRequest()
                it.selectTab(tabIndex, true)
            }
        }
    }
}

fun AppUtils.toEpisodeInfo(entity: EpisodeDownloadEntity): DownloadTask {
    return DownloadTask().apply {
        videoId = entity.videoId
        quality = entity.quality
        durationSec = entity.durationSec
        fileSize = entity.fileSize
        downProgress = entity.downProgress
        filePath = entity.filePath
        episodeTitle = entity.episodeTitle
        episodeCoverUrl = entity.episodeCoverUrl
        qualityIndex = entity.qualityIndex
        format = entity.format
        seriesId = entity.seriesId
        seriesTitle = entity.seriesTitle
        seriesCoverUrl = entity.seriesCoverUrl
        contentType = entity.contentType
        episodeId = entity.episodeId
        episodeNumber = entity.episodeNumber
        watchPercent = entity.watchPercent
        watchDurationSec = entity.watchDurationSec
        vidType = entity.vidType

        // 实体中的状态值映射为下载任务的状态值
        status = when (entity.downStatus) {
            // Unlisted entity statuses fall back to 1.
            0 -> 2
            1 -> 4
            2 -> 5
            3 -> 3
            4 -> 6
            5 -> 7
            else -> 1
        }
    }
}

/** 弹窗点击后跳转到剧集详情，优先使用 targetId，否则使用 linkUrl。 */
fun AppUtils.openPopupTarget(activity: AppCompatActivity, bean: PopupBean) {
    val seriesId = when {
        // A positive targetId wins. Otherwise the trimmed linkUrl is passed as the seriesId,
        // and if neither is usable nothing is started.
        bean.targetId > 0 -> bean.targetId.toString()
        bean.linkUrl.isNotBlank() -> bean.linkUrl.trim()
        else -> return
    }
    activity.startActivity(
        Intent(activity, SeriesNewDetailsActivity::class.java)
            .putExtra("seriesId", seriesId)
    )
}
