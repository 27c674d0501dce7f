package app.home

import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean
import com.talvatro.tianju.network.bean.SeriesListBeanX

/**
 * Puts loaded sections into a cached home page together with the refresh nonce they were loaded
 * with. Kind 0 is the home page's sections; no other kind is used yet.
 */
internal class SectionsMapper(private val nonce: String, private val kind: Int) :
    (HomeEpisodeCacheBean, List<SeriesListBeanX>) -> HomeEpisodeCacheBean {
    override fun invoke(page: HomeEpisodeCacheBean, sections: List<SeriesListBeanX>): HomeEpisodeCacheBean =
        page.copy(sections = sections, refreshNonce = nonce)
}
