/*
 * Configures a request with fill scaling and the shared crop-and-corner list, converting the
 * integer radius to a float; mode 0 also disables the cache policy, and loadImage always passes
 * mode 0.
 */
package app.util4

import request.CachePolicy
import request.ImageRequestBuilder
import request.transformations
import size.ScaleType

/**
 * 图片请求配置：mode 0 额外关闭缓存策略，其余仅设置填充缩放与圆角。
 */
class ImageRequestConfigurer(
    val value: Int,
    val mode: Int,
) : (ImageRequestBuilder) -> Unit {

    override fun invoke(builder: ImageRequestBuilder) {
        when (mode) {
            0 -> {
                builder.cachePolicy = CachePolicy.DISABLED
                builder.scale = ScaleType.FILL
                builder.transformations(ImageLoader2.createTransformations(value.toFloat()))
            }
            else -> {
                builder.scale = ScaleType.FILL
                builder.transformations(ImageLoader2.createTransformations(value.toFloat()))
            }
        }
    }
}
