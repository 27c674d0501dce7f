package com.bumptech.glide

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.view.View
import androidx.viewbinding.ViewBindings
import com.lxj.xpopup.XPopup
import com.talvatro.tianju.ui.popup.LoadingPopup
import java.lang.ref.WeakReference
import org.json.JSONObject
import java.io.File
import java.util.Locale

/**
 * The project's own view and file helpers, kept under the name the files call them by. Gallery
 * loaders extend it and receive pages of media through [L].
 */
open class e_2 {

    /** Receives one loaded page of media; [hasMore] tells whether another page follows. */
    open fun L(list: ArrayList<*>, hasMore: Boolean) {}

    companion object {
        /**
         * Shows the loading popup over [activity] unless one already shows; with [cancelable] a
         * back press or a touch outside closes it.
         */
        @JvmStatic
        fun b0(activity: Activity, cancelable: Boolean) {
            if (activity.isFinishing || LoadingPopup.current?.get() != null) return
            val popup = LoadingPopup(activity)
            LoadingPopup.current = WeakReference(popup)
            XPopup.Builder(activity).dismissOnBackPressed(cancelable).dismissOnTouchOutside(cancelable)
                .asCustom(popup).show()
        }

        @JvmStatic
        fun a0(activity: Activity) = b0(activity, true)

        /** Closes the loading popup, if one shows. */
        @JvmStatic
        fun t() {
            LoadingPopup.current?.get()?.dismiss()
            LoadingPopup.current = null
        }

        /** findChildViewById: the view with [id] among the children of [view], or null. */
        @JvmStatic
        fun <T : View> v(view: View, id: Int): T? = ViewBindings.findChildViewById(view, id)

        /** A byte count for people: 512 gives "512B", 1536 gives "1.5KB", 3 MiB gives "3.0MB". */
        @JvmStatic
        fun x(size: Long): String {
            if (size < 1024) return "${size.coerceAtLeast(0)}B"
            val units = arrayOf("KB", "MB", "GB", "TB")
            var value = size / 1024.0
            var unit = 0
            while (value >= 1024 && unit < units.size - 1) {
                value /= 1024
                unit++
            }
            return String.format(Locale.US, "%.1f%s", value, units[unit])
        }

        /**
         * The sort column a home column's [parameter] names: the "orderByColumn" value of a JSON
         * object or of a query string, else the parameter itself.
         */
        @JvmStatic
        fun Q(parameter: String?): String {
            val text = parameter?.trim().orEmpty()
            if (text.startsWith("{")) {
                return runCatching { JSONObject(text).optString("orderByColumn", "") }.getOrDefault("")
            }
            if (text.contains("=")) {
                val query = Uri.parse("?" + text.substringAfter('?'))
                return query.getQueryParameter("orderByColumn").orEmpty()
            }
            return text
        }

        /**
         * A new file for a camera capture: [type] 2 is a video (".mp4" and the movies folder), any
         * other an image (".jpg" and the pictures folder). A blank [fileName] gets a time-stamped
         * name; a blank [dir] means the app's own external folder of that kind.
         */
        @JvmStatic
        fun o(context: Context, type: Int, fileName: String?, suffix: String?, dir: String?): File {
            val isVideo = type == 2
            val folder = if (!dir.isNullOrBlank()) {
                File(dir)
            } else {
                val kind = if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES
                context.getExternalFilesDir(kind) ?: File(context.filesDir, kind)
            }
            folder.mkdirs()
            val extension = if (suffix.isNullOrBlank()) (if (isVideo) ".mp4" else ".jpg") else suffix
            val name = if (fileName.isNullOrBlank()) {
                (if (isVideo) "VID_" else "IMG_") + System.currentTimeMillis() + extension
            } else {
                fileName
            }
            return File(folder, name)
        }
    }
}
