package app.util3

import app.profile.HomeFragment
import setup.SelectionType
import app.download2.DownloadTask
import app.event.model.EpisodeDownloadEntity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcel
import android.os.Parcelable
import android.os.StatFs
import android.os.Trace
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.coorchice.library.gifdecoder.JNI
import com.talvatro.tianju.network.bean.CdKeyHistoryBean
import com.talvatro.tianju.network.bean.PopupBean
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.bean.SetupLanguageOptionBean
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.activity.SetupSelectionActivity

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.Socket
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import java.util.Locale

object AppUtils {
    /**
     * Value read from Trace.TRACE_TAG_APP by isTracingEnabled; stays 0 until that reflective
     * lookup has run.
     */
    var traceTag: Long = 0
    /**
     * Cached reflective handle to Trace.isTagEnabled; once it is non-null, isTracingEnabled skips
     * Trace.isEnabled and always invokes this.
     */
    var isTagEnabledMethod: Method? = null

    fun parseCacheControl(headers: Z5.w_2): Z5.g_2 {
        var noCache: Boolean = false
        var noStore: Boolean = false
        var maxAgeSeconds = -1
        var sMaxAgeSeconds = -1
        var isPrivate = false
        var isPublic = false
        var mustRevalidate = false
        var maxStaleSeconds = -1
        var minFreshSeconds = -1
        var onlyIfCached = false
        var noTransform = false
        var immutable = false

        var canUseHeaderValue = true
        var headerValue: String? = null

        val size: Int = headers.size()

        for (i in 0 until size) {
            val headerName = headers.b(i)
            val headerValue2 = headers.d(i)
            if (headerName.equals("Cache-Control", ignoreCase = true)) {
                if (headerValue == null) {
                    headerValue = headerValue2
                } else {
                    canUseHeaderValue = false // Multiple cache-control headers means we can't
                    // use the raw value.
                }
            } else if (!headerName.equals("Pragma", ignoreCase = true)) {
                continue  // Unrecognized header field.
            } else {
                canUseHeaderValue = false // A Pragma header means we can't use the raw value.
            }

            var pos = 0
            while (pos < headerValue2.length) {
                val tokenStart = pos
                // Name runs up to the next '=', ',' or ';'.
                while (pos < headerValue2.length && !"=,;".contains(headerValue2[pos])) {
                    pos++
                }
                val parameterName = headerValue2.substring(tokenStart, pos).trim()

                val parameterValue: String?
                if (pos == headerValue2.length || headerValue2[pos] == ',' || headerValue2[pos] == ';') {
                    // Single parameter or suffix comma.
                    pos++
                    parameterValue = null
                } else {
                    // Skip '=' and the following spaces or tabs.
                    pos++
                    while (pos < headerValue2.length && (headerValue2[pos] == ' ' || headerValue2[pos] == '\t')) {
                        pos++
                    }

                    if (pos < headerValue2.length && headerValue2[pos] == '"') {
                        // Quoted value.
                        val findStart = pos + 1
                        // An unclosed quote takes the rest of the string as the value, so pos
                        // lands past the end and the loop exits.
                        val findEnd = headerValue2.indexOf('"', findStart).let { if (it == -1) headerValue2.length else it }
                        parameterValue = headerValue2.substring(findStart, findEnd)
                        // Skips the closing quote, so a comma inside quotes, as in x="a,b", stays
                        // part of the value.
                        pos = findEnd + 1
                    } else {
                        // Unquoted value.
                        val valueStart = pos
                        while (pos < headerValue2.length && !",;".contains(headerValue2[pos])) {
                            pos++
                        }
                        parameterValue = headerValue2.substring(valueStart, pos).trim()
                    }
                }

                // Names are compared case-insensitively, and unknown directives fall through and
                // are ignored.
                if ("no-cache".equals(parameterName, ignoreCase = true)) {
                    noCache = true
                } else if ("no-store".equals(parameterName, ignoreCase = true)) {
                    noStore = true
                } else if ("max-age".equals(parameterName, ignoreCase = true)) {
                    maxAgeSeconds = a6.b_2.x(-1, parameterValue)
                } else if ("s-maxage".equals(parameterName, ignoreCase = true)) {
                    sMaxAgeSeconds = a6.b_2.x(-1, parameterValue)
                } else if ("private".equals(parameterName, ignoreCase = true)) {
                    isPrivate = true
                } else if ("public".equals(parameterName, ignoreCase = true)) {
                    isPublic = true
                } else if ("must-revalidate".equals(parameterName, ignoreCase = true)) {
                    mustRevalidate = true
                } else if ("max-stale".equals(parameterName, ignoreCase = true)) {
                    // Unlike the other numeric directives, max-stale passes Integer.MAX_VALUE
                    // rather than -1 as the first argument to a6.b_2.x.
                    maxStaleSeconds = a6.b_2.x(Integer.MAX_VALUE, parameterValue)
                } else if ("min-fresh".equals(parameterName, ignoreCase = true)) {
                    minFreshSeconds = a6.b_2.x(-1, parameterValue)
                } else if ("only-if-cached".equals(parameterName, ignoreCase = true)) {
                    onlyIfCached = true
                } else if ("no-transform".equals(parameterName, ignoreCase = true)) {
                    noTransform = true
                } else if ("immutable".equals(parameterName, ignoreCase = true)) {
                    immutable = true
                }
            }
        }

        return Z5.g_2(
            noCache,
            noStore,
            maxAgeSeconds,
            sMaxAgeSeconds,
            isPrivate,
            isPublic,
            mustRevalidate,
            maxStaleSeconds,
            minFreshSeconds,
            onlyIfCached,
            noTransform,
            immutable,
            if (canUseHeaderValue) headerValue else null
        )
    }


