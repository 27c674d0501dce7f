package app.media

import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.D_2
import androidx.recyclerview.widget.RecyclerView
import app.comment.thenByLoadedOrder
import app.request.DramaViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.core.ImageViewerPopupView
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.SeriesListBean
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Multi-purpose holder: [kind] selects the role of the instance and what [value] holds.
 * - 21: a bound music-service connection; [delegate] holds the ContextWrapper that bound it.
 * - 23: the okhttp callback of [DramaViewModel.requestUrl]; [value] is the view model.
 * - 25: the source-view updater of an image viewer; [value] is the RecyclerView of the images.
 * - 27: the comment sorter; [value] is the LinkedHashMap of commentId to loaded order.
 * - 30: holds the view that a bars controller works on.
 */
class TaggedHolder : Callback {

    @JvmField
    val kind: Int

    @JvmField
    var value: Any? = null

    @JvmField
    var delegate: Any? = null

    constructor(kind: Int) {
        this.kind = kind
        if (kind == 27) value = LinkedHashMap<String, Int>()
    }

    /** value stays null for this constructor. */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(o: Any?, kind: Int) {
        this.kind = kind
        value = o
    }

    constructor(view: View) : this(view, 30)

    /**
     * Pinned comments first, then the order in which each comment was first loaded. A reset
     * ([isCollapsed], a fresh list) forgets the earlier order, so the list's own order counts.
     */
    @Suppress("UNCHECKED_CAST")
    fun sortByCommentOrder(comments: Collection<*>, isCollapsed: Boolean): List<CommentListBean> {
        val order = value as LinkedHashMap<String, Int>
        if (isCollapsed) order.clear()
        val list = comments as Collection<CommentListBean>
        for (comment in list) {
            if (comment.commentId !in order) order[comment.commentId] = order.size
        }
        val pinnedFirst = Comparator<CommentListBean> { a, b -> b.isPinned.compareTo(a.isPinned) }
        return list.sortedWith(pinnedFirst.thenByLoadedOrder(this))
    }

    /** Points the image viewer at the image view of [position] in the list, once laid out. */
    fun onSrcViewUpdate(popup: ImageViewerPopupView, position: Int) {
        val recyclerView = value as RecyclerView
        val itemView = recyclerView.layoutManager?.findViewByPosition(position)
        popup.srcView = itemView as? ImageView ?: popup.srcView
    }

    override fun onFailure(call: Call, e: IOException) {
        Log.e("DramaViewModel", "requestUrl failed", e)
        @Suppress("UNCHECKED_CAST")
        ((value as DramaViewModel).commentLiveData as D_2<Any?>).i(emptyList<SeriesListBean>())
    }

    /**
     * The list endpoints answer {code, msg, data: {total, rows}}; the rows go to commentLiveData,
     * which the ranking and new-release screens observe.
     */
    override fun onResponse(call: Call, response: Response) {
        val body = response.body?.string().orEmpty()
        val rows = try {
            val type = object : TypeToken<BaseResponse<BasePageResponse<SeriesListBean>>>() {}.type
            Gson().fromJson<BaseResponse<BasePageResponse<SeriesListBean>>>(body, type)?.data?.rows
        } catch (e: RuntimeException) {
            Log.e("DramaViewModel", "requestUrl: unreadable answer", e)
            null
        }
        @Suppress("UNCHECKED_CAST")
        ((value as DramaViewModel).commentLiveData as D_2<Any?>).i(rows ?: emptyList<SeriesListBean>())
    }
}
