/*
 * Holds the one ImageView, looked up once when the holder is built, that BannerImageAdapter loads
 * banner images into.
 */
package app.adapter

import com.talvatro.tianju.R
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

class BannerImageHolder(view: View) : RecyclerView.ViewHolder(view) {
    val imageView: ImageView = view.findViewById(R.id.iv_banner_image)
}
