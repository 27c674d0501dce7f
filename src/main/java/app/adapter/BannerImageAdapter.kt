/*
 * Shows banner entries as rounded image slides in a carousel: onCreateHolder inflates the banner
 * layout into a BannerImageHolder, and onBindView loads each entry's image into that holder's
 * ImageView with 12dp corners. The linkable flag, fixed at construction, decides which image
 * loader every slide uses.
 */
package app.adapter

import com.talvatro.tianju.R
import android.view.LayoutInflater
import android.view.ViewGroup
import com.talvatro.tianju.network.bean.BannerBean
import com.youth.banner.adapter.BannerAdapter
import app.util4.ImageLoader

class BannerImageAdapter(data: MutableList<BannerBean>, private val linkable: Boolean) : BannerAdapter<BannerBean, BannerImageHolder>(data) {
    override fun onBindView(
        holder: BannerImageHolder,
        data: BannerBean,
        position: Int,
        size: Int
    ) {
        // Linkable banners go through the cover loader with the entry id and the "banner" type;
        // otherwise only the URL is used, with a placeholder.
        if (linkable) {
            ImageLoader.loadVideoCover(
                context = holder.itemView.context,
                imageView = holder.imageView,
                seriesId = data.id,
                imageUrl = data.imageUrl,
                seriesType = "banner",
                cornerRadiusDp = 12,
                0
            )
        } else {
            ImageLoader.loadCoverWithPlaceholder(
                context = holder.itemView.context,
                imageView = holder.imageView,
                imageUrl = data.imageUrl,
                cornerRadiusDp = 12
            )
        }
    }

    override fun onCreateHolder(
        parent: ViewGroup,
        viewType: Int
    ): BannerImageHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_banner_image_homepage, parent, false)
        return BannerImageHolder(view)
    }
}
