/*
 * Finds where one comment sits in a paged comment list. It pages top-level comments, then pages
 * the replies of a likely root, using the two suspend loaders passed in. All requests share one
 * budget. The result bundles the root comment, the top-level rows loaded so far, the next
 * top-level page number and, when the target is a reply, the reply rows loaded with their total.
 */
package app.comment

import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CommentListBean
import kotlin.jvm.internal.Ref

internal class CommentLocator(private val loadComments: suspend (Map<String, String>) -> BasePageResponse<CommentListBean>, private val loadReplies: suspend (String, Int) -> BasePageResponse<CommentListBean>) {
        suspend fun locateComment(seriesId: String, targetId: String?, commentId: String, rootCommentId: String): CommentThreadState? {
            // Every page request, top-level or reply, counts against one shared limit of 80.
            val loadLimit = Ref.IntRef()
            // Holds the next top-level page to request. pageParams post-increments it, so after
            // page 1 is fetched it holds 2, and the returned state carries that next page.
            val nextRoot = Ref.IntRef().apply { element = 1 }
            val total = Ref.IntRef()
            val loaded = mutableListOf<CommentListBean>()
            fun pageParams(): MutableMap<String, String> {
                return hashMapOf("pageNum" to (nextRoot.element++).toString(), "pageSize" to "20").apply {
                    if (!targetId.isNullOrBlank()) {
                        put("targetId", targetId)
                    } else {
                        put("seriesId", seriesId)
                    }
                }
            }
            // Pages through the replies of one root comment until the wanted comment turns up.
            suspend fun loadUntilFound(rootBean: CommentListBean): CommentThreadState? {
                val localNextPage = Ref.IntRef().apply { element = 1 }
                val childrens = mutableListOf<CommentListBean>()
                // The first reply page is fetched before the loop, so it is counted here rather
                // than by the check inside.
                if (++loadLimit.element > 80) throw IllegalStateException("Comment location search limit reached")
                var response: BasePageResponse<CommentListBean> = loadReplies(rootBean.commentId, (localNextPage.element++))
                while (true) {
                    val oldSize = childrens.size
                    val childIds = childrens.mapTo(mutableSetOf()) { it.commentId }
                    childrens.addAll(response.rows.filter { childIds.add(it.commentId) })
                    if (childrens.isNotEmpty() && childrens.any { it.commentId == commentId }) {
                        return CommentThreadState(rootBean, commentId, loaded.toList(), total.element, nextRoot.element, childrens.toList(), response.total)
                    }
                    // The search of this root ends with null on any of three conditions: a reply
                    // page of fewer than 5 rows, all replies loaded, or a page that adds no new
                    // ids.
                    if (response.rows.size < 5 || childrens.size >= response.total || childrens.size == oldSize) return null
                    if (++loadLimit.element > 80) throw IllegalStateException("Comment location search limit reached")
                    response = loadReplies(rootBean.commentId, (localNextPage.element++))
                }
            }
            // The increment both counts and checks each request. Leaving the loop by the limit
            // leaves the counter at 81, which the check below turns into an exception. A break
            // leaves it at 80 or less.
            while (++loadLimit.element <= 80) {
                val response = loadComments(pageParams())
                total.element = response.total
                val oldSize = loaded.size
                val loadedIds = loaded.mapTo(mutableSetOf()) { it.commentId }
                loaded.addAll(response.rows.filter { loadedIds.add(it.commentId) })
                // A hit among top-level rows is its own root, so no replies are loaded and the
                // reply fields are empty and 0.
                response.rows.firstOrNull { it.commentId == commentId }?.let { rootBean -> return CommentThreadState(rootBean, commentId, loaded.toList(), total.element, nextRoot.element, emptyList(), 0) }
                val rootBean = rootCommentId.takeIf { !it.isNullOrBlank() }?.let { id -> response.rows.firstOrNull { it.commentId == id } }
                // When the named root appears on this page, only its replies are searched. That
                // result is returned even if null, and no other root is tried.
                if (rootBean != null) return loadUntilFound(rootBean)
                // Otherwise a root whose preview replies include the target is searched the same
                // way.
                response.rows.firstOrNull { it.replies?.any { it.commentId == commentId } == true }?.let { match -> return loadUntilFound(match) }
                if (response.rows.size < 20 || loaded.size >= total.element || loaded.size == oldSize) break
            }
            if (loadLimit.element > 80) throw IllegalStateException("Comment location search limit reached")
            // Runs once top-level paging ends without a hit. Each loaded root with replies is
            // searched in load order against the same request limit, so this can still throw.
            loaded.filter { it.replyCount > 0 }.forEach { rootBean -> loadUntilFound(rootBean)?.let { return it } }
            return null
        }
    }
