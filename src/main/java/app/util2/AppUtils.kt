/*
 * Collects stateless helpers for HTTP media types and cache eligibility, theme attributes, text
 * and drawable styling, window measurement, Parcel encoding and image error results. It also
 * provides an abstract renderer that turns a subclass-supplied boolean pattern into vertical
 * stripes in a BitMatrix. Companion flags remember reflection lookups and transitionAlpha support,
 * so after the first failure every later call skips the failing path. Database dispatchers are
 * created lazily and stored in the database's own backingFieldMap, so repeated calls share one
 * instance per key. Several helpers build on each other: getAvailableHeight combines
 * getScreenHeight, hasNavigationBar and getStatusBarHeight, isTextMediaType reuses the JSON and
 * XML checks, and parseMediaTypeOrNull wraps parseMediaType.
 */
package app.util2

import B5.CompositeException
import B5.OnErrorNotImplementedException
import B5.UndeliverableException
import D.DrawableCompat
import I.PrecomputedTextCompat
import K.j0_2
import N0.Image
import Q.TextViewCompat
import Q5.CoroutineDispatcher
import Q5.ExecutorCoroutineDispatcherImpl
import S.b_2
import T.a_2
import Z5.MediaType
import Z5.Request
import Z5.Response
import app.dispatch2.ActionLambda
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Outline
import android.graphics.Path
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.provider.Settings
import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.util.TypedValue
import android.view.ActionMode
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.HomeIconAdapter
import app.fragment.PermissionAwareFragment
import app.util4.ImageLoader
import b1.ErrorResult
import b1.ImageRequest
import b1.NullRequestDataException
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.db.AppDatabase
import com.talvatro.tianju.network.bean.SeriesVo
import com.talvatro.tianju.ui.view.HomeIconsIndicatorView
import device.PackageHelper
import app.util3.d_2
import listeners.ActionScrollListener
import observers.ObserverWrapper
import t3.EncodeHintType
import t3.Writer
import app.comment.IndicatorLayoutListener
import app.comment.LayoutChangeListener
import app.comment.SeriesBadgeBinder
import w3.BitMatrix
import java.lang.reflect.Field
import java.net.HttpURLConnection
import java.nio.charset.Charset
import java.util.EnumMap
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max

/**
 * Subclasses must supply toBitPattern and may override defaultMargin. The inherited e, b and c
 * members are implemented here, with b and c left empty.
 */
abstract class AppUtils : Writer, j0_2 {

