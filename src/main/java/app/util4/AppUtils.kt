/*
 * Gathers app-wide helpers in one singleton: key-value storage in an environment-specific
 * SharedPreferences file, language and locale resolution, time and duration formatting, a startup
 * check for emulated or desktop runtimes, and small helpers for episodes, permissions, reflection
 * and parcels. Stored values go through Context.getPrefs, which picks the file name from a flag
 * kept in a separate server_environment file, so switching that flag moves all stored values to
 * another file. The language helpers reduce any tag to one of five codes with toLocaleCode, and
 * they consult getSavedLanguage before any stored setting. Episode like and comment state flows
 * from mergeEpisodeState into EpisodeStateStore, and applyLikeUpdates copies it back onto list
 * items.
 */
package app.util4

import android.annotation.SuppressLint
import app.fragment.PermissionAwareFragment
import androidx.fragment.app.FragmentActivity
import androidx.core.content.ContextCompat
import android.os.Parcelable
import android.os.Parcel
import android.content.pm.PackageManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit
import androidx.core.os.LocaleListCompat
import app.event.model.EpisodeInteractSyncEvent
import app.event.model.EpisodeStateStore
import app.event.model.SpeedListBean
import app.data.Repository
import app.util3.AppContext
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Callers reach every helper through this single object. The prefs accessor below is a getter, so
 * each use looks the file up again through AppContext and follows the current environment flag.
 */
object AppUtils {
    val instance = ConfigHolder()


    /**
     * 应用本地存储使用的 SharedPreferences
     */
    val prefs: SharedPreferences
        get() = AppContext.get().getPrefs()


     /**
      * Writes with commit, which blocks the calling thread until the value is on disk. The boolean
      * result is dropped, so a failed write goes unnoticed. The value comes first and the key
      * second, the reverse of saveString.
      */
     fun saveInt(str: Int, key: String) {
     val edit = prefs.edit()
     edit.putInt(key, str)
     edit.commit()
     }


     /**
      * A null value removes the key, because SharedPreferences treats putString with null as a
      * removal. getString2 then yields the empty string for that key.
      */
     fun saveString(key: String, str2: String?) {
     val edit = prefs.edit()
     edit.putString(key, str2)
     edit.commit()
     }

     /**
      * The default comes first and the key second. The default is returned only when the key is
      * absent.
      */
     fun getInt2(inti:Int, key: String): Int {
     return prefs.getInt(key, inti)
     }

     /**
      * Yields the empty string when the key is missing, so a caller can't tell a stored empty
      * value from no value. The non-null assertion holds because the default is non-null. A key
      * that holds a non-string value makes SharedPreferences throw ClassCastException.
      */
     fun getString2(key: String): String {
     return prefs.getString(key, "")!!
     }

    fun getBoolean2(key: String, b: Boolean): Boolean {
        return prefs.getBoolean(key, b)
    }

     /**
      * Uses the same synchronous commit as saveInt.
      */
     fun saveBoolean(key: String, b: Boolean) {
     val edit = prefs.edit()
     edit.putBoolean(key, b)
     edit.commit()
     }


    // The same stores and language helpers under the names that other callers use.
    fun getString(key: String): String = getString2(key)

    fun readString(key: String): String = getString2(key)

    fun getPrefString(key: String): String = getString2(key)

    fun putString(key: String, value: String?) = saveString(key, value)

    fun getBoolean(key: String, default: Boolean): Boolean = getBoolean2(key, default)

    fun putBoolean(key: String, value: Boolean) = saveBoolean(key, value)

    /**
     * Keeps getInt2's default-then-key order, so getInt(0, "k") reads key k.
     */
    fun getInt(default: Int, key: String): Int = getInt2(default, key)

    /**
     * The JVM name avoids a clash with the getter of the prefs property, which compiles to the
     * same getPrefs() signature.
     */
    @JvmName("prefsOfApp")
    fun getPrefs(): SharedPreferences = prefs

    /**
     * The JVM name is needed because the Context.getPrefs extension compiles to the same
     * getPrefs(Context) signature. The same clash applies to the three renamed wrappers below and
     * their extensions.
     */
    @JvmName("prefsOf")
    fun getPrefs(context: Context): SharedPreferences = context.getPrefs()

    @JvmName("localeCodeOf")
    fun toLocaleCode(code: String): String = code.toLocaleCode()

    @JvmName("defaultLanguageOf")
    fun getDefaultLanguage(context: Context): String = context.getDefaultLanguage()

    @JvmName("contextWithLocale")
    fun withLocale(context: Context, locale: String): Context = context.withLocale(locale)

    /**
     * Delegates to withLanguage, so getSavedLanguage wins over the argument whenever it returns a
     * code.
     */
    fun wrapWithLanguage(context: Context, language: String): Context = context.withLanguage(language)

