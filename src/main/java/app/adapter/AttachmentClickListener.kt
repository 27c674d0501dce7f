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
) : R1.b_2 {
    override fun b(adapter: Q1.i<*>, view: View, position: Int) {
        // The view must contain this id, or the !! throws.
        val thumb = view.findViewById<ImageView>(2131296778)
        val openImage = owner.onImageClick
        // The callback receives a new list built from the strip's images, and position indexes
        // into that list.
        openImage.invoke(attachmentsView, thumb!!, imageAdapter.b.toList(), position)
    }
}
