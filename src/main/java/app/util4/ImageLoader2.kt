/*
 * Builds and submits image requests for views. newRequest turns blank strings into null, attaches
 * the caller's lifecycle when there is one and passes the data to applyImageHeaders. loadInto then
 * sets the view target and drawables, runs a configurer and submits the request to a loader that
 * is created once under a lock and kept in imageLoaderInstance. The configurer classes call back
 * into createTransformations, and applyBitmapDefaults is a separate opt-in step that pins decode
 * settings and the memory cache.
 */
package app.util4

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.widget.ImageView
import androidx.appcompat.widget.W0_2
import androidx.lifecycle.LifecycleOwner
import app.data.db.SwitchLambda
import app.image.AttachCallback
import app.image.Components
import app.image.DecoderEntry
import app.image.ImageEngine
import app.image.ImageLoaderImpl
import app.image.LoaderProvider
import app.image.ModelUri
import app.image.TypedEntry
import app.util.InsetsListener
import cache.CacheStrategy
import cache.MemoryCacheConfig
import decode.BitmapDecoderFactory
import display.KeyboardUtils
import http.HttpClient
import http.HttpClientBuilder
import java.util.Locale
import lists.immutableCopy
import network.Headers
import network.HttpFetcherFactory
import network.httpHeadersKey
import request.DrawableResource
import request.ImageRequestBuilder
import request.allowRgb565Key
import request.bitmapConfigKey
import request.lifecycleKey
import app.image.target.ImageViewTarget
import transform.CornerTransformation
import units.SizeValue

/**
 * 图片链路收口入口。
 *
 * 1. 首次使用时构建单例 [ImageLoaderImpl]。
 * 2. http(s) 地址的请求由 [applyImageHeaders] 统一注入 Referer 与 Accept 头，并写入缓存键。
 * 3. 使用方可通过配置函数追加差异化设置（圆角、缓存策略等）。
 */
object ImageLoader2 {

    /**
     * Written only inside the synchronized block of getImageLoader; volatile so the unlocked first
     * read sees a fully published instance.
     */
    @Volatile
    var imageLoaderInstance: ImageLoaderImpl? = null

    // 位图解码默认配置所用的内存缓存设置
    val memoryCache = MemoryCacheConfig(
        SizeValue(4, 0),
        CacheStrategy.STANDARD,
    )

    /**
     * 居中裁剪 + 可选圆角。
     * [roundPx] <= 0 则不加圆角。
     */
    fun createTransformations(roundPx: Float): List<Any> {
        // Center crop is always the first entry, and a corner entry follows only for a positive
        // radius: 0 or -2 gives one item, 8 gives two.
        val list = mutableListOf<Any>(CenterCropTransformation())
        if (roundPx > 0f) {
            list.add(CornerTransformation(KeyboardUtils.toPx(roundPx)))
        }
        return list
    }

    /**
     * 为 http(s) 地址注入 Referer 与 Accept 头。
     */
    fun applyImageHeaders(builder: ImageRequestBuilder, data: Any?) {
        // Only strings are considered; a Uri, a ResourceKey or null returns here untouched.
        val url = data as? String ?: return
        if (url.startsWith("https://") || url.startsWith("http://")) {
            val resourceKeyHeaders = Headers(
                mapOf(
                    "Referer".lowercase(Locale.ROOT) to listOf("referrer-site.example"),
                    "Accept".lowercase(Locale.ROOT) to listOf("image/webp,image/*;q=0.8,*/*;q=0.5"),
                ),
            )
            builder.extras().set(httpHeadersKey, resourceKeyHeaders)
            builder.parameters()["http_accept"] = "image/webp,image/*;q=0.8,*/*;q=0.5"
            // 缓存键区分带请求头的封面
            builder.cacheKey = "cover:image/webp,image/*;q=0.8,*/*;q=0.5:$data"
        }
    }

    /**
     * 构建图片请求。
     *
     * @param context 为 LifecycleOwner 时附带其 lifecycle。
     * @param data 图片 URL 或 Uri，空白字符串视为 null。
     */
    fun newRequest(context: Context, data: Any?): ImageRequestBuilder {
        // A blank string such as "  " becomes null here, and that same null is what
        // applyImageHeaders sees.
        val effectiveData = if (data is String && data.isBlank()) null else data
        val builder = ImageRequestBuilder(context)
        builder.data = effectiveData
        if (context is LifecycleOwner) {
            builder.extras().set(lifecycleKey, context.lifecycle)
        }
        applyImageHeaders(builder, effectiveData)
        return builder
    }

