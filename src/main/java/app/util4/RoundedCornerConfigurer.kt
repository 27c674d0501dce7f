/*
 * Sets fill scaling and the shared center-crop list, with a corner step only for a positive
 * radius; cache policy stays untouched.
 */
package app.util4

import request.ImageRequestBuilder
import request.transformations
import size.ScaleType

/**
 * 图片请求配置：填充缩放并按 [radius] 设置圆角。
 */
class RoundedCornerConfigurer(
    val radius: Float,
) : (ImageRequestBuilder) -> Unit {

    override fun invoke(builder: ImageRequestBuilder) {
        builder.scale = ScaleType.FILL
        builder.transformations(ImageLoader2.createTransformations(radius))
    }
}