    /**
     * Falls back in order: a non-empty episodeId, then a non-empty videoId, then a composite key.
     * For example, with both ids empty, seriesId 42 and qualityIndex 1 give "42_1".
     */
    fun resolveEpisodeKey(info: DownloadTask): String {
        return when {
            !info.episodeId.isNullOrEmpty() -> info.episodeId
            !info.videoId.isNullOrEmpty() -> info.videoId
            else -> "${info.seriesId}_${info.qualityIndex}"
        }
    }


    @Throws(IOException::class)
    fun socketSink(socket: Socket): n6.c_2 {
        // The same n6.I_2 built from the socket goes to both the inner n6.z_2 and the returned
        // n6.c_2.
        val timeout = n6.I_2(socket)
        val sink = n6.z_2(socket.getOutputStream(), timeout)
        return n6.c_2(timeout, sink)
    }

    fun outputStreamSink(out: OutputStream): n6.z_2 {
        return n6.z_2(out, n6.L_2())
    }

    fun fileSource(file: File): n6.d_2 {
        // Unlike inputStreamSource, this reuses the shared n6.L_2.d instead of creating a new
        // n6.L_2.
        return n6.d_2(FileInputStream(file), n6.L_2.d)
    }

    fun inputStreamSource(input: InputStream): n6.d_2 {
        return n6.d_2(input, n6.L_2())
    }

    @Throws(IOException::class)
    fun socketSource(socket: Socket): n6.d_2 {
        val timeout = n6.I_2(socket)
        val source = n6.d_2(socket.getInputStream(), timeout)
        return n6.d_2(timeout, source)
    }


    /**
     * Rethrows only VirtualMachineError (such as OutOfMemoryError), ThreadDeath and LinkageError.
     * Any other throwable returns normally, so the caller decides whether to swallow it.
     */
    fun rethrowIfFatal(t: Throwable) {
        when (t) {
            is VirtualMachineError -> throw t
            is ThreadDeath -> throw t
            is LinkageError -> throw t
        }
    }

    public fun getThemeResourceId(context: Context, attrRes: Int): Int {
        val ta = context
            .obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(attrRes))
        // Returns -1 when the attribute does not resolve to a resource; the TypedArray is recycled
        // before returning.
        val resValue = ta.getResourceId(0, -1)
        ta.recycle()