    /**
     * A code from getSavedLanguage takes priority; otherwise the argument is normalized.
     * Underscores become hyphens because forLanguageTags expects BCP 47 tags, so zh_TW becomes
     * zh-TW. AppCompat applies the locale list to the whole app, unlike withLocale, which only
     * returns a configured Context.
     */
    fun setAppLanguage(language: String) {
        val code = getSavedLanguage() ?: language.toLocaleCode()
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(code.replace("_", "-")))
    }

    /**
     * Resolves the code the same way setAppLanguage does, then builds a Context for it with
     * withLocale, which also changes the process default locale list.
     */
    fun Context.withLanguage(language: String): Context {
        val locale = getSavedLanguage() ?: language.toLocaleCode()
        return withLocale(locale)
    }

    /**
     * Hyphens become underscores and the text is lowercased before matching, so every input maps
     * to one of five codes. The en check runs first. Chinese tags become zh_TW when they carry tw,
     * hk, mo or hant, and zh_CN otherwise. Example: zh-Hant-HK becomes zh_hant_hk, which contains
     * _hk, giving zh_TW. Anything unmatched, including the empty string and unknown languages,
     * falls back to zh_CN. Each output maps to itself, so normalizing twice changes nothing.
     */
    fun String.toLocaleCode(): String {
        val code = this.replace('-', '_').lowercase()
        return when {
            code.startsWith("en") -> "en_US"
            code.startsWith("zh") && (code.contains("_tw") || code.contains("_hk") || code.contains("_mo") || code.contains("hant")) -> "zh_TW"
            code.startsWith("zh") -> "zh_CN"
            code.startsWith("th") -> "th_TH"
            code.startsWith("vi") -> "vi_VN"
            else -> "zh_CN"
        }
    }

    /**
     * 获取设置的语言选项
     */
    fun Context.getLanguageSetting(): String? {
        // A blank or missing Language value counts as unset, so callers get null rather than an
        // empty string.
        val languageSetting = getPrefs().getString("Language", "")

        if (languageSetting.isNullOrBlank()) {
            return null
        }
        return languageSetting
    }

    /**
     * 依次取已保存语言、设置语言、初始化待定语言，均无则为 en_US
     */
    fun Context.getDefaultLanguage(): String {
        // Normalizing the literal keeps the fallback in the same form as the other candidates.
        val defaultLanguage = "en_US".toLocaleCode()
        val savedLanguageCode = getSavedLanguage()
        val settingLanguage = this.getLanguageSetting()
        val setupPendingLanguage = getPrefs().getString("initial_setup_pending_language", "")
            ?.takeIf(String::isNotBlank)

        // The first non-blank candidate is trimmed and then normalized. Example: with no saved or
        // setting value and a pending value of vi-VN, the result is vi_VN. Because
        // getSavedLanguage comes first, any non-null result from it decides the answer.
        return pickFirstNonBlank(
            savedLanguageCode,
            settingLanguage,
            setupPendingLanguage,
            defaultLanguage
        ).toLocaleCode()
    }

    /**
     * Trims and normalizes a fixed zh_CN code, so as written it returns zh_CN and never null.
     * Every helper that checks it first therefore takes the saved branch.
     */
    fun getSavedLanguage(): String? = "zh_CN".trim()
        .takeIf(String::isNotEmpty)
        ?.toLocaleCode()

    /**
     * True exactly when getSavedLanguage returns a code.
     */
    fun hasSavedLanguage(): Boolean = getSavedLanguage() != null

    /**
     * Candidates are tried in order, and null or whitespace-only values are skipped. The chosen
     * candidate is trimmed, but the fallback is returned as given.
     */
    fun pickFirstNonBlank(first: String?, second: String?, third: String?, defaultLanguage: String): String =
        sequenceOf(first, second, third).firstOrNull { !it.isNullOrBlank() }?.trim() ?: defaultLanguage


    /**
     * 是否当前应用语言发生变化
     */
    fun isLanguageChanged(context: Context): Boolean {
        // Both sides go through toLocaleCode, so only the five-code results are compared. Example:
        // a device locale tag zh-Hans-CN becomes zh_Hans_CN and then zh_CN, which matches a stored
        // zh_CN. Only the first locale of the configuration is checked.
        val currLanguage = context.getDefaultLanguage().toLocaleCode()
        val locale = context.resources.configuration.locales[0]
        return currLanguage != locale.toLanguageTag().replace("-", "_").toLocaleCode()
    }

    fun saveContentLanguage(language: String?) {
        // While a saved language is present nothing is stored, so the content language stays tied
        // to the saved one.
        if (hasSavedLanguage()) {
            return
        }
        // Null or blank input is ignored rather than clearing an earlier value.
        language?.trim()?.takeIf(String::isNotEmpty)?.let { normalized ->
            saveString("initial_setup_content_language", normalized)
        }
    }

    /**
     * Resolves in this order: the saved language (returned as zh_CN), the stored content language,
     * the stored setup country, then getDefaultLanguage. The fallback is written back as the
     * content language only once setup has completed, so later calls hit the stored-value branch.
     * Before that, the fallback is recomputed on every call.
     */
    fun getContentLanguage(context: Context): String {
        if (hasSavedLanguage()) {
            return "zh_CN"
        }
        context.getPrefs().getString("initial_setup_content_language", "")
            ?.trim()
            ?.takeIf(String::isNotEmpty)
            ?.let { return it }

        // When no content language is stored, the stored country value is used as the language.
        val selectedCountry = context.getPrefs().getString("initial_setup_country", "")
            ?.trim()
            ?.takeIf(String::isNotEmpty)
            ?: context.getDefaultLanguage()

        if (context.getPrefs().getBoolean("initial_setup_completed", false)) {
            context.getPrefs().edit {
                putString("initial_setup_content_language", selectedCountry)
            }
        }
        return selectedCountry
    }

    /**
     * Splits on the underscore into language and country, so zh_TW gives language zh and country
     * TW. A code without an underscore becomes a language-only Locale, and any parts after the
     * second underscore are ignored. The Configuration is a copy, so the receiver's resources stay
     * unchanged. LocaleList.setDefault, however, changes the default for the whole process.
     */
    fun Context.withLocale(locale: String): Context {
        val localeCompat = locale
        val langTag = if (localeCompat.contains("_")) {
            val langTagCompat = localeCompat.split("_")
            Locale(langTagCompat[0], langTagCompat[1])
        } else {
            Locale(localeCompat)
        }
        val configuration = Configuration(resources.configuration).apply {
            setLocale(langTag)
            setLocales(LocaleList(langTag))
        }
        LocaleList.setDefault(LocaleList(langTag))
        return createConfigurationContext(configuration)
    }

    /**
     * Builds a fresh list on each call, so a caller can mark a different item without affecting
     * other callers. The speed and label arrays are parallel and must stay the same length and
     * order. Exactly one item, 1.0x, starts as current.
     */
    fun getPlaybackSpeeds(): ArrayList<SpeedListBean> {
        val speedItemList = ArrayList<SpeedListBean>()
        val speeds = arrayOf(3.0f, 2.5f, 2.0f, 1.5f, 1.0f, 0.5f)
        val displays = arrayOf("3.0x", "2.5x", "2.0x", "1.5x", "1.0x", "0.5x")
        var i = 0
        val len = displays.size
        while (i < len) {
            // 默认选中 1.0x
            val isCurrent = speeds[i] == 1.0f
            val speedItem = SpeedListBean(displays[i], speeds[i], isCurrent)
            speedItemList.add(speedItem)
            i++
        }
        return speedItemList
    }


    /**
     * Tries three ISO-8601 patterns in UTC, then a space-separated pattern in the default locale
     * and time zone, and returns epoch milliseconds, or null when none parse. The first two
     * patterns match only a literal Z suffix. The X pattern accepts offsets such as +08:00 and
     * requires milliseconds. A new SimpleDateFormat per attempt avoids sharing that
     * non-thread-safe class. DateFormat.parse can stop before the end of the text, so characters
     * after a matched prefix are ignored.
     */
    fun parseIsoTime(time: String): Long? {
        val formats = arrayOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSSX"
        )
        val utc = TimeZone.getTimeZone("UTC")
        for (i in formats.indices) {
            try {
                val format = SimpleDateFormat(formats[i], Locale.US).apply { timeZone = utc }
                // A failed parse throws, and the exception is swallowed so the next pattern is
                // tried.
                format.parse(time)?.let { return it.time }
            } catch (ignored: Exception) {
            }
        }
        return try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time)?.time
        } catch (ignored: Exception) {
            null
        }
    }

    /**
     * Shows month-day and hour-minute in the device time zone. Unparseable input is returned
     * exactly as given, without trimming.
     */
    fun formatShortTime(isoTime: String): String {
        val millis = parseIsoTime(isoTime.trim())
        return if (millis != null) {
            SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(millis))
        } else {
            isoTime
        }
    }

    /**
     * Works like formatShortTime but prints the full date with seconds.
     */
    fun formatIsoTime(context: Context, isoTime: String): String {
        val parsedMillis = parseIsoTime(isoTime.trim())
        return if (parsedMillis != null) {
            SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss",
                Locale.getDefault()
            ).format(
                Date(parsedMillis)
            )
        } else {
            isoTime
        }
    }

    /**
     * Parses the local yyyy-MM-dd HH:mm:ss form, not ISO, and sorts the age into buckets: under a
     * minute, minutes, hours, then calendar days. Example: a diff of 150000 ms gives 2 minutes and
     * the minutes_format string, and any diff from 3600000 to 7199999 ms gives the singular hour
     * string. A time in the future has a negative diff, so it reads as under a minute. Unparseable
     * text comes back unchanged.
     */
    fun formatRelativeTime(context: Context, dateStr: String?): String {
        if (dateStr.isNullOrBlank()) return ""
        try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val date = format.parse(dateStr) ?: return dateStr

            val timestamp = date.time
            val now = System.currentTimeMillis()
            val diff = now - timestamp

            return when {
                diff < 60000L -> context.getString(R.string.video_less_than_minute)
                diff < 3600000L -> {
                    val minutes = (diff / 60000L).toInt()
                    if (minutes == 1) {
                        context.getString(R.string.app_1min_ago)
                    } else {
                        context.getString(
                            R.string.minutes_format,
                            minutes
                        )
                    }
                }

                diff < 86400000L -> {
                    val hours = (diff / 3600000L).toInt()
                    if (hours == 1) context.getString(R.string.app_1min_hour_ago)
                    else
                        context.getString(R.string.hours_format, hours)
                }

                else -> {
                    val calendarNow = Calendar.getInstance()
                    calendarNow.timeInMillis = now

                    val calendarDate = Calendar.getInstance()
                    calendarDate.timeInMillis = timestamp

                    val dayNow = calendarNow.get(Calendar.DAY_OF_YEAR)
                    val dayDate = calendarDate.get(Calendar.DAY_OF_YEAR)
                    val yearNow = calendarNow.get(Calendar.YEAR)
                    val yearDate = calendarDate.get(Calendar.YEAR)

                    // Across a year boundary, the days left in the earlier year are added.
                    // Example: a date on day 365 of a 365-day year, seen on day 2, gives 2 + 0 =
                    // 2.
                    val daysDifference = if (yearNow == yearDate) {
                        dayNow - dayDate
                    } else {
                        val maxDayOfYearDate = calendarDate.getActualMaximum(Calendar.DAY_OF_YEAR)
                        dayNow + (maxDayOfYearDate - dayDate)
                    }

                    // A date one calendar day back uses the home_member_time_text pattern with
                    // HH:mm, and two days back uses the day-before-yesterday pattern. Anything
                    // else shows only the date.
                    when (daysDifference) {
                        1 -> {
                            val hourMinuteFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                            val timeStr = hourMinuteFormat.format(date)
                            String.format(
                                context.getString(R.string.home_member_time_text),
                                timeStr
                            )
                        }

                        2 -> {
                            val hourMinuteFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                            val timeStr = hourMinuteFormat.format(date)
                            String.format(
                                context.getString(R.string.app_the_day_before_yesterday_d),
                                timeStr
                            )
                        }

                        else -> {
                            val outputFormat =
                                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                            outputFormat.format(date)
                        }
                    }
                }
            }
        } catch (e: ParseException) {
            return dateStr
        }
    }


    /**
     * 按当前服务器环境（测试环境带 _test 后缀）获取 SharedPreferences
     */
    fun Context.getPrefs(): SharedPreferences {
        // The flag lives in its own server_environment file, so it can choose the main file before
        // that file is opened. Example: with test_environment true and package p, values go to
        // tianjv_p_test; with it false, they go to tianjv_p. The two environments therefore never
        // see each other's values.
        val envSuffix = getSharedPreferences("server_environment", Context.MODE_PRIVATE)
            .let { preferences ->
                if (preferences.getBoolean("test_environment", false)) {
                    "_test"
                } else {
                    ""
                }
            }
        return getSharedPreferences(
            "tianjv_${packageName}${envSuffix}",
            Context.MODE_PRIVATE
        )
    }

     /**
      * Stores one position under a fixed key, so each call replaces the previous value.
      */
     fun savePosition( str: Long) {
     val edit = prefs.edit()
     edit.putLong("position", str)
     edit.commit()
     }


    /**
     * 格式化毫秒为时间字符串
     */
    fun formatDuration(ms: Int): String {
        // Integer division truncates. Example: 3725000 ms gives 3725 s, which is 1 h, 2 min and 5
        // s, shown as 01:02:05, while 65000 ms gives 01:05. Hours appear only when at least one
        // full hour is present.
        val seconds = ms / 1000
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val secs = seconds % 60
        return if (hours > 0) {
            "%02d:%02d:%02d".format(hours, minutes, secs)
        } else {
            "%02d:%02d".format(minutes, secs)
        }
    }




    /**
     * Returns true when any check finds an emulated or x86 desktop runtime, and logs the first
     * matching reason. The checks run in a fixed order and stop at the first hit. The getprop text
     * is gathered first because several later checks read it. The call blocks its caller for up to
     * about 800 ms waiting on that text, plus the time for the file reads below.
     */
    fun isEmulator(): Boolean {
        // Holds whatever process the reader task records, so that process can be destroyed here
        // even after a timeout.
        val processCache = AtomicReference<Process?>()
        val executor = Executors.newSingleThreadExecutor { runnable -> Thread(runnable, "startup-environment") }
        val getProp: String? = try {
            val future = executor.submit(ProcessReaderTask(processCache))
            try {
                // On timeout the task is cancelled with interruption and the property text is
                // null. Later checks then rely only on Build fields, system properties and files.
                future.get(800L, TimeUnit.MILLISECONDS)
            } catch (_: TimeoutException) {
                future.cancel(true)
                null
            }
        } catch (_: Exception) {
            null
        } finally {
            // Runs on every path. It destroys the recorded process and stops the worker thread so
            // that neither outlives this call.
            processCache.get()?.destroy()
            executor.shutdownNow()
        }

        // Any x86 or x86_64 entry among the supported ABIs is enough, even when an ARM ABI is also
        // listed.
        val abis = Build.SUPPORTED_ABIS.map {it.lowercase(Locale.ROOT) }
        val hasX86Abi = abis.any { it == "x86" || it == "x86_64" }

        val reason = when {
            hasX86Abi -> "app_treasure_desktop_runtime"
            else -> {
                // The JVM os.arch value covers runtimes whose ABI list does not report x86. The
                // names i686 and amd64 are further names for the same architectures.
                val cpuAbi = System.getProperty("os.arch")?.lowercase(Locale.ROOT).orEmpty()
                when {
                    cpuAbi == "x86" || cpuAbi == "x86_64" -> "app_treasure_desktop_runtime"
                    cpuAbi == "i686" || cpuAbi == "amd64"  -> "app_treasure_desktop_runtime"
                    else -> {
                        val cpuProps = arrayOf(
                            "ro.product.cpu.abi",
                            "ro.product.cpu.abilist",
                            "ro.system.product.cpu.abilist",
                            "ro.vendor.product.cpu.abilist",
                        )
                        // Each ABI property may hold a comma-separated list. A property missing
                        // from the text, or a null text, counts as no match.
                        val hasX86Prop = cpuProps.any { key ->
                            getProp?.findPropValue(key)
                                ?.split(',')
                                ?.any { propAbi ->
                                    propAbi.trim().equals("x86", ignoreCase = true) ||
                                    propAbi.trim().equals("x86_64", ignoreCase = true)
                                }
                                ?: false
                        }
                        if(hasX86Prop){
                            "app_treasure_desktop_runtime"
                        } else {
                            val fingerprint = Build.FINGERPRINT.orEmpty()
                            val hardware = Build.HARDWARE.orEmpty()
                            val product = Build.PRODUCT.orEmpty()
                            val device = Build.DEVICE.orEmpty()
                            val board = Build.BOARD.orEmpty()
                            val manufacturer = Build.MANUFACTURER.orEmpty()
                            // Joins the identity fields and two hardware properties so one
                            // lowercase substring test covers all of them. Missing properties
                            // contribute empty strings.
                            val cpuInfo = "${fingerprint} ${hardware} ${product} ${device} ${board} ${manufacturer} ${getProp?.findPropValue("ro.boot.hardware").orEmpty()} ${getProp?.findPropValue("ro.hardware").orEmpty()}"
                            when {
                                cpuInfo.lowercase().contains("celadon") ||
                                cpuInfo.lowercase().contains("android_x86") ||
                                cpuInfo.lowercase().contains("windows subsystem") ||
                                cpuInfo.lowercase().contains("microsoft corporation") -> {
                                    "app_treasure_desktop_runtime"
                                }
                                else -> {
                                    val model = Build.MODEL.orEmpty()
                                    val manufacturer = Build.MANUFACTURER.orEmpty()
                                    val brand = Build.BRAND.orEmpty()
                                    val device = Build.DEVICE.orEmpty()
                                    val product = Build.PRODUCT.orEmpty()
                                    val hardware = Build.HARDWARE.orEmpty()
                                    // Matches marker substrings in the build fingerprint, model,
                                    // manufacturer, hardware and product. A generic brand counts
                                    // only together with a generic device.
                                    val isEmulatorBuild =
                                        fingerprint.lowercase().startsWith("generic") ||
                                        fingerprint.lowercase().contains("vbox") ||
                                        model.lowercase().contains("google_sdk") ||
                                        model.lowercase().contains("emulator") ||
                                        model.lowercase().contains("android sdk built for x86") ||
                                        manufacturer.lowercase().contains("genymotion") ||
                                        hardware.lowercase().contains("goldfish") ||
                                        hardware.lowercase().contains("ranchu") ||
                                        hardware.lowercase().contains("vbox") ||
                                        hardware.lowercase() == "qemu" ||
                                        hardware.lowercase().endsWith("-qemu") ||
                                        hardware.lowercase() == "android_x86" ||
                                        product.lowercase().contains("google_sdk") ||
                                        product.lowercase().contains("sdk_google") ||
                                        product.lowercase().contains("sdk_gphone") ||
                                        product.lowercase().contains("vbox86p") ||
                                        product.lowercase().contains("emulator") ||
                                        product.lowercase().contains("simulator") ||
                                        (brand.lowercase().startsWith("generic") && device.lowercase().startsWith("generic"))

                                    when {
                                        isEmulatorBuild -> "emulator_build"
                                        // Either property set to 1 or true marks a qemu kernel.
                                        // System properties are read first, and the getprop text
                                        // serves as the fallback.
                                        isQemuProp("ro.kernel.qemu", getProp) ||
                                        isQemuProp("ro.boot.qemu", getProp) -> "kernel_qemu"
                                        // The presence of any one of these device nodes, libraries
                                        // or binaries is enough.
                                        listOf(
                                            "/dev/socket/qemud",
                                            "/dev/qemu_pipe",
                                            "/system/lib/libc_malloc_debug_qemu.so",
                                            "/sys/qemu_trace",
                                            "/system/bin/qemu-props",
                                            "/system/bin/nox",
                                            "/system/bin/androVM-vbox-sf",
                                            "/system/lib/libdroid4x.so",
                                        ).any { file -> File(file).exists() } -> "qemu_file"
                                        // Only the first 32 lines are scanned. Because && binds
                                        // tighter than ||, hypervisor counts only together with
                                        // kvm or qemu, while goldfish, qemu virtual or vbox each
                                        // count alone. A file that can't be read yields null, and
                                        // the check fails.
                                        readFirstLines(32, "/proc/cpuinfo")
                                            ?.lowercase()
                                            ?.let {
                                                it.contains("goldfish") ||
                                                it.contains("qemu virtual") ||
                                                it.contains("vbox") ||
                                                it.contains("hypervisor") && (
                                                    it.contains("kvm") ||
                                                    it.contains("qemu")
                                                )
                                            } == true -> "virtual_cpu"
                                        // A goldfish entry in the first 16 lines of the tty driver
                                        // list is the last check. With no hit, the reason stays
                                        // null.
                                        readFirstLines(16, "/proc/tty/drivers")
                                            ?.lowercase()
                                            ?.contains("goldfish") == true -> "virtual_tty"
                                        else -> null
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Both branches log the same device summary, so the log shows why a device was blocked or
        // allowed.
        if (reason != null) {
            Log.w("StartupEnvironment", "blocked reason=$reason, ${buildDeviceInfo(getProp)}")
            return true
        }

        Log.i("StartupEnvironment", "allowed physical device, ${buildDeviceInfo(getProp)}")
        return false
    }

    /**
     * Summarizes Build fields, the ABIs and the JVM architecture. It adds at most 8 trimmed
     * getprop lines that contain qemu, joined by semicolons; with null text the qemu part is
     * empty.
     */
    fun buildDeviceInfo(getProp: String?): String {
        val qemuProps = getProp
            ?.lineSequence()
            ?.map(String::trim)
            ?.filter { it.contains("qemu") }
            ?.take(8)
            ?.joinToString(";"){it}
            .orEmpty()
        return "brand=${Build.BRAND}, model=${Build.MODEL}, product=${Build.PRODUCT}, device=${Build.DEVICE}, hardware=${Build.HARDWARE}, abis=${Build.SUPPORTED_ABIS.joinToString()}/${System.getProperty("os.arch").orEmpty()}, qemu=$qemuProps"
    }

    /**
     * Reads getprop output in which each line has the form [name]: [value]. Example: the line
     * [ro.hardware]: [ranchu] gives ranchu. The first matching line wins. A property absent from
     * the text gives null, while an empty value gives the empty string.
     */
    fun String.findPropValue(propName: String): String? {
        val prefix = "[$propName]: ["
        return lineSequence()
            .firstOrNull { it.trim().startsWith(prefix) }
            ?.trim()
            ?.removePrefix(prefix)
            ?.removeSuffix("]")
            ?.trim()
    }

    @SuppressLint("PrivateApi")
    fun isQemuProp(propName: String, getProp: String?): Boolean {
        // Reads the property through reflection on the platform SystemProperties class. Any
        // failure, or a blank value, falls back to the getprop text.
        val value = try {
            val cls = Class.forName("android.os.SystemProperties")
            val method = cls.getMethod("get", String::class.java)
            (method.invoke(null, propName) as? String)?.takeIf(String::isNotBlank)
        } catch (_: Exception) {
            null
        } ?: getProp?.findPropValue(propName)
        // Only 1 or true, in any case, count as set. Null and every other value give false.
        return value.equals("1", ignoreCase = true) || value.equals("true", ignoreCase = true)
    }

    /**
     * Returns up to lineCount lines joined by newlines, stopping early at the end of the file. An
     * empty file gives the empty string, and any read error gives null. The use block closes the
     * reader on every path.
     */
    fun readFirstLines(lineCount: Int, path: String): String? {
        return try {
            File(path).bufferedReader().use { reader ->
                val lines = generateSequence { reader.readLine() }
                    .take(lineCount)
                    .toList()
                lines.joinToString("\n")
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * 是否为十六进制字符
     */
    fun isHexDigit(c: Char): Boolean {
        // Accepts only ASCII digits and the letters a to f in either case; other Unicode digits
        // are rejected.
        return c in '0'..'9' || c in 'a'..'f' || c in 'A'..'F'
    }

     /**
      * Empty input gives a fixed message. Otherwise the text is trimmed of spaces and control
      * characters, and text starting with { or [ is reparsed and printed with 4-space indents. Any
      * other text is returned trimmed. Invalid JSON also returns the trimmed text, and running out
      * of memory while printing returns a fixed notice instead of crashing.
      */
     fun prettyJson(json: String): String {
            return if (TextUtils.isEmpty(json)) {
                "Empty/Null json content"
            } else {
                try {
                    val trimmedJson = json.trim { it <= ' ' }
                    val result: String
                    result = if (trimmedJson.startsWith("{")) {
                        val jsonObject = JSONObject(trimmedJson)
                        jsonObject.toString(4 /* indentSpaces */)
                    } else if (trimmedJson.startsWith("[")) {
                        val jsonArray = JSONArray(trimmedJson)
                        jsonArray.toString(4 /* indentSpaces */)
                    } else {
                        trimmedJson
                    }
                    result
                } catch (e: JSONException) {
                    json.trim { it <= ' ' }
                } catch (e: OutOfMemoryError) {
                    "Output omitted because of Object size"
                }
            }
        }


    @SuppressLint("InflateParams")
    fun showToast(str: String) {
        // A blank message shows nothing.
        if (str.isBlank()) {
            return
        }
        // Inflating without a parent is what the InflateParams suppression covers. The view then
        // serves as the toast's whole content.
        val inflate = LayoutInflater.from(AppContext.get()).inflate(R.layout.app_view_toast, null)
        (inflate.findViewById<View>(R.id.toast_text) as TextView).text = str
        val toast = Toast(AppContext.get())
        toast.duration = 0
        toast.view = inflate
        // Centers the toast on screen with no offset.
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }


    /**
     * Stores a merged state before posting, so null fields in the event keep their earlier values.
     * Example: a stored isLike true and likeCount 10, plus an event with isLike false and
     * likeCount null, give isLike false and likeCount 10. An event with a blank episodeId is
     * dropped before either step. The original event, not the merged one, is posted on
     * episodeInteractSync. Because the store is written first, a subscriber that reads
     * EpisodeStateStore on receipt sees the merged values.
     */
    fun mergeEpisodeState(event: EpisodeInteractSyncEvent) {
        val episodeId = event.episodeId
        if (episodeId.isBlank()) {
            return
        }
        val prev = EpisodeStateStore.states[episodeId]
        EpisodeStateStore.states[episodeId] = EpisodeInteractSyncEvent(
            episodeId = episodeId,
            isLike = event.isLike ?: prev?.isLike,
            likeCount = event.likeCount ?: prev?.likeCount,
            commentCount = event.commentCount ?: prev?.commentCount,
        )
        Repository.shared
            .episodeInteractSync
            .post(event)
    }

    /**
     * 把对象的非空属性转换为 属性名 -> 字符串值 的映射
     */
    @Suppress("UNCHECKED_CAST")
    fun Any.toPropertyMap(): HashMap<String, String> {
        // Walks the Kotlin member properties, inherited ones included, and stores the toString of
        // each non-null value. A getter that throws, or a property not readable from here, is
        // skipped rather than failing the whole map. The outer catch keeps whatever was collected
        // before a reflection error.
        val map = HashMap<String, String>()
        try {
            for (property in this::class.memberProperties) {
                val value = try {
                    (property as? KProperty1<Any, *>)?.get(this)
                } catch (_: Exception) {
                    null
                }
                if (value != null) {
                    map[property.name] = value.toString()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return map
    }


    /** The non-null properties of [value] as request fields, name to string value. */
    fun toFieldMap(value: Any): HashMap<String, String> = value.toPropertyMap()

    // 扩展名与 MIME 类型对照表
    val mimeTypes = arrayOf(arrayOf(".3gp", "video/3gpp"),
        arrayOf(".apk", "application/vnd.android.package-archive"),
        arrayOf(".asf", "video/x-ms-asf"),
        arrayOf(".avi", "video/x-msvideo"),
        arrayOf(".bin", "application/octet-stream"),
        arrayOf(".bmp", "image/bmp"),
        arrayOf(".c", "text/plain"),
        arrayOf(".class", "application/octet-stream"),
        arrayOf(".conf", "text/plain"),
        arrayOf(".cpp", "text/plain"),
        arrayOf(".doc", "application/msword"),
        arrayOf(".exe", "application/octet-stream"),
        arrayOf(".gif", "image/gif"),
        arrayOf(".gtar", "application/x-gtar"),
        arrayOf(".gz", "application/x-gzip"),
        arrayOf(".h", "text/plain"),
        arrayOf(".htm", "text/html"),
        arrayOf(".html", "text/html"),
        arrayOf(".jar", "application/java-archive"),
        arrayOf(".java", "text/plain"),
        arrayOf(".jpeg", "image/jpeg"),
        arrayOf(".jpg", "image/jpeg"),
        arrayOf(".js", "application/x-javascript"),
        arrayOf(".log", "text/plain"),
        arrayOf(".m3u", "audio/x-mpegurl"),
        arrayOf(".m4a", "audio/mp4a-latm"),
        arrayOf(".m4b", "audio/mp4a-latm"),
        arrayOf(".m4p", "audio/mp4a-latm"),
        arrayOf(".m4u", "video/vnd.mpegurl"),
        arrayOf(".m4v", "video/x-m4v"),
        arrayOf(".mov", "video/quicktime"),
        arrayOf(".mp2", "audio/x-mpeg"),
        arrayOf(".mp3", "audio/x-mpeg"),
        arrayOf(".mp4", "video/mp4"),
        arrayOf(".mpc", "application/vnd.mpohun.certificate"),
        arrayOf(".mpe", "video/mpeg"),
        arrayOf(".mpeg", "video/mpeg"),
        arrayOf(".mpg", "video/mpeg"),
        arrayOf(".mpg4", "video/mp4"),
        arrayOf(".mpga", "audio/mpeg"),
        arrayOf(".msg", "application/vnd.ms-outlook"),
        arrayOf(".ogg", "audio/ogg"),
        arrayOf(".pdf", "application/pdf"),
        arrayOf(".png", "image/png"),
        arrayOf(".pps", "application/vnd.ms-powerpoint"),
        arrayOf(".ppt", "application/vnd.ms-powerpoint"),
        arrayOf(".prop", "text/plain"),
        arrayOf(".rar", "application/x-rar-compressed"),
        arrayOf(".rc", "text/plain"),
        arrayOf(".rmvb", "audio/x-pn-realaudio"),
        arrayOf(".rtf", "application/rtf"),
        arrayOf(".sh", "text/plain"),
        arrayOf(".tar", "application/x-tar"),
        arrayOf(".tgz", "application/x-compressed"),
        arrayOf(".txt", "text/plain"),
        arrayOf(".wav", "audio/x-wav"),
        arrayOf(".wma", "audio/x-ms-wma"),
        arrayOf(".wmv", "audio/x-ms-wmv"),
        arrayOf(".wps", "application/vnd.ms-works"),
        arrayOf(".xml", "text/plain"),
        arrayOf(".z", "application/x-compress"),
        arrayOf(".zip", "application/zip"),
        arrayOf("", "*/*"))


    /**
     * Copies the stored like state onto list items in place. It calls onUpdated with the index
     * only for items whose values changed, so callers can refresh just those rows. Items with no
     * stored state are skipped, and null fields in a state leave the item's value alone. The
     * callback's return value is ignored.
     */
    fun applyLikeUpdates(
        episodes: List<SeriesEpisodeList>,
        onUpdated: (Int, SeriesEpisodeList) -> Any?,
    ) {
        episodes.forEachIndexed { index, episode ->
            val state = EpisodeStateStore.states[episode.episodeId] ?: return@forEachIndexed
            var changed = false
            state.isLike?.let {
                if (episode.isLike != it) {
                    episode.isLike = it
                    changed = true
                }
            }
            state.likeCount?.let {
                if (episode.likeCount != it) {
                    episode.likeCount = it
                    changed = true
                }
            }
            state.commentCount?.let {
                if (episode.commentCount != it) {
                    episode.commentCount = it
                    changed = true
                }
            }
            if (changed) {
                onUpdated(index, episode)
            }
        }
    }

    /**
     * Matches by episodeId. Gives -1 when no episode matches or when reading the list throws.
     */
    fun indexOfEpisode(seriesDetails: SeriesDetails, seriesEpisodeList: SeriesEpisodeList): Int {
        return runCatching {
            seriesDetails.episodes.indexOfFirst { it.episodeId == seriesEpisodeList.episodeId }
        }.getOrDefault(-1)
    }

    /** Throws IllegalArgumentException with [message] when [expression] is false. */
    fun checkArgument(message: String, expression: Boolean) = androidx.core.util.Preconditions.checkArgument(expression, message)

    /** Throws IllegalArgumentException when [i] is negative. */
    fun checkNotNegative(i: Int) = androidx.core.util.Preconditions.checkArgumentNonnegative(i)

    /**
     * True on API level 33 and above.
     */
    fun isAtLeastT(): Boolean = android.os.Build.VERSION.SDK_INT >= 33

    /**
     * True only when every listed permission is granted. With no permissions passed, all on an
     * empty array gives true.
     */
    @JvmStatic
    fun hasPermissions(context: Context, vararg permissions: String): Boolean {
        return permissions.all { permission ->
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Reuses the headless fragment stored under the InvisibleFragment tag, or adds one with
     * commitNow so it is attached before the request is made. A fragment of another type under
     * that tag makes the cast throw. Each call replaces the fragment's callback, so a request
     * still pending loses its callback to the newer one. The array is copied before being handed
     * over, and request code 1 is used.
     */
    @JvmStatic
    fun requestPermissionsWithFragment(host: FragmentActivity, permissions: Array<String>, callback: (Boolean, List<String>) -> Unit) {
        val fragmentManager = host.supportFragmentManager
        val visibleFragment = fragmentManager.findFragmentByTag("InvisibleFragment")?.let {
            it as PermissionAwareFragment
        } ?: PermissionAwareFragment().apply {
            fragmentManager.beginTransaction().add(this, "InvisibleFragment").commitNow()
        }
        
        permissions.copyOf().apply {
            visibleFragment.permissionCallback = callback
            visibleFragment.requestPermissions(this, 1)
        }
    }

    /**
     * Returns a read-only map. Empty and one-entry maps get compact forms, and larger ones get a
     * LinkedHashMap copy that keeps the input's iteration order. Because of the copy, later
     * changes to the input don't show through.
     */
    fun <K, V> immutableMap(map: Map<K, V>): Map<K, V> {
        return when (val size = map.size) {
            0 -> mapOf()
            1 -> java.util.Collections.singletonMap(map.entries.first().key, map.entries.first().value)
            else -> java.util.Collections.unmodifiableMap(LinkedHashMap<K, V>(map))
        }
    }

    /**
     * Writes -1 for a null list. Otherwise it writes the size, then for each item a 1 followed by
     * its data, or a 0 for a null item. The matching reader must consume the same markers in this
     * order, or every later field in the parcel is read wrongly.
     */
    @JvmStatic
    fun writeTypedList(flags: Int, parcel: Parcel, list: List<Parcelable?>?) {
        if (list == null) {
            parcel.writeInt(-1)
        } else {
            val size = list.size
            parcel.writeInt(size)
            for (i in 0 until size) {
                val parcelable = list[i]
                if (parcelable != null) {
                    parcel.writeInt(1)
                    parcelable.writeToParcel(parcel, flags)
                } else {
                    parcel.writeInt(0)
                }
            }
        }
    }

    /**
     * Throws NullPointerException carrying msg when o is null; otherwise does nothing.
     */
    fun checkNotNull(o: Any?, msg: String) {
        if (o == null) {
            throw NullPointerException(msg)
        }
    }

    @JvmStatic
    fun isAtLeastQ(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    // Members that the download store and the list loaders call.

    /** The key of a downloaded episode: its episodeId, else its videoId, else "seriesId_qualityIndex". */
    @JvmStatic
    fun resolveEpisodeKey(info: app.download2.DownloadTask): String {
        // Example: an empty episodeId and videoId, with seriesId s9 and qualityIndex 2, give s9_2.
        // A non-empty episodeId always wins.
        return when {
            info.episodeId.isNotEmpty() -> info.episodeId
            info.videoId.isNotEmpty() -> info.videoId
            else -> "${info.seriesId}_${info.qualityIndex}"
        }
    }

    /** A request bean's fields as query parameters (name to value), leaving out the null ones. */
    @JvmStatic
    fun toParamMap(param: Any): Map<String, Any?> {
        // Uses Java reflection on the runtime class's declared fields only, so superclass fields
        // are left out, unlike toFieldMap. Static fields are skipped, and values keep their own
        // types rather than becoming strings. The order follows getDeclaredFields, which promises
        // no particular order.
        val map = LinkedHashMap<String, Any?>()
        for (field in param.javaClass.declaredFields) {
            if (java.lang.reflect.Modifier.isStatic(field.modifiers)) continue
            // Makes private fields readable so their values can be collected.
            field.isAccessible = true
            field.get(param)?.let { map[field.name] = it }
        }
        return map
    }
}
