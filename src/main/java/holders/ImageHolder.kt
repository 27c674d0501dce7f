package holders

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/** A picture row: the image and the check mark over it, set by the adapter after inflating. */
class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
    lateinit var image: ImageView
    lateinit var check: View
}
