package app.util4

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.talvatro.tianju.R
import java.security.MessageDigest

/**
 * The app's one entry for pictures, handed on to Glide: covers are center-cropped with corners
 * rounded by a radius in dp, avatars are cut round. A blank URL shows the placeholder.
 */
object ImageLoader {

    /** The corner radius, in dp, of covers loaded without one. */
    const val DEFAULT_VALUE = 0

    private fun dp(context: Context, value: Int): Int =
        (value * context.resources.displayMetrics.density + 0.5f).toInt()

    private fun into(imageView: ImageView, data: Any?, options: RequestOptions) {
        val model = if (data is String && data.isBlank()) null else data
        Glide.with(imageView).load(model).apply(options).into(imageView)
    }

    private fun coverOptions(context: Context, cornerRadiusDp: Int, placeholderResId: Int): RequestOptions {
        val placeholder = if (placeholderResId != 0) placeholderResId else R.drawable.ic_default_cover
        val options = if (cornerRadiusDp > 0) {
            RequestOptions().transform(CenterCrop(), RoundedCorners(dp(context, cornerRadiusDp)))
        } else {
            RequestOptions().transform(CenterCrop())
        }
        return options.placeholder(placeholder).error(placeholder)
    }

    /** A cover with [cornerRadiusDp] rounded corners over the default placeholder. */
    @JvmStatic
    fun loadCoverWithPlaceholder(context: Context, imageView: ImageView, imageUrl: Any?, cornerRadiusDp: Int) {
        into(imageView, imageUrl, coverOptions(context, cornerRadiusDp, 0))
    }

    @JvmStatic
    fun loadCover(context: Context, imageView: ImageView, imageUrl: Any?, cornerRadiusDp: Int) =
        loadCoverWithPlaceholder(context, imageView, imageUrl, cornerRadiusDp)

    @JvmStatic
    fun load(context: Context, imageView: ImageView, imageUrl: Any?, cornerRadiusDp: Int) =
        loadCoverWithPlaceholder(context, imageView, imageUrl, cornerRadiusDp)

    @JvmStatic
    fun loadImage(context: Context, imageView: ImageView, imageUrl: Any?, cornerRadiusDp: Int) =
        loadCoverWithPlaceholder(context, imageView, imageUrl, cornerRadiusDp)

    /**
     * Loads [model] as a bitmap off any view (e.g. for a home-screen widget) and hands it to
     * [onLoaded]; a failed load calls nothing.
     */
    @JvmStatic
    fun loadImage(context: Context, model: Any?, onLoaded: (Any?) -> Any) {
        Glide.with(context.applicationContext).asBitmap().load(model).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                onLoaded(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    @JvmStatic
    fun loadRoundedImage(context: Context, imageView: ImageView, imageUrl: Any?, cornerRadiusDp: Int) =
        loadCoverWithPlaceholder(context, imageView, imageUrl, cornerRadiusDp)

    /**
     * A series or episode cover. [seriesId] and [seriesType] name the series the cover belongs
     * to; the picture itself comes from [imageUrl], over [placeholderResId] when it is not 0.
     */
    @JvmStatic
    fun loadVideoCover(
        context: Context,
        imageView: ImageView,
        seriesId: Any?,
        imageUrl: Any?,
        seriesType: Any?,
        cornerRadiusDp: Int = 8,
        placeholderResId: Int = 0
    ) {
        into(imageView, imageUrl, coverOptions(context, cornerRadiusDp, placeholderResId))
    }

    /** A round avatar, the default avatar while loading or without a URL. */
    @JvmStatic
    fun loadAvatar(context: Context, imageView: ImageView, avatarUrl: Any?) {
        val options = RequestOptions().transform(CircleCrop())
            .placeholder(R.drawable.ic_default_avatar).error(R.drawable.ic_default_avatar)
        into(imageView, avatarUrl, options)
    }

    @JvmStatic
    fun loadDefaultCover(context: Context, imageView: ImageView, avatarUrl: Any?) =
        loadAvatar(context, imageView, avatarUrl)

    /** The cover blurred, as a backdrop. */
    @JvmStatic
    fun loadBlurCover(context: Context, imageView: ImageView, imageUrl: Any?) {
        val options = RequestOptions().transform(CenterCrop(), BlurTransform())
            .placeholder(R.drawable.ic_default_cover).error(R.drawable.ic_default_cover)
        into(imageView, imageUrl, options)
    }

    /** Blurs by drawing the picture at 1/[SAMPLING] size with filtering and stretching it back. */
    private class BlurTransform : BitmapTransformation() {
        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            val small = Bitmap.createScaledBitmap(
                toTransform,
                (toTransform.width / SAMPLING).coerceAtLeast(1),
                (toTransform.height / SAMPLING).coerceAtLeast(1),
                true
            )
            val result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888)
            Canvas(result).drawBitmap(
                Bitmap.createScaledBitmap(small, outWidth, outHeight, true), 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG)
            )
            return result
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update(KEY.toByteArray())
        }

        override fun equals(other: Any?) = other is BlurTransform
        override fun hashCode() = KEY.hashCode()

        companion object {
            const val SAMPLING = 16
            const val KEY = "app.util4.ImageLoader.BlurTransform"
        }
    }
}