    companion object {
        /**
         * Cached reflective handle for View's private flags field. It stays null if the lookup
         * failed and is shared by every instance through the companion.
         */
        @JvmField
        var viewFlagsField: Field? = null

        /**
         * Set after the first lookup attempt, whether or not it succeeded, so setViewFlags never
         * repeats the reflective search.
         */
        @JvmField
        var viewFlagsFetched = false

        /**
         * Cleared the first time View.transitionAlpha throws NoSuchMethodError. From then on both
         * alpha helpers go straight to plain alpha for every instance.
         */
        @JvmField
        var transitionAlphaSupported = true

        /**
         * 获取交易调度器
         * 
         * 为数据库交易提供专用的调度器
         * 用于处理需要事务支持的数据库操作
         * 
         * @param database 数据库实例
         * @return 交易调度器
         */
        @JvmStatic
        fun getTransactionDispatcher(database: AppDatabase): CoroutineDispatcher {
            // The dispatcher is cached in the database's backingFieldMap under a fixed key, so
            // every caller after the first gets the same wrapper around
            // internalTransactionExecutor.
            val map = database.backingFieldMap
            var o = map.get("TransactionDispatcher")
            // The dispatcher is created only on the first request. Later calls skip construction
            // and reuse the stored object.
            if (o == null) {
                val c = database.internalTransactionExecutor
                o = ExecutorCoroutineDispatcherImpl(c)
                map.put("TransactionDispatcher", o)
            }
            return o as CoroutineDispatcher
        }




        /**
         * 判断响应是否可缓存
         */
        @JvmStatic
        fun isCacheable(response: Response, request: Request): Boolean {
            // Only the listed status codes may be cached outright. 302 and 307 need explicit
            // freshness or visibility headers, and every other code is rejected immediately.
            when (response.code) {
                HttpURLConnection.HTTP_OK,
                HttpURLConnection.HTTP_NOT_AUTHORITATIVE,
                HttpURLConnection.HTTP_NO_CONTENT,
                HttpURLConnection.HTTP_MULT_CHOICE,
                HttpURLConnection.HTTP_MOVED_PERM,
                HttpURLConnection.HTTP_NOT_FOUND,
                HttpURLConnection.HTTP_BAD_METHOD,
                308,
                HttpURLConnection.HTTP_GONE,
                HttpURLConnection.HTTP_REQ_TOO_LONG,
                HttpURLConnection.HTTP_NOT_IMPLEMENTED -> {
                    // 可缓存的状态码
                }
                // A temporary redirect stays eligible only if it carries an Expires header, a
                // max-age, or a public or private directive. Without any of these it returns
                // false.
                HttpURLConnection.HTTP_MOVED_TEMP,
                307 -> {
                    // 临时重定向需要检查是否有明确的缓存指令
                    if (response.header("Expires") == null &&
                        response.cacheControl.maxAgeSeconds == -1 &&
                        !response.cacheControl.isPublic &&
                        !response.cacheControl.isPrivate) {
                        return false
                    }
                }
                else -> return false
            }

            // 检查 Cache-Control 指令
            if (response.cacheControl.noStore) {
                return false
            }
            // The request's parsed Cache-Control is computed once from its headers and stored back
            // in lazyCacheControl for later calls. A no-store on the request also vetoes caching.
            val requestCacheControl = request.lazyCacheControl
                ?: d_2.A(request.headers).also { request.lazyCacheControl = it }
            return !requestCacheControl.noStore
        }
        /**
         * 判断媒体类型是否为JSON格式
         * @param mediaType HTTP媒体类型对象
         * @return 如果是JSON格式返回true，否则返回false
         */
        @JvmStatic
        fun isJsonMediaType(mediaType: MediaType?): Boolean {
            // The match is a case-insensitive substring test, so a subtype such as "vnd.api+json"
            // also counts. A null media type or subtype gives false.
            if (mediaType?.subtype==null) return false
            return mediaType.subtype.lowercase(Locale.getDefault()).contains("json")
        }

        @JvmStatic
        fun hasNavigationBar(context: Context): Boolean {
            // Three checks run in order: a visible decor child whose resource entry name is
            // navigationBarBackground, a vendor setting on some pre-Q devices, and finally the
            // SYSTEM_UI_FLAG_HIDE_NAVIGATION flag. A non-Activity context always yields false.
            if (context !is Activity) return false
            val activity = context
            val decorView = activity.window.decorView as ViewGroup

            // 1. 严格按照 ID 判断是否存在导航栏控件（核心逻辑）
            var hasNavBarView = false
            // Only direct children of the decor view are examined. The loop stops at the first
            // visible child with the matching entry name.
            for (i in 0 until decorView.childCount) {
                val child = decorView.getChildAt(i)
                val resId = child.id
                if (resId != View.NO_ID) {
                    // Ids without a resource entry throw here. They become an empty name, so they
                    // simply fail the comparison.
                    val resName = try {
                        activity.resources.getResourceEntryName(resId)
                    } catch (e: Exception) {
                        ""
                    }
                    if ("navigationBarBackground" == resName && child.visibility == View.VISIBLE) {
                        hasNavBarView = true
                        break
                    }
                }
            }
            // Without a visible navigation bar background view the answer is false, and neither
            // the setting nor the flags are consulted.
            if (!hasNavBarView) return false

            // 2. 特殊机型在 Android 10 以下校验系统设置
            val manufacturer = try {
                val m = Build.BRAND
                if (!TextUtils.isEmpty(m)) m.lowercase(Locale.getDefault()) else "unknown"
            } catch (e: Throwable) {
                "unknown"
            }
            val manufacturer2 = try {
                val m = Build.MANUFACTURER
                if (!TextUtils.isEmpty(m)) m.lowercase(Locale.getDefault()) else "unknown"
            } catch (e: Throwable) {
                "unknown"
            }
            // BRAND and MANUFACTURER are each lowercased, and "unknown" is used when empty. The
            // test succeeds if either one contains the first brand keyword and the SDK is below Q.
            val specialName = PackageHelper.brandKeywords[0]
            if ((manufacturer.contains(specialName) || manufacturer2.contains(specialName))
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                try {
                    // A stored 0 means the bar is reported present. A missing setting throws, is
                    // swallowed, and control falls through to the flag check.
                    return Settings.Global.getInt(activity.contentResolver, "navigationbar_hide_bar_enabled") == 0
                } catch (e: Exception) {
                }
            }

            // 3. 根据系统 UI 标志判断导航栏是否被隐藏
            val systemUiVisibility = decorView.systemUiVisibility
            // The bar counts as present unless the decor view currently requests a hidden
            // navigation bar.
            return (systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0
        }

        /**
         * 判断媒体类型是否为文本格式
         * @param mediaType HTTP媒体类型对象
         * @return 如果是文本格式返回true，否则返回false
         */
        @JvmStatic
        fun isTextMediaType(mediaType: MediaType?): Boolean {
            // A type of "text" wins immediately. Otherwise the subtype is checked for plain, JSON,
            // form-urlencoded, HTML or XML, so "application/json" is true and "image/png" is
            // false.
            if (mediaType?.type == null) {
                return false
            }
            if ("text" == mediaType.type) {
                return true
            }

            return mediaType.subtype?.lowercase(Locale.getDefault())?.contains("plain") == true ||
                    isJsonMediaType(mediaType) ||
                    mediaType.subtype?.lowercase(Locale.getDefault())?.contains("x-www-form-urlencoded") == true ||
                    mediaType.subtype?.lowercase(Locale.getDefault())?.contains("html") == true ||
                    isXmlMediaType(mediaType)
        }


        /**
         * 判断媒体类型是否为XML格式
         * @param mediaType HTTP媒体类型对象
         * @return 如果是XML格式返回true，否则返回false
         */
        @JvmStatic
        fun isXmlMediaType(mediaType: MediaType?): Boolean {
            // Uses the same case-insensitive substring rule as the JSON check, so "atom+xml"
            // matches as well.
            if (mediaType?.subtype==null) return false
            return mediaType.subtype.lowercase(Locale.getDefault()).contains("xml")
        }

        @JvmStatic
        fun uncaughtError(error: Throwable?) {
            // A null error is replaced by a NullPointerException, which is then passed on as is
            // because it belongs to the exempt types.
            var e = error ?: NullPointerException("onError called with a null Throwable. Null values are generally not allowed in 3.x operators and sources.")
            // Any exception not among the five listed types is wrapped in UndeliverableException
            // that keeps the original as its cause. The listed types pass through unchanged.
            if ((
                        (e !is OnErrorNotImplementedException) &&
                        (e !is IllegalStateException)) &&
                ((e !is NullPointerException) &&
                        (e !is IllegalArgumentException)) &&
                (e !is CompositeException)) {
                e = UndeliverableException("The exception could not be delivered to the consumer because it has already canceled/disposed the flow or the exception has nowhere to go to begin with. Further reading: https://github.com/ReactiveX/RxJava/wiki/What\'s-different-in-2.0#error-handling | $e", e)
            }
            e.printStackTrace() // nowhere to go, so hand it to the current thread's handler
            // The error goes to the current thread's uncaught exception handler instead of being
            // thrown, so the outcome depends on that handler.
            val currentThread = Thread.currentThread()
            currentThread.uncaughtExceptionHandler
                .uncaughtException(currentThread, e)
        }

        /**
         * 尝试解析媒体类型，失败时返回null
         * @receiver 要解析的媒体类型字符串
         * @return 解析成功返回MediaType对象，失败返回null
         */
        @JvmStatic
        fun String.parseMediaTypeOrNull(): MediaType? {
            // Only IllegalArgumentException, which the require checks in parseMediaType raise, is
            // turned into null. Any other exception still propagates.
            return try {
                parseMediaType()
            } catch (e: IllegalArgumentException) { null }
        }



        // 通过指定资源 ID 获取主题属性的值并返回结果
        @JvmStatic
        fun Context.resolveThemeAttribute(resId: Int): TypedValue? {
            // A fresh TypedValue is filled with references resolved. Null signals that the theme
            // does not define the attribute.
            val value = TypedValue()
            return if (theme.resolveAttribute(resId, value, true)) value else null
        }
        // 根据指定的属性或默认值解析布尔属性
        @JvmStatic
        fun resolveBooleanAttribute(resId: Int, context: Context, default: Boolean): Boolean {
            // The default is used both when the attribute is missing and when it resolves to a
            // type other than boolean. A boolean's data is true when non-zero.
            return context.resolveThemeAttribute(resId)?.let {
                if (it.type == TypedValue.TYPE_INT_BOOLEAN) {
                    it.data != 0
                } else {
                    default
                }
            } ?: default
        }
        // 从主题属性读取指定属性值，若属性不存在则抛出异常
        @JvmStatic
        fun Context.requireThemeAttribute(attributeName: String, attr: Int): TypedValue = resolveThemeAttribute(attr) ?: throw IllegalArgumentException(String.format("%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant)."
            , attributeName
            , resources.getResourceName(attr)))

        /**
         * 设置 TextView 的顶部间距，使首行文本基线距离顶部指定的间距
         *
         * @param heightPx 距离 TextView 顶部的间距大小（以像素为单位）
         */
        // 设置 TextView 的首行基线与顶部的距离为指定像素值
        @JvmStatic
        fun TextView.setFirstBaselineToTopHeight(heightPx: Int) {
            d_2.k(heightPx)
            // From P on the platform sets this directly. Older versions emulate it by adjusting
            // top padding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                TextViewCompat.Api28Impl.setFirstBaselineToTopHeight(this, heightPx)
            } else {
                // The top or ascent metric is negative, so the padding becomes heightPx plus that
                // value. For example, ascent -28 with heightPx 40 gives a top padding of 12.
                val fontMetricsInt = paint.fontMetricsInt
                val fontPadding = if (includeFontPadding) fontMetricsInt.top else fontMetricsInt.ascent
                // A height not larger than the font's own top extent would need a zero or negative
                // padding, so such a request leaves the view unchanged.
                if (heightPx > Math.abs(fontPadding)) {
                    setPadding(paddingLeft, heightPx + fontPadding, paddingRight, paddingBottom)
                }
            }
        }

        /**
         * 设置 TextView 的基线到底部的高度
         * @param heightPx 高度，以像素为单位
         */
        // 设置 TextView 的底部留白高度
        @JvmStatic
        fun TextView.setLastBaselineToBottomHeight(heightPx: Int) {
            d_2.k(heightPx)
            // The bottom or descent metric is positive, so the bottom padding becomes heightPx
            // minus it. For example, descent 8 with heightPx 20 gives 12.
            val fontDescent = paint.fontMetricsInt
            val fontPadding = if (includeFontPadding) fontDescent.bottom else fontDescent.descent
            // A request not exceeding the descent would give zero or negative padding, so it is
            // ignored.
            if (heightPx > abs(fontPadding)) {
                setPadding(paddingLeft, paddingTop, paddingRight, heightPx - fontPadding)
            }
        }

        /**
         * 设置 TextView 的行高，以像素为单位
         *
         * @param heightPx 行高，以像素为单位
         */
        // 设置 TextView 的行高（固定行高模式）
        @JvmStatic
        fun TextView.setLineHeightPx(heightPx: Int) {
            d_2.k(heightPx)
            // getFontMetricsInt(null) returns the font's natural line spacing. Only the difference
            // from it is applied, as extra spacing with a multiplier of 1.
            val scaledHeightPx = paint.getFontMetricsInt(null)
            if (heightPx != scaledHeightPx) {
                // With a natural spacing of 50 and a request of 60, an extra 10 px is added per
                // line. A request of 40 yields -10, which tightens the lines.
                val lineHeightDelta = (heightPx - scaledHeightPx).toFloat()
                setLineSpacing(lineHeightDelta, 1f)
            }
        }

        // 设置轮廓路径以确保在支持的版本中路径是凸的
        @JvmStatic
        fun Outline.setOutlinePath(path: Path) {
            // From R on any path is accepted. On Q a non-convex path throws, and the exception is
            // swallowed. Before Q the path is set only after checking convexity, so otherwise the
            // outline is left unchanged.
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                    setPath(path)
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                    try {
                        setConvexPath(path)
                    } catch (e: IllegalArgumentException) {}
                }
                else -> {
                    if (path.isConvex) {
                        setConvexPath(path)
                    }
                }
            }
        }

        /**
         * 设置 Drawable 的色调
         *
         * @param tint 要设置的色调值
         */
        @JvmStatic
        fun Drawable.setDrawableTint(tint: Int) {
            DrawableCompat.setTint(this, tint)
        }


        
        /**
         * 取出被包装的原始 ActionMode 回调
         *
         * @return 未包装时返回回调本身
         */
         // 解除ActionModeCallback包装器并返回原始回调
        @JvmStatic
        fun ActionMode.Callback?.unwrapActionModeCallback(): ActionMode.Callback? {
            // This reverses wrapActionModeCallback by returning the callback stored inside an
            // OreoCallback. Anything else, including null, is returned unchanged.
            return if (this is TextViewCompat.OreoCallback && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mCallback
            } else {
                this
            }
        }

        /**
         * 在 Android 8.0/8.1 上为 TextView 包装 ActionMode 回调
         *
         * @param textView 目标 TextView
         * @return 返回经过包装的 ActionMode 回调
         */
        @JvmStatic
        fun ActionMode.Callback?.wrapActionModeCallback(textView: TextView): ActionMode.Callback? {
            // Wrapping happens only on 8.0 and 8.1, only for a non-null callback, and never twice,
            // so repeated calls do not nest wrappers.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 && this !is TextViewCompat.OreoCallback && this != null) TextViewCompat.OreoCallback(this, textView) else this
        }

        // 将Parcelable对象写入Parcel，存在为1，不存在为0
        @JvmStatic
        fun Parcel.writeParcelable(value: Parcelable?, flags: Int) {
            // Writes a presence marker before the object. readParcelable reads that marker first,
            // so both sides must be used in the same order.
            if (value != null) {
                writeInt(1)
                value.writeToParcel(this, flags)
            } else {
                writeInt(0)
            }
        }

        /**
         * 根据异常类型解析对应的图片结果
         * @param request 图片请求对象
         * @param throwable 发生的异常
         * @return 解析后的错误结果图片
         */
        @JvmStatic
        fun resolveErrorHandler(request: ImageRequest, throwable: Throwable): ErrorResult {
            // The choice of placeholder depends on the cause. Missing request data prefers the
            // fallback factories, and the error factories serve as a second choice.
            val drawable: Image? = when (throwable) {
                is NullRequestDataException -> {
                    // Order is request fallback, then default fallback, then request error, then
                    // default error. The first non-null image wins, and the result can still be
                    // null.
                    request.fallbackFactory.invoke(request) ?:
                    request.defaults.fallbackFactory.invoke(request) ?:
                    request.errorFactory.invoke(request) ?:
                    request.defaults.errorFactory.invoke(request)
                }
                else -> {
                    // Any other failure uses only the error factories, request first, then
                    // defaults.
                    request.errorFactory.invoke(request) ?:
                    request.defaults.errorFactory.invoke(request)
                }
            }
            // The original request and throwable are kept with the image, whether or not an image
            // was found.
            return ErrorResult(drawable, request, throwable)
        }

        // 如果存在则从Parcel读取Parcelable对象，否则返回null
        @JvmStatic
        fun <T> Parcel.readParcelable(creator: Parcelable.Creator<*>): T? {
            // A zero marker means null was written and nothing else is consumed. Otherwise the
            // creator reads the object, and the unchecked cast is left to the caller's type T.
            return if (readInt() != 0) {
                creator.createFromParcel(this) as T
            } else null
        }

        // 用给定来源和消息创建异常，第三个参数不参与构造
        @JvmStatic
        fun buildException(source: a_2, message: String, exception: b_2): Exception {
            return b_2(source, message)
        }

        /**
         * 用交替的布尔值填充一个布尔数组。
         *
         * @param target 要填充的目标数组。
         * @param start 开始填充的位置。
         * @param pattern 控制填充时布尔值交替变化的数组。
         * @param initialValue 开始填充时使用的布尔值。
         * @return 填充的元素数量。
         */
        @JvmStatic
        fun fillAlternatingRuns(target: BooleanArray, start: Int, pattern: IntArray, initialValue: Boolean): Int {
            // Writes consecutive runs, flipping the value after each run. With start 0, pattern
            // [2,1,3] and true, positions 0 to 5 become T,T,F,T,T,T and 6 is returned.
            var i = start
            var currentValue = initialValue
            var count = 0
            // The target must have room for start plus the sum of the pattern, or the write goes
            // out of bounds. A zero-length run writes nothing but still flips the value.
            for (length in pattern) {
                repeat(length) {
                    target[i++] = currentValue
                }
                count += length
                currentValue = !currentValue
            }
            return count
        }
        
        /**
         * 向 StringBuilder 追加指定数量、以逗号分隔的 "?" 占位符
         * 
         * @param count 需要生成的 "?" 占位符数量
         */
        @JvmStatic
        fun appendPlaceholders(stringBuilder: StringBuilder, count: Int) {
            // A comma follows every placeholder except the last, so a count of 3 appends "?,?,?".
            // A count of zero or less appends nothing.
            repeat(count) { i ->
                stringBuilder.append("?")
                if (i < count - 1) {
                    stringBuilder.append(",")
                }
            }
        }


        // 检查最小缩放级别是否小于中等缩放级别
        @JvmStatic
        fun checkZoomLevels(minZoom: Float, midZoom: Float, maxZoom: Float) {
            // Requires strictly increasing min < mid < max, so equal levels throw too. The
            // minimum-versus-medium check is reported first.
            if (minZoom >= midZoom) {
                throw IllegalArgumentException("Minimum zoom has to be less than Medium zoom. Call setMinimumZoom() with a more appropriate value")
            } else if (midZoom >= maxZoom) {
                throw IllegalArgumentException("Medium zoom has to be less than Maximum zoom. Call setMaximumZoom() with a more appropriate value")
            }
        }

        // 合并两个可绘制对象，支持指定宽度和高度
        @JvmStatic
        fun combineDrawables(drawableOne: Drawable?, drawableTwo: Drawable?, widthDp: Int, heightDp: Int): Drawable? {
            // A null on either side returns the other drawable unchanged, so no layer drawable is
            // created unless both exist.
            if (drawableOne == null) {
                return drawableTwo
            }
            if (drawableTwo == null) {
                return drawableOne
            }
            var tempWidthDp = widthDp
            var tempHeightDp = heightDp
            // A value of -1 asks for the second drawable's intrinsic size. If that is also -1, the
            // first drawable's size is used instead.
            if (tempWidthDp == -1) {
                tempWidthDp = if (drawableTwo.intrinsicWidth != -1) {
                    drawableTwo.intrinsicWidth
                } else {
                    drawableOne.intrinsicWidth
                }
            }
            if (tempHeightDp == -1) {
                tempHeightDp = if (drawableTwo.intrinsicHeight != -1) {
                    drawableTwo.intrinsicHeight
                } else {
                    drawableOne.intrinsicHeight
                }
            }
            // A requested size larger than the first drawable is shrunk to fit inside it, keeping
            // the requested aspect ratio. With the first at 100x50, a request of 300x100 (ratio 3)
            // becomes 100x33, and 200x200 (ratio 1) becomes 50x50.
            if (tempWidthDp > drawableOne.intrinsicWidth || tempHeightDp > drawableOne.intrinsicHeight) {
                val desiredRatio = tempWidthDp / tempHeightDp.toFloat()
                val drawableOneRatio = drawableOne.intrinsicWidth.toFloat() / drawableOne.intrinsicHeight
                if (desiredRatio >= drawableOneRatio) {
                    tempWidthDp = drawableOne.intrinsicWidth
                    tempHeightDp = (tempWidthDp / desiredRatio).toInt()
                } else {
                    tempHeightDp = drawableOne.intrinsicHeight
                    tempWidthDp = (desiredRatio * tempHeightDp).toInt()
                }
            }
            // The first drawable is the base layer. The second is laid over it at the computed
            // size and centred, and the sizes are used as given.
            val drawables = arrayOf(drawableOne, drawableTwo)
            return LayerDrawable(drawables).apply {
                setLayerSize(1, tempWidthDp, tempHeightDp)
                setLayerGravity(1, Gravity.CENTER)
            }
        }

                /**
         * 从字符集对象中提取字符集名称。
         *
         * @param charset 字符集对象
         */
        @JvmStatic
        fun extractCharsetName(charset: Charset?): String {
            // Returns the text between the first '[' and the final character when the string
            // contains a bracket, so "X[UTF-8]" gives "UTF-8". Otherwise the whole string is
            // returned, and a null charset gives "null".
            val raw = charset.toString()
            val startIndex = raw.indexOf('[')
            return if (startIndex != -1) raw.substring(startIndex + 1, raw.length - 1) else raw
        }

        // 存在色调时返回可变的 Drawable 并应用色调模式
        @JvmStatic
        fun Drawable?.tintDrawable(tint: ColorStateList?, tintMode: PorterDuff.Mode?): Drawable? {
            // A null drawable gives null, and a null tint returns the same drawable untouched.
            // With a tint, the drawable is mutated so its state is not shared, and the mode is set
            // only when provided.
            return this?.let {
                if (tint != null) {
                    it.mutate().also { mutatedDrawable ->
                        tintMode?.let { mode ->
                            DrawableCompat.setTintMode(mutatedDrawable, mode)
                        }
                    }
                } else it
            }
        }

        /**
         * 将dp单位转换为像素单位（换算乘以像素密度）
         * @param dpValue 待转换的dp值
         * @return 转换后的像素对应的整型值
         */
        // 将 dp 转换为像素单位
        @JvmStatic
        fun Context.dpToPx(dpValue: Float): Int {
            // Adding 0.5 before truncation rounds positive values to nearest. For example, 26 dp
            // at density 2.75 is 71.5, which becomes 72 px.
            return (dpValue * applicationContext.resources.displayMetrics.density + 0.5f).toInt()
        }

        /**
         * 将从响应中接收到的内容类型字符串解析为 [MediaType]，可以是 `text/plain`、`application/json` 等。
         *
         * @receiver 要解析的媒体类型字符串
         * @return 返回解析后的媒体类型对象
         */
        @JvmStatic
        fun String.parseMediaType(): MediaType {
            // The type and subtype must match at the start of the string and are lowercased with
            // Locale.US. Parameters are then matched one after another from where the previous
            // match ended.
            val matcher = MediaType.TYPE_SUBTYPE.matcher(this)
            require(matcher.lookingAt()) { "No subtype found for: \"$this\"" }
            val type = matcher.group(1).lowercase(Locale.US)
            val subtype = matcher.group(2).lowercase(Locale.US)
            val parameters = mutableListOf<String>()
            val parameterMatcher = MediaType.PARAMETER.matcher(this)
            // Every remaining character must belong to some parameter match. Any unmatched text
            // makes require throw IllegalArgumentException.
            var s = matcher.end()
            while (s < length) {
                parameterMatcher.region(s, length)
                require(parameterMatcher.lookingAt()) { "Parameter is not formatted correctly: \"${substring(s)}\" for: \"$this\"" }
                val name = parameterMatcher.group(1)
                // A match without a name consumes text but records nothing. When a name is
                // present, the value comes from group 2, or from group 3 when group 2 is absent.
                if (name != null) {
                    val token = parameterMatcher.group(2)
                    val value = when {
                        token == null -> {
                            parameterMatcher.group(3)
                        }
                        // Single quotes are stripped only when at least one character sits between
                        // them, so "'abc'" becomes abc while "''" stays as is.
                        token.startsWith("'") && token.endsWith("'") 
                                && token.length > 2 -> {
                            token.substring(1, token.length - 1) // Remove single quotes.
                        }
                        else -> token
                    }
                    // Parameters are stored as a flat alternating list of name then value, which
                    // is the layout passed to MediaType.
                    parameters.add(name)
                    parameters.add(value)
                }
                s = parameterMatcher.end()
            }
            return MediaType(this, type, subtype, parameters.toTypedArray())
        }
        
        /**
         * 将可选状态转换为选择状态
         *
         * @return 包含选择状态的整型数组
         */
        @JvmStatic
        fun IntArray.withCheckedState(): IntArray {
            // The scan stops at the first element that is either state_checked or 0. If it is
            // state_checked, the array is returned unchanged. If it is 0, a copy is returned with
            // that slot set, so [a, 0, 0] becomes [a, checked, 0].
            for (i in this.indices) {
                val stateValue = this[i]
                if (stateValue == android.R.attr.state_checked) {
                    return this
                }

                if (stateValue == 0) {
                    return clone().apply {
                        this[i] = android.R.attr.state_checked
                    }
                }
            }
            // When the array has no zero slot and no checked state, a copy one longer is returned
            // with state_checked in the new last slot.
            return copyOf(this.size + 1).apply {
                this[this.size - 1] = android.R.attr.state_checked
            }
        }

        
        /**
         * 返回 API 描述为 EmojiConsistency 类的当前设备提供的 emoji Consistency 集。
         *
         * @return 表示 emoji 一致性设置的集合。或者，如果设备没有一致性数据，则返回空集合。
         */
        @JvmStatic
        fun getEmojiConsistencySet(): Set<IntArray?> {
          // The platform method is reached by reflection and invoked statically. A missing class
          // or method, a value that is not a Set, or any other Throwable yields an empty set.
          try {
            val emojiConsistencyClass = Class.forName("android.text.EmojiConsistency")
            @Suppress("UNCHECKED_CAST")
            val rval = emojiConsistencyClass.getMethod("getEmojiConsistencySet")
              .invoke(null) as? Set<IntArray?> 
            if (rval != null) {
              for (i in rval) {
                // A single element that is not an IntArray discards the whole result in favour of
                // an empty set.
                if (i !is IntArray) return emptySet()
              }
            }
            return rval ?: emptySet()
          } catch (e: Throwable) {
            // ignored.
            return emptySet()
          }
        }

        //TransactionDispatcher 事物执行器 QueryDispatcher 查询执行器

        /**
         * 获取查询调度器
         * 
         * 为数据库查询提供专用的调度器
         * 用于处理只读的数据库查询操作
         * 
         * @param database 数据库实例
         * @return 查询调度器
         */
        @JvmStatic
        fun getQueryDispatcher(database: AppDatabase): CoroutineDispatcher {
            // Works like getTransactionDispatcher but with its own key and the query executor, so
            // each database keeps two separate cached dispatchers.
            val map = database.backingFieldMap
            var o = map.get("QueryDispatcher")
            if (o == null) {
                val b = database.internalQueryExecutor
                o = ExecutorCoroutineDispatcherImpl(b)
                map.put("QueryDispatcher", o)
            }
            return o as CoroutineDispatcher
        }

        @JvmStatic
        fun getScreenHeight(context: Context): Int {
            // getRealSize reports the full display height, including areas occupied by system
            // bars.
            val windowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val point = Point().also {
                windowManager.defaultDisplay.getRealSize(it)
            }
            return point.y
        }

        @JvmStatic
        fun getScreenWidth(context: Context): Int {
            // Counterpart of getScreenHeight that returns the full display width.
            val windowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val point = Point().also {
                windowManager.defaultDisplay.getRealSize(it)
            }
            return point.x
        }

        @JvmStatic
        fun getAvailableHeight(context: Context): Int {
            // Subtracts the status bar height and, when a navigation bar is detected, its height
            // from the full display height. For example, 2400 − (144 + 84) gives 2316.
            var navigationBarHeight = 0
            val statusBarHeight: Int
            val screenHeight = getScreenHeight(context)
            if (hasNavigationBar(context)) {
                statusBarHeight = getStatusBarHeight(context)
                val orientation = context.resources.configuration.orientation
                val isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT
                // The navigation bar dimension depends on orientation, so portrait and landscape
                // use different system resource names.
                if (hasNavigationBar(context)) {
                    val key: String = if (isPortrait) {
                        "navigation_bar_height"
                    } else {
                        "navigation_bar_height_landscape"
                    }
                    try {
                        // A zero id means the dimension does not exist, and the navigation bar
                        // height then stays 0.
                        @SuppressLint("InternalInsetResource", "DiscouragedApi") val resourceId = Resources.getSystem().getIdentifier(key, "dimen", "android")
                        if (resourceId > 0) {
                            val fixedHeight = context.resources.getDimensionPixelSize(resourceId)
                            navigationBarHeight = Resources.getSystem().getDimensionPixelSize(resourceId)
                            // When the system value is smaller, the app's value is rescaled by the
                            // system density over the app density and rounded. For example, 126 ×
                            // 3 / 2.625 gives 144.
                            if (navigationBarHeight < fixedHeight) {
                                val scaledHeight = fixedHeight * Resources.getSystem().displayMetrics.density / context.resources.displayMetrics.density
                                navigationBarHeight = (if (scaledHeight >= 0f) scaledHeight + 0.5f else scaledHeight - 0.5f).toInt()
                            }
                        }
                    } catch (e: Resources.NotFoundException) {
                        // Use original height
                    }
                }
            } else {
                statusBarHeight = getStatusBarHeight(context)
            }
            // The status bar height is always subtracted. The navigation bar adds to it only when
            // detected and resolved.
            return screenHeight - (navigationBarHeight + statusBarHeight)
        }

        @JvmStatic
        fun getStatusBarHeight(context: Context): Int {
            // Uses the same rescaling rule as the navigation bar. A height of 0, whether the id is
            // missing or the dimension is zero, is replaced by 26 dp.
            var height: Int
            val system = Resources.getSystem()
            @SuppressLint("InternalInsetResource", "DiscouragedApi") val resourceId = system.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                val fixedHeight: Int
                try {
                    fixedHeight = context.resources.getDimensionPixelSize(resourceId)
                    height = system.getDimensionPixelSize(resourceId)
                    if (height < fixedHeight) {
                        val scaledHeight = fixedHeight * system.displayMetrics.density / context.resources.displayMetrics.density
                        height = (if (scaledHeight >= 0f) scaledHeight + 0.5f else scaledHeight - 0.5f).toInt()
                    }
                } catch (e: Exception) {
                    // On a failure the raw system dimension is used without rescaling.
                    height = system.getDimensionPixelSize(system.getIdentifier("status_bar_height", "dimen", "android"))
                }
            } else {
                height = 0
            }
            // 26 dp serves as the last-resort default, converted through dpToPx.
            if (height == 0) {
                height = context.dpToPx(26f)
            }
            return height
        }

        // 根据 TextView 当前设置构建文本测量参数
        @JvmStatic
        fun getTextMetricsParams(textView: TextView): PrecomputedTextCompat.Params {
            // From P on, the parameters come straight from the TextView. Earlier versions rebuild
            // them from paint, break strategy, hyphenation and direction.
            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt >= Build.VERSION_CODES.P) {
                return PrecomputedTextCompat.Params(TextViewCompat.Api28Impl.getTextMetricsParams(textView))
            }
            // The paint is copied so the returned parameters do not change when the view's paint
            // is later modified.
            val paint = TextPaint(textView.paint)
            val breakStrategy = TextViewCompat.Api23Impl.getBreakStrategy(textView)
            val hyphenationFrequency = TextViewCompat.Api23Impl.getHyphenationFrequency(textView)
            val textDirection: TextDirectionHeuristic
            // Password fields are always measured left-to-right regardless of locale.
            if (textView.transformationMethod is PasswordTransformationMethod) {
                textDirection = TextDirectionHeuristics.LTR
            } else if (sdkInt >= Build.VERSION_CODES.P && (textView.inputType and 0xf) == 3) {
                // 电话号码输入按数字的书写方向决定
                val directionality = Character.getDirectionality(
                    TextViewCompat.Api28Impl.getDigitStrings(TextViewCompat.Api24Impl.getInstance(textView.textLocale))[0].codePointAt(0)
                )
                textDirection = if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                    TextDirectionHeuristics.RTL
                } else {
                    TextDirectionHeuristics.LTR
                }
            } else {
                // An explicit view direction maps directly to a heuristic. Inherited or unknown
                // values fall back to first-strong, defaulting to the view's layout direction.
                val isRtl = textView.layoutDirection == View.LAYOUT_DIRECTION_RTL
                textDirection = when (textView.textDirection) {
                    View.TEXT_DIRECTION_ANY_RTL -> TextDirectionHeuristics.ANYRTL_LTR
                    View.TEXT_DIRECTION_LTR -> TextDirectionHeuristics.LTR
                    View.TEXT_DIRECTION_RTL -> TextDirectionHeuristics.RTL
                    View.TEXT_DIRECTION_LOCALE -> TextDirectionHeuristics.LOCALE
                    View.TEXT_DIRECTION_FIRST_STRONG_LTR -> TextDirectionHeuristics.FIRSTSTRONG_LTR
                    View.TEXT_DIRECTION_FIRST_STRONG_RTL -> TextDirectionHeuristics.FIRSTSTRONG_RTL
                    else -> if (isRtl) TextDirectionHeuristics.FIRSTSTRONG_RTL else TextDirectionHeuristics.FIRSTSTRONG_LTR
                }
            }
            return PrecomputedTextCompat.Params(paint, textDirection, breakStrategy, hyphenationFrequency)
        }
    }

    /**
     * Prefers transitionAlpha and falls back to plain alpha once the method proves missing. The
     * shared flag makes that fallback permanent.
     */
    fun getViewAlpha(v: View): Float {
        if (transitionAlphaSupported) {
            try {
                return v.transitionAlpha
            } catch (e: NoSuchMethodError) {
                // Clearing the shared flag stops later calls, on any instance, from retrying the
                // missing method.
                transitionAlphaSupported = false
            }
        }
        return v.getAlpha()
    }

    /**
     * Mirrors getViewAlpha. The early return prevents also writing plain alpha when
     * transitionAlpha succeeded.
     */
    fun setViewAlpha(v: View, alpha: Float) {
        if (transitionAlphaSupported) {
            try {
                v.transitionAlpha = alpha
                return
            } catch (e: NoSuchMethodError) {
                transitionAlphaSupported = false
            }
        }
        v.setAlpha(alpha)
    }

    /**
     * Replaces the bits selected by mask 0xC in the view's private flags with the caller's bits.
     * Nothing happens if the field could not be found.
     */
    fun setViewFlags(view: View, flags: Int) {
        if (!viewFlagsFetched) {
            try {
                viewFlagsField = View::class.java.getDeclaredField("mViewFlags")
                viewFlagsField!!.setAccessible(true)
            } catch (e: NoSuchFieldException) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ")
            }

            // This is set even after a failed lookup, so the lookup and its log message happen at
            // most once.
            viewFlagsFetched = true
        }
        if (viewFlagsField != null) {
            try {
                val oldFlags = viewFlagsField!!.getInt(view)
                // Only the masked bits are cleared before OR-ing. Bits in flags outside that mask
                // are also set into the field.
                val newFlags = (oldFlags and 0x0000000C.inv()) or flags
                viewFlagsField!!.setInt(view, newFlags)
            } catch (ignored: IllegalAccessException) {
            }
        }
    }

    override fun b() {}
    override fun c() {}


    /**
     * Renders the pattern as full-height vertical stripes, scaled by a whole-number factor and
     * centred horizontally. The format argument is not read.
     */
    override fun e(
        contents: String?,
        format: Int,
        width: Int,
        height: Int,
        hints: EnumMap<*, *>?
    ): BitMatrix? {
        // Null contents throw through !!. Empty contents or a negative width or height fail
        // require with IllegalArgumentException.
        require(!contents!!.isEmpty()) { "Found empty contents" }
        require(!(width < 0 || height < 0)) { "Negative size is not allowed. Input: " + width + 'x' + height }

        var sidesMargin = defaultMargin
        // A margin hint overrides defaultMargin. Its value is parsed from its text form, so
        // non-numeric text throws NumberFormatException.
        if (hints != null && hints.containsKey(EncodeHintType.MARGIN)) {
            sidesMargin = hints[EncodeHintType.MARGIN]!!.toString().toInt()
        }

        // The subclass pattern must be non-null, and each entry maps to one module column.
        val code = toBitPattern(contents)
        val inputWidth = code!!.size
        val fullWidth = inputWidth + sidesMargin
        val outputWidth = max(width, fullWidth)
        val outputHeight = max(1, height)

        // With a 95-entry pattern, a margin of 10 and a width of 300, fullWidth is 105. The
        // multiple is 2 and the left padding is (300 − 190) / 2 = 55.
        val multiple = outputWidth / fullWidth
        val leftPadding = (outputWidth - (inputWidth * multiple)) / 2

        val output = BitMatrix(outputWidth, outputHeight)
        var i = 0
        var o = leftPadding
        // Each true entry fills multiple columns over the whole output height. False entries stay
        // clear but still advance the position.
        while (i < inputWidth) {
            if (code[i]) {
                output.setRegion(o, 0, multiple, outputHeight)
            }
            i++
            o += multiple
        }
        return output
    }

    /**
     * Supplies the module pattern that e renders. Returning null makes e throw.
     */
    abstract fun toBitPattern(contents: String?): BooleanArray?

    // 未在 hints 中指定边距时使用的默认边距
    open val defaultMargin: Int
        get() {
            // A margin hint passed to e overrides this value.
            return 10
        }
}
