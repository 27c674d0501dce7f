/*
 * Loads icons through HomeRepository under the "icons" key, merging the fetched list with
 * iconCopier.
 */
package app.home

suspend fun loadIcons(query: RequestContext) =
    HomeRepository.load("icons", query, { fetchIcons() }, BannerIconCopier.iconCopier)