    /**
     * 统一位图解码配置：ARGB_8888，allowRgb565 为 false。
     */
    fun applyBitmapDefaults(builder: ImageRequestBuilder) {
        builder.extras().set(allowRgb565Key, false)
        builder.extras().set(bitmapConfigKey, Bitmap.Config.ARGB_8888)
        builder.memoryCache = memoryCache
        builder.parameters()["decode_mode"] = "bitmap"
    }

    /**
     * 获取图片加载器单例（懒加载）。
     */
    fun getImageLoader(context: Context): ImageEngine {
        // Double-checked locking: the fast path reads the volatile field without locking, and the
        // second check inside synchronized stops two threads that both saw null from building two
        // loaders.
        return imageLoaderInstance ?: synchronized(this) {
            imageLoaderInstance ?: run {
                val client = HttpClient(HttpClientBuilder())
                // Only the application context is handed on, so the singleton is built from a
                // context that outlives any single Activity.
                val loader = LoaderProvider.get(context.applicationContext) as ImageLoaderImpl
                val builder = W0_2(loader.settings)
                val interceptors = ArrayList<Any>()
                val mappers = ArrayList<Any>()
                val keyers = ArrayList<Any>()
                val fetchers = ArrayList<Any>()
                val decoders = ArrayList<Any>()
                // Mappers and keyers stay empty; one interceptor, one fetcher for ModelUri and one
                // decoder are registered, and each list is frozen with immutableCopy before being
                // handed to Components.
                interceptors.add(AppDatabaseHolder)
                val fetcherFactory = HttpFetcherFactory(
                    AttachCallback(
                        SwitchLambda(client, 9),
                        4,
                    ),
                )
                fetchers.add(TypedEntry(0, fetcherFactory, ModelUri::class))
                // The decoder factory argument is picked by API level: 28 and above take one
                // value, older releases the other.
                val decoder = if (Build.VERSION.SDK_INT >= 28) {
                    DecoderEntry(BitmapDecoderFactory(0), 0)
                } else {
                    DecoderEntry(BitmapDecoderFactory(1), 0)
                }
                decoders.add(decoder)
                builder.g = Components(
                    immutableCopy(interceptors),
                    immutableCopy(mappers),
                    immutableCopy(keyers),
                    immutableCopy(fetchers),
                    immutableCopy(decoders),
                )
                builder.f = InsetsListener(3)
                val instance = builder.a()
                imageLoaderInstance = instance
                instance
            }
        }
    }

    /**
     * 统一图片加载入口。使用方传入 ImageView、封面类型、id、url、roundPx 与 errorResId，由本方法内部完成
     * ImageRequestBuilder 构建、错误/占位/fallback 图、缓存策略与加载，业务侧无需构造 ImageRequestBuilder。
     */
    fun loadImage(
        context: Context,
        imageView: ImageView,
        type: CoverType,
        id: String?,
        url: String?,
        roundPx: Int,
        errorResId: Int,
    ) {
        // The data is a ResourceKey rather than a String, so applyImageHeaders adds nothing for
        // it; the configurer's mode 0 also disables the cache policy for every request made here.
        loadInto(context, imageView, ResourceKey(type, id, url), errorResId, ImageRequestConfigurer(roundPx, 0))
    }

    /**
     * 执行实际加载。[configure] 用于圆角、缓存策略等差异。
     */
    fun loadInto(
        context: Context,
        view: ImageView,
        data: Any?,
        errorResId: Int,
        configure: (ImageRequestBuilder) -> Unit,
    ) {
        val builder = newRequest(context, data)
        builder.target = ImageViewTarget(view)
        // An errorResId of 0 sets no drawables; otherwise the same resource serves as error,
        // placeholder and fallback image.
        if (errorResId != 0) {
            builder.errorImage = DrawableResource(errorResId, 2)
            builder.placeholderImage = DrawableResource(errorResId, 1)
            builder.fallbackImage = DrawableResource(errorResId, 0)
        }
        configure(builder)
        val request = builder.build()
        (getImageLoader(context) as ImageLoaderImpl).submit(request)
    }
}
