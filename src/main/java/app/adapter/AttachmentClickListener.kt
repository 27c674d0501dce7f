package app.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/**
 * Passes a tapped attachment thumbnail, together with all images of the strip, to the owner's
 * image click callback.
 */
class AttachmentClickListener(
    private val owner: FeedbackAdapter,
    private val attachmentsView: RecyclerView,
    private val imageAdapter: ImageStripAdapter,
) : com.chad.library.adapter.base.listener.OnItemClickListener {
    override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The view must contain the thumbnail (attach_image), or the !! throws.
        val thumb = view.findViewById<ImageView>(com.talvatro.tianju.R.id.attach_image)
        val openImage = owner.onImageClick
        // The callback receives a new list built from the strip's images, and position indexes
        // into that list.
        openImage.invoke(attachmentsView, thumb!!, imageAdapter.data.toList(), position)
    }
}
