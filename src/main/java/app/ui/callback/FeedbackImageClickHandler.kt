package app.ui.callback

import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.talvatro.tianju.ui.activity.FeedbackDetailActivity

/**
 * Forwards a click on a feedback image to the activity's image viewer.
 */
class FeedbackImageClickHandler(val activity: FeedbackDetailActivity) : (RecyclerView, ImageView, List<*>, Int) -> Unit {
    /**
     * All arguments, including the error image view, go to the viewer unchanged.
     */
    override fun invoke(view: RecyclerView, errorImageView: ImageView, imageUrls: List<*>, selectedPosition: Int) {
        activity.showImageViewer(view, errorImageView, @Suppress("UNCHECKED_CAST") (imageUrls as List<String>), selectedPosition)
    }
}
