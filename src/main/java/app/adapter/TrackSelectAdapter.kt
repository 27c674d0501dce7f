/*
 * Lists player TrackInfo entries by description and styles the row whose data index equals
 * selectedIndex differently from the rest. selectedIndex is fixed at construction, so changing the
 * selection means creating a new adapter.
 */
package app.adapter

import androidx.core.content.ContextCompat
import app.adapter.base.PagedAdapter
import com.aliyun.player.nativeclass.TrackInfo
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.R

class TrackSelectAdapter(val selectedIndex: Int) :
    PagedAdapter<Any>(R.layout.recycler_item_track_select, null) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val trackInfo: TrackInfo = item as TrackInfo

        val textView = holder.getView<SuperTextView>(R.id.tvNickname)
        textView.text = trackInfo.description

        // The row's index is found by searching data for this item, not taken from the holder
        // position.
        val currentIndex = data.indexOf(trackInfo)

        // Selected rows use text_color_only text, together with text_color_only and white for the
        // view's other colours. Unselected rows use gray2 text and text_color_white for the other
        // colours.
        if (currentIndex == selectedIndex) {
            //选中
            textView.i = ContextCompat.getColor(context, R.color.text_color_only)

            // A redraw is requested right after i is assigned.
            textView.postInvalidate()

            textView.h(ContextCompat.getColor(context, R.color.white))
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_color_only))
        } else {
            textView.i = ContextCompat.getColor(context, R.color.text_color_white)
            textView.postInvalidate()
            textView.h(
                ContextCompat.getColor(
                    context,
                    R.color.text_color_white
                )
            )
            // Unselected rows get the gray2 text colour.
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_color_gray2))
        }

    }
}
