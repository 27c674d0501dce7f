/*
 * Lists track indices, each labelled through VideoTrackUtils.trackDescription, and shows iv_xz
 * only on the index equal to selectedIndex, which is fixed at construction; the layout is always
 * item_lang_language and the adapter starts with no data.
 */
package app.adapter

import com.talvatro.tianju.R
import android.view.View
import app.adapter.base.PagedAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.comment.VideoTrackUtils

class SelectedIndexAdapter : PagedAdapter<Int> {

    val selectedIndex: Int

    constructor(selectedIndex: Int) : super(R.layout.item_lang_language, null) {
        this.selectedIndex = selectedIndex
    }

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setText(R.id.tv, VideoTrackUtils.trackDescription(context, item))
        holder.getView<View>(R.id.iv_xz).visibility =
            if (item == selectedIndex) View.VISIBLE else View.GONE
    }
}
