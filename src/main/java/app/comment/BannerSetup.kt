/*
 * Sets up an image carousel from a list of items. An empty list only hides the banner. Otherwise
 * it wires lifecycle handling, 5-second auto-paging, an adapter over the BannerBean entries and a
 * click callback. Circle page indicators are added only for two or more items. A bottom shadow
 * view is re-created on every call, so the banner never holds more than one.
 */
package app.comment

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

import app.adapter.BannerImageAdapter

import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator

object BannerSetup {
    /**
     * The method can be called again on the same banner. The old shadow is found by its id and
     * replaced, and all other settings are simply reapplied. onBannerClick receives the data item
     * of the tapped page, or null.
     */
    fun setupBanner(
        banner: Banner<*, *>,
        lifecycleOwner: LifecycleOwner,
        banners: List<*>,
        allowLoopInteraction: Boolean,
        onBannerClick: (Any?) -> Unit,
    ) {
        // With no items it returns early, leaving the adapter, indicator and shadow as they were.
        if (banners.isEmpty()) {
            banner.visibility = View.GONE
            return
        }
        banner.visibility = View.VISIBLE
        // Converts dp to px, rounded to the nearest pixel by adding 0.5 before truncating. At
        // density 2.75, 4dp gives 11.0 + 0.5 = 11.5, which becomes 11 px.
        val indicatorSize = (banner.context.resources.displayMetrics.density * 4f + 0.5f).toInt()
        val indicatorSpace = (4f * banner.context.resources.displayMetrics.density + 0.5f).toInt()
        val indicatorBottomMargin = (36f * banner.context.resources.displayMetrics.density + 0.5f).toInt()

        // Pages change every 5000 ms and each scroll takes 1200 ms. filterIsInstance drops entries
        // that are not BannerBean, so the adapter can hold fewer pages than banners.size, which
        // the checks below still use.
        banner
            .addBannerLifecycleObserver(lifecycleOwner)
            .setLoopTime(5000L)
            .setScrollTime(1200)
            .setAdapter(BannerImageAdapter(banners.filterIsInstance<com.talvatro.tianju.network.bean.BannerBean>().toMutableList(), allowLoopInteraction))
            .setOnBannerListener { data: Any?, _ ->
                onBannerClick(data)
            }
        // The dots are 4dp wide with 4dp spacing, centered, and sit 36dp above the banner's bottom
        // edge.
        if (banners.size > 1) {
            banner
                .setIndicator(CircleIndicator(banner.context))
                .setIndicatorSelectedColor(ContextCompat.getColor(banner.context, com.talvatro.tianju.R.color.dssk_primary))
                .setIndicatorNormalColor(ContextCompat.getColor(banner.context, com.talvatro.tianju.R.color.met_research_50))
                .setIndicatorWidth(indicatorSize, indicatorSize)
                .setIndicatorHeight(indicatorSize)
                .setIndicatorSpace(indicatorSpace)
                .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                .setIndicatorMargins(
                    IndicatorConfig.Margins(
                        0,
                        0,
                        0,
                        indicatorBottomMargin,
                    ),
                )
        }
        // With several items the shadow goes just below the current last child, so that child
        // stays drawn above it. With one item the shadow goes on top of everything.
        val shadowOnTop = banners.size > 1
        banner.findViewById<View>(com.talvatro.tianju.R.id.dssk_banner_side_darkening_shadow)?.let(banner::removeView)
        val shadowHeightPx = (22f * banner.context.resources.displayMetrics.density + 0.5f).toInt()
        val shadowView =
            View(banner.context).apply {
                id = com.talvatro.tianju.R.id.dssk_banner_side_darkening_shadow
                layoutParams =
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        shadowHeightPx,
                    ).apply {
                        gravity = Gravity.BOTTOM
                    }
                setBackgroundResource(com.talvatro.tianju.R.drawable.dssk_home_banner_indicator_cover_shadow)
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }
        val shadowIndex =
            if (shadowOnTop && banner.childCount > 0) {
                banner.childCount - 1
            } else {
                banner.childCount
            }
        // coerceAtMost keeps the index within the range addView accepts. Example: 3 children and
        // several items give index 2, so the shadow becomes the third of four children.
        banner.addView(shadowView, shadowIndex.coerceAtMost(banner.childCount))
    }
}
