/*
 * Caches home screen banners, icons and sections, possibly only some of them.
 */
package com.talvatro.tianju.network.bean

data class HomeEpisodeCacheBean(
    val identity: String = "",
    val banners: List<BannerBean>? = null,
    val icons: List<HomeIconBean>? = null,
    val sections: List<SeriesListBeanX>? = null,
    val refreshNonce: String = ""
) {
    /**
     * Any one non-null list counts.
     */
    fun hasData(): Boolean = banners != null || icons != null || sections != null
    /**
     * Empty but non-null lists still count.
     */
    fun isComplete(): Boolean = banners != null && icons != null && sections != null
}
