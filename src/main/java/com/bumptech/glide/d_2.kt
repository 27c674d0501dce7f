package com.bumptech.glide

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The project's window-insets controller base, kept under the name the files use: one subclass
 * per API level (30 and up, 26 to 29, older) shows the system bars and sets their icon style. Its
 * companion holds the time, device-id and web-page helpers the screens call.
 */
abstract class d_2 {

    /** Light (dark-icon) navigation bar when [light] is true. */
    abstract fun M(light: Boolean)

    /** Light (dark-icon) status bar when [light] is true. */
    abstract fun N(light: Boolean)

    /** Hides the system bars; they come back on a swipe from the edge. */
    abstract fun P()

    /** Shows the system bars of [types] (WindowInsetsCompat.Type bits; 7 is all bars). */
    abstract fun Q(types: Int)

    companion object {
        private val TIME_PATTERNS = arrayOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd")

        /**
         * A server time as epoch milliseconds: digits are seconds (10 or fewer) or milliseconds,
         * else a "yyyy-MM-dd HH:mm:ss" style date in the device's zone; null when blank or
         * unreadable.
         */
        @JvmStatic
        fun I(time: String?): Long? {
            val text = time?.trim().orEmpty()
            if (text.isEmpty()) return null
            if (text.all { it.isDigit() }) {
                val value = text.toLongOrNull() ?: return null
                return if (text.length <= 10) value * 1000 else value
            }
            for (pattern in TIME_PATTERNS) {
                val format = SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }
                val date = runCatching { format.parse(text) }.getOrNull()
                if (date != null) return date.time
            }
            return null
        }

        /** The device's Android id. */
        @SuppressLint("HardwareIds")
        @JvmStatic
        fun n(context: Context): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

        /** Opens [url] in the app's web page screen, titled [title]. */
        @JvmStatic
        fun S(activity: Activity, url: String, title: String?) {
            val intent = Intent()
                .setClassName(activity, "com.talvatro.tianju.ui.activity.AgreementWebActivity")
                .putExtra("direct_url", url)
                .putExtra("page_title", title.orEmpty())
            activity.startActivity(intent)
        }
    }
}
