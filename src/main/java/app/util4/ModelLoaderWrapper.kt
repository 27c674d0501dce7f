/*
 * Adapts three input shapes for a delegate loader, chosen by kind. Kind 0 rebuilds a ModelData
 * with a fixed Referer, kind 1 turns a path or URI string into a Uri, and any other kind wraps a
 * URL in ModelData; a model of the wrong type for the kind fails its cast. handles consults the
 * delegate only for kind 0, while the other kinds accept everything and are filtered later in
 * buildLoadResult.
 */
package app.util4

import android.net.Uri
import android.text.TextUtils
import common.CompositeHeaders
import java.io.File
import java.net.URL
import app.home.LoadResult
import loader.ModelData
import loader.ModelLoader
import options.LoadOptions

/**
 * ModelLoader 包装类，按 [kind] 将不同输入转换后交给 [delegate] 加载。
 *
 * @param kind 0：替换 Referer 头的 [ModelData]；1：String 路径或 Uri；其他：URL。
 */
class ModelLoaderWrapper(
    val delegate: ModelLoader<Any, Any>,
    val kind: Int,
) : ModelLoader<Any, Any> {

    override fun buildLoadResult(model: Any, width: Int, height: Int, options: LoadOptions): LoadResult<Any>? {
        return when (kind) {
            0 -> {
                // 去掉原有 Referer 头后写入固定 Referer
                val request = model as ModelData
                val originalHeaders = request.headers.headers
                // LinkedHashMap keeps the original header order, with the fixed Referer appended
                // last.
                val newHeaders = LinkedHashMap<String, Any?>()
                for ((key, value) in originalHeaders) {
                    if (!key.contains("Referer")) {
                        newHeaders[key] = value
                    }
                }
                newHeaders["Referer"] = "referrer-site.example"
                val headers = CompositeHeaders(newHeaders, 5)
                val newRequest = ModelData(request.urlString(), headers)
                delegate.buildLoadResult(newRequest, width, height, options)
            }
            1 -> {
                // String 输入
                val str = model as String
                val uri = if (TextUtils.isEmpty(str)) {
                    null
                } else if (str[0] == '/') {
                    Uri.fromFile(File(str))
                } else {
                    val parsed = Uri.parse(str)
                    parsed.scheme?.let { parsed } ?: Uri.fromFile(File(str))
                }
                if (uri != null && delegate.handles(uri)) {
                    delegate.buildLoadResult(uri, width, height, options)
                } else null
            }
            else -> {
                // URL 输入
                val url = model as URL
                val modelData = ModelData(url)
                delegate.buildLoadResult(modelData, width, height, options)
            }
        }
    }

    override fun handles(model: Any): Boolean {
        return when (kind) {
            0 -> delegate.handles(model as ModelData)
            1 -> true
            else -> true
        }
    }
}
