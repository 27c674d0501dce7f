/*
 * Tracks a reply list that starts from a preview and grows by fetched pages, keeping ids unique
 * and revealing items in steps. showMore can only reveal beyond the loaded items after appendPage
 * has fetched them.
 */
package app.comment

import com.talvatro.tianju.network.bean.CommentListBean

class CommentPager(total: Int, preview: List<CommentListBean>) {
        val items = mutableListOf<CommentListBean>()
        var total = maxOf(0, total)
        var shown = 0
        var nextPage = 1
        var exhausted = false
        var expanded = false
        init {
            val ids = HashSet<String>()
            items += preview.filter { ids.add(it.commentId) }
            // With more than 3 replies in total, only the first 3 preview items show; otherwise
            // all do.
            shown = if (this.total > 3) minOf(3, items.size) else items.size
        }
        fun appendPage(total: Int, rows: List<CommentListBean>) {
            // The first fetched page replaces the preview instead of adding to it.
            if (nextPage == 1) items.clear()
            val ids = items.mapTo(HashSet()) { it.commentId }
            val newRows = rows.filter { ids.add(it.commentId) }
            items += newRows
            nextPage++
            exhausted = rows.size < 5 || newRows.isEmpty() || items.size >= total
            this.total = if (exhausted) items.size else maxOf(total, items.size)
        }
        fun showMore(): Boolean {
            val target = minOf(shown + 5, total)
            // A false result means rows must be fetched first. For example, with total 12, shown 3
            // and 3 items loaded, target 8 is not loaded yet, so nothing changes.
            if (items.size < target && !exhausted) return false
            shown = minOf(target, items.size)
            return true
        }
        fun isAllShown(): Boolean {
            val remaining = (total - shown).coerceAtLeast(0)
            return shown > 0 && remaining == 0
        }
    }
