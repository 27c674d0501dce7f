/*
 * Loads banners through HomeRepository under the "banner" key, merging the fetched list with
 * bannerCopier.
 */
package app.home

suspend fun loadBanners(query: RequestContext) =
    HomeRepository.load("banner", query, { fetchBanners() }, BannerIconCopier.bannerCopier)