        return resValue
    }

    /**
     * Lists of two or more are copied before wrapping, so later changes to the argument do not
     * show through; sizes 0 and 1 use fixed empty and singleton lists.
     */
    fun <T> immutableList(list: List<T>): List<T> {
        return when (val size = list.size) {
            0 -> listOf()
            1 -> java.util.Collections.singletonList(list[0])
            else -> java.util.Collections.unmodifiableList(ArrayList<T>(list))
        }
    }


    /**
     * 将CdKeyHistoryBean转换为SeriesListBean（为空的字段使用空字符串）
     * @param historyBean 兑换历史Bean
     * @return 转换后的SeriesListBean
     */
    fun toSeriesListBean(historyBean: CdKeyHistoryBean): SeriesListBean {
        // Null strings become "", except description, which is passed unchanged. tagNames takes
        // episodeCount and languageName takes type; cornerLabelName, ranking and rating get fixed
        // defaults.
        return SeriesListBean(
            coverUrl = historyBean.coverUrl.orEmpty(),
            description = historyBean.description,
            language = historyBean.language.orEmpty(),
            seriesId = historyBean.seriesId.toString(),
            seriesName = historyBean.title.orEmpty(),

            heatValue = historyBean.heatValue,
            tagNames = historyBean.episodeCount,
            languageName = historyBean.type.orEmpty(),
            cornerLabelName = "",
            ranking = 0,
            rating = 0,
        )
    }

    /**
     * A null bundle writes nothing at all, not even a header, so a reader sees the field as
     * absent. The other nullable writers below follow the same rule.
     */
    fun writeBundle(parcel: Parcel, index: Int, bundle: Bundle?) {
        if (bundle == null) {
            return
        }

        val headerPos = beginObjectHeader(parcel, index)
        parcel.writeBundle(bundle)
        finishObjectHeader(parcel, headerPos)
    }

    fun writeByteArray(parcel: Parcel, index: Int, bytes: ByteArray?) {
        if (bytes == null) {
            return
        }
        val headerPos = beginObjectHeader(parcel, index)
        parcel.writeByteArray(bytes)
        finishObjectHeader(parcel, headerPos)
    }

    fun writeParcelable(parcel: Parcel, index: Int, parcelable: Parcelable?, flags: Int) {
        if (parcelable == null) {
            return
        }
        val headerPos = beginObjectHeader(parcel, index)
        parcelable.writeToParcel(parcel, flags)
        finishObjectHeader(parcel, headerPos)
    }


    fun writeString(parcel: Parcel, index: Int, string: String?) {
        if (string == null) {
            return
        }
        val headerPos = beginObjectHeader(parcel, index)
        parcel.writeString(string)
        finishObjectHeader(parcel, headerPos)
    }


    fun writeParcelableArray(parcel: Parcel, index: Int,
        array: Array<Parcelable?>?, flags: Int) {
        if (array == null) {
            return
        }
        val headerPos = beginObjectHeader(parcel, index)
        // Writes the element count, then for each slot either 0 for null or a length prefix
        // followed by the element's bytes.
        val length = array.size
        parcel.writeInt(length)
        for (i in 0 until length) {
            val parcelable = array[i]
            if (parcelable == null) {
                parcel.writeInt(0)
            } else {
                val lengthPos = parcel.dataPosition()
                // Space is reserved first and then overwritten with the element's byte size. For
                // example, an element written from 200 to 236 has 36 written at 196, and the
                // position is restored to 236.
                parcel.writeInt(1) // Placeholder.
                val start = parcel.dataPosition()
                parcelable.writeToParcel(parcel, flags)
                val end = parcel.dataPosition()
                parcel.setDataPosition(lengthPos)
                parcel.writeInt(end - start)
                parcel.setDataPosition(end)
            }
        }
        finishObjectHeader(parcel, headerPos)
    }

    fun writeParcelableList(index: Int, parcel: Parcel, list: List<Parcelable?>?) {
        if (list == null) {
            return
        }
        val headerPos = beginObjectHeader(parcel, index)
        val length = list.size
        parcel.writeInt(length)
        for (i in 0 until length) {
            val parcelable = list[i]
            if (parcelable == null) {
                parcel.writeInt(0)
            } else {
                val lengthPos = parcel.dataPosition()
                parcel.writeInt(1) // Placeholder.
                val start = parcel.dataPosition()
                // Unlike writeParcelableArray, elements here are always written with flags 0.
                parcelable.writeToParcel(parcel, 0)
                val end = parcel.dataPosition()
                parcel.setDataPosition(lengthPos)
                parcel.writeInt(end - start)
                parcel.setDataPosition(end)
            }
        }
        finishObjectHeader(parcel, headerPos)
    }

    fun beginObjectHeader(parcel: Parcel, index: Int): Int {
        // The header is the index with the upper 16 bits set, so index 3 gives 0xffff0003,
        // followed by a length slot filled in later.
        parcel.writeInt(index or 0xffff0000.toInt())
        // Placeholder.
        parcel.writeInt(0)
        // The returned position is where the payload starts; finishObjectHeader needs it to
        // compute and place the length.
        return parcel.dataPosition()
    }

    fun finishObjectHeader(parcel: Parcel, headerPos: Int) {
        val end = parcel.dataPosition()
        // The length slot sits 4 bytes before headerPos. A payload from 100 to 124 writes 24 at
        // 96, then moves back to 124 so writing continues after the payload.
        parcel.setDataPosition(headerPos - 4)
        parcel.writeInt(end - headerPos)
        parcel.setDataPosition(end)
    }

    fun writeSmallHeader(parcel: Parcel, index: Int, shiftedLength: Int) {
        // Packs the length into the upper 16 bits: index 2 with shiftedLength 8 gives 0x00080002,
        // with no separate length int.
        parcel.writeInt(index or (shiftedLength shl 16))
    }

    /** defaultMask 的位表示使用默认参数：1 = capacity，2 = onBufferOverflow */
    fun createChannel(capacity: Int, onBufferOverflow: S5.a_2?, defaultMask: Int): S5.g_2 {
        // Example: defaultMask 3 ignores both arguments, giving capacity 0 with SUSPEND, which
        // takes the S5.g_2(0, null) branch.
        val channelCapacity = if ((defaultMask and 1) != 0) 0 else capacity
        val overflow = if ((defaultMask and 2) != 0) S5.a_2.SUSPEND else onBufferOverflow
        // A SUSPEND overflow builds S5.g_2; any other overflow builds S5.q_2. The -1 (CONFLATED)
        // case accepts only SUSPEND and maps it to DROP_OLDEST with capacity 1. Int.MAX_VALUE
        // ignores the overflow argument.
        return when (channelCapacity) {
            -2 -> if (overflow == S5.a_2.SUSPEND) S5.g_2(S5.j_2.b, null) else S5.q_2(1, overflow, null)
            -1 -> {
                if (overflow != S5.a_2.SUSPEND) {
                    throw IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow")
                }
                S5.q_2(1, S5.a_2.DROP_OLDEST, null)
            }
            0 -> if (overflow == S5.a_2.SUSPEND) S5.g_2(0, null) else S5.q_2(1, overflow, null)
            Int.MAX_VALUE -> S5.g_2(Int.MAX_VALUE, null)
            else -> if (overflow == S5.a_2.SUSPEND) S5.g_2(channelCapacity, null) else S5.q_2(channelCapacity, overflow, null)
        }
    }

    fun checkPositivePx(px: Int) {
        if (px <= 0) {
            throw IllegalArgumentException("px must be > 0.")
        }
    }

    /** defaultMask 的位表示使用默认参数：4 = key，8 = closeable */
    fun createSource(path: n6.A_2, fileSystem: n6.o_2, key: String?, closeable: AutoCloseable?, defaultMask: Int): O0.p_2 {
        // Example: defaultMask 12 sets both bits, so key and closeable are both replaced with
        // null.
        val sourceKey = if ((defaultMask and 4) != 0) null else key
        val sourceCloseable = if ((defaultMask and 8) != 0) null else closeable
        return O0.p_2(path, fileSystem, sourceKey, sourceCloseable, null)
    }

    /** 计算字符串的 MD5，返回小写十六进制字符串 */
    fun md5(text: String?): String {
        // Null or empty input throws instead of returning a value.
        if (text == null || text.length == 0) {
            throw IllegalArgumentException("String to encript cannot be null or zero length")
        }
        val buffer = StringBuffer()
        try {
            val digest = MessageDigest.getInstance("MD5")
            digest.update(text.toByteArray(Charset.defaultCharset()))
            val bytes = digest.digest()
            for (i in bytes.indices) {
                val b = bytes[i]
                // Pads each byte to two hex digits: 0x0a becomes "0a" and 0xff becomes "ff", so a
                // full MD5 digest yields 32 characters.
                buffer.append(
                    if ((b.toInt() and 0xff) < 16) "0" + Integer.toHexString(bytes[i].toInt() and 0xff)
                    else Integer.toHexString(b.toInt() and 0xff)
                )
            }
        } catch (e: NoSuchAlgorithmException) {
            // If the digest can't be created, the result is whatever the buffer holds, which is
            // nothing.
            e.printStackTrace()
        }
        return buffer.toString()
    }


    fun convertResponse(response: Z5.O_2): X0.u_2 {
        // 响应头按小写名称分组
        val headers = LinkedHashMap<String, MutableList<String>>()
        for ((name, value) in response.f) {
            val key = name.lowercase(Locale.ROOT)
            headers.getOrPut(key) { ArrayList() }.add(value)
        }
        // Body is null when response.g is null.
        val body = response.g?.source()?.let { X0.v_2(it) }
        return X0.u_2(response.d, response.k, response.l, X0.s_2(headers.toMap()), body, response)
    }

    suspend fun buildRequest(request: X0.t_2): Z5.I_2 {
        val builder = Z5.H_2()
        builder.h(request.a)
        builder.e(request.b, null)
        val headersBuilder = Z5.v_2()
        for (entry in request.c.a.entries) {
            val key = entry.key
            // Each value in a key's list is passed to headersBuilder.d separately, so a key with
            // two values makes two calls.
            for (value in entry.value) {
                headersBuilder.d(key, value)
            }
        }
        builder.d(headersBuilder.e())
        return builder.b()
    }

    fun bufferSink(sink: n6.H_2): n6.C_2 {
        return n6.C_2(sink)
    }

    fun bufferSource(source: n6.J_2): n6.D_2 {
        return n6.D_2(source)
    }

    /**
     * Message comes first and the condition second; the message is used only when the condition is
     * false.
     */
    fun checkArgument(message: String, expression: Boolean) {
        if (!expression) {
            throw IllegalArgumentException(message)
        }
    }

    fun checkNotNegative(i: Int) {
        if (i < 0) {
            throw IllegalArgumentException()
        }
    }


    /**
     * t: Current time.
     * c: Change in value.
     * d: Duration of animation.
     * Start value is 0.
     */
    fun easeInOutCubic(t: Float, c: Float, d: Float): Float {
        // Time is rescaled so the first half of the duration maps to 0..1. With c=10 and d=1,
        // t=0.25 becomes 0.5 and gives 5*0.125=0.625.
        var t = t / (d / 2f)
        if (t < 1) return c / 2 * t * t * t + 0f

        // Second half: t=0.5 becomes 1, then -1, giving 10/2*(−1+2)=5; at t=d the value becomes 0
        // and the result is 10, the full change.
        t -= 2f

        return c / 2 * (t * t * t + 2) + 0f
    }



    /** 外部存储可用空间（KB），未挂载时返回 -1 */
    fun getExternalStorageFreeKb(): Long {
        val status = Environment.getExternalStorageState()
        // Only MEDIA_MOUNTED counts; any other state, including read-only mounts, returns -1.
        if (Environment.MEDIA_MOUNTED == status) {
            val path = Environment.getExternalStorageDirectory()
            val stat = StatFs(path.path)
            val blockSize = stat.blockSizeLong
            val availableBlockCount = stat.availableBlocksLong

            // Example: 1000 available blocks of 4096 bytes give 4096000 bytes, which is 4000 KB.
            return availableBlockCount * blockSize / 1024
        }
        return -1
    }

    /**
     * Passes parent so its layout params apply, but attachToRoot is false, so the caller must add
     * the view itself.
     */
    fun inflateView(parent: ViewGroup, layoutId: Int): View =
        LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

    /** 读取 res/raw/ 下的二进制文件 */
    fun readRawBytes(context: Context?, rawResId: Int): ByteArray? {
        // Returns null for a null context, resource id 0, or any exception while opening or
        // reading; the stream is closed in finally either way.
        if (context == null || rawResId == 0) return null
        var inputStream: InputStream? = null
        return try {
            inputStream = context.resources.openRawResource(rawResId)
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            buffer
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            try {
                inputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun  createSetupSelectionIntent(
        context: Context,
        mode: SelectionType,
        selected: String,
        countryOptions: List<SetupLanguageOptionBean>
    ): Intent {
        // Labels and values are built from the same list in the same order, so index i in
        // "setup_option_labels" pairs with index i in "setup_option_values".
        return Intent(context, SetupSelectionActivity::class.java)
            .putExtra("setup_mode", mode.name)
            .putExtra("setup_selected", selected)
            .putStringArrayListExtra(
                "setup_option_labels",
                ArrayList(countryOptions.map { it.label })
            )
            .putStringArrayListExtra(
                "setup_option_values",
                ArrayList(countryOptions.map { it.value })
            )
    }

    fun isGetsocknameError(e: AssertionError): Boolean {
        // True only when a cause is present and the message contains "getsockname failed".
        return e.cause != null && e.message != null && e.message!!.contains("getsockname failed")
    }

    fun isTracingEnabled(): Boolean {
        // The first try is used only while no reflective handle is cached; if Trace.isEnabled is
        // missing at runtime, the errors are swallowed and control falls through to reflection.
        try {
            if (isTagEnabledMethod == null) {
                return Trace.isEnabled()
            }
        } catch (e: NoSuchMethodError) {

        } catch (e: NoClassDefFoundError) {

        }

        try {
            if (isTagEnabledMethod == null) {
                val traceField = Trace::class.java.getField("TRACE_TAG_APP")
                traceTag = traceField.getLong(null)

                isTagEnabledMethod = Trace::class.java.getMethod("isTagEnabled", Long::class.javaPrimitiveType)
            }
            // A failure inside isTagEnabled is unwrapped and rethrown as a RuntimeException; any
            // other reflection failure is logged and returns false.
            return isTagEnabledMethod!!.invoke(null, traceTag) as Boolean
        } catch (e: InvocationTargetException) {
            val cause = e.cause
            if (cause is RuntimeException) {
                throw cause
            } else {
                throw RuntimeException(cause)
            }
        } catch (e: Exception) {
            Log.v("Trace", "Unable to call isTagEnabled via reflection", e)
        }

        return false
    }

    /**
     * 检测路径或数据是否为GIF
     */
    fun isGif(data: Any?): Boolean {
        // Strings are matched by a case-insensitive ".gif" ending, and byte arrays are checked by
        // JNI.bytesIsGif. Other types and any exception give false.
        return try {
            when (data) {
                is String -> data.uppercase(Locale.getDefault()).endsWith(".gif".uppercase(Locale.getDefault()))
                is ByteArray -> JNI.bytesIsGif(data)
                else -> false
            }
        } catch (e: Exception) {
            false
        }
    }


    /**
     * Build.VERSION_CODES.R is API level 30.
     */
    fun isAtLeastR(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    fun isFlagSet(): Boolean = Flags.isSet

    /**
     * Compares against API level 33, the level of Build.VERSION_CODES.TIRAMISU.
     */
    fun isAtLeastT(): Boolean = Build.VERSION.SDK_INT >= 33

}
