/*
 * Merges a fetched list into a cached home page, where kind 0 copies the list into banners and any
 * other kind into icons. The two shared instances are passed to HomeRepository.load as the merge
 * step.
 */
package app.home

import com.talvatro.tianju.network.bean.BannerBean
import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean
import com.talvatro.tianju.network.bean.HomeIconBean

class BannerIconCopier(private val kind: Int) : Function2<HomeEpisodeCacheBean, List<Any>, HomeEpisodeCacheBean> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: HomeEpisodeCacheBean, p2: List<Any>): HomeEpisodeCacheBean = if (kind == 0) p1.copy(banners = p2 as List<BannerBean>) else p1.copy(icons = p2 as List<HomeIconBean>)

    companion object {
        val bannerCopier = BannerIconCopier(0)
        val iconCopier = BannerIconCopier(1)
    }
}
