package app.home

import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean

class BannerIconCopier(private val kind: Int) : Function2<HomeEpisodeCacheBean, List<HomeBanner>, HomeEpisodeCacheBean> {
    /**
     * Kind 0 replaces banners and any other kind replaces icons; a new copy is returned.
     */
    override fun invoke(p1: HomeEpisodeCacheBean, p2: List<HomeBanner>): HomeEpisodeCacheBean = if (kind == 0) p1.copy(banners = p2) else p1.copy(icons = p2)

    companion object {
        val bannerCopier = BannerIconCopier(0)
        val iconCopier = BannerIconCopier(1)
    }
}
