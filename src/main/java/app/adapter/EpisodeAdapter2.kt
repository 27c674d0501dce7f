/*
 * Binds episode cards: a cover built from the three adapter-level URLs, an episode heading, play,
 * like and comment counts, a reformatted release time, and a status label whose text and colour
 * depend on whether play is allowed. The URL fields are read at bind time, so they must be set
 * before rows bind. Every row gets the same cover arguments.
 */
package app.adapter

import app.adapter.base.PagedAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale
import app.util4.ImageLoader

class EpisodeAdapter2(layoutResId: Int, data: MutableList<Any>?) : PagedAdapter<Any>(layoutResId, data) {

    companion object {
        @JvmStatic
        fun formatCount(value: Int): String {
            if (value < 1000) {
                return value.toString()
            }
            return DecimalFormat("#,###").format(value)
        }
    }

    var imageUrl: String? = null
    var baseUrl: String? = null
    var fallbackUrl: String? = null

    override fun convert(holder: BaseViewHolder, data: Any) {
        val item = data as SeriesEpisodeList
        val context = holder.itemView.context
        // The URLs are the same for every row; only the holder's view differs.
        ImageLoader.loadVideoCover(context, holder.getView(2131296758), baseUrl, imageUrl, fallbackUrl, 8, 0)
        holder.setText(2131297802, context.getString(2131887186, item.episodeNumber, item.title))
        holder.setText(2131297691, formatCount(item.playCount))
        holder.setText(2131297651, formatCount(item.likeCount))
        holder.setText(2131297555, formatCount(item.commentCount))
        // The release time is trimmed and parsed as year-month-day hour:minute:second. If parsing
        // returns null or throws, the raw string is shown instead.
        val releaseDate = try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val outputFormat = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault())
            inputFormat.parse(item.releaseDate.trim())?.let { outputFormat.format(it) } ?: item.releaseDate
        } catch (e: Exception) {
            item.releaseDate
        }
        holder.setText(2131297798, releaseDate)
        // Each branch sets both text and colour, so a recycled row never keeps the other state's
        // colour.
        if (item.isAllowPlay) {
            holder.setText(2131297775, 2131887188)
            holder.setTextColor(2131297775, context.getColor(2131035629))
        } else {
            holder.setText(2131297775, 2131887187)
            holder.setTextColor(2131297775, context.getColor(2131035628))
        }
    }
}
