package app.task

import android.animation.ValueAnimator
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.api.internal.LifecycleCallback
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CommentListBean
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import base.PermissionChecker
import base.VisibilityCallback
import app.comment2.CommentPanel
import compat.AnimationCompat
import compat.BigDecimalFormatter
import files.FileRequest
import files.FileWorker
import app.data.FilterHeadBinding
import gif.GifDecoder
import gif.GifDrawable
import app.util4.ImageLoader
import app.ui2.DensityUtils
import app.ui2.PhotoLoadOptions as ImageSaver
import toast.BackgroundPoster
import request.DismissAction
import toast.DownloadTask
import app.home.EpisodeLoadCoroutine
import toast.KeyboardUtils
import toast.ToastBuilder
import url.UrlUtils
import app.comment.CommentThreadState
import worker.BackgroundTask

/**
 * Runnable whose work is picked by kind. obj1, obj2 and obj3 hold that task's arguments, and their
 * types depend on kind, so every argument must be stored in the slot its run branch casts it from.
 */
class DispatchTask : Runnable {

    // Selects which task body run() performs.
    val kind: Int

    var obj1: Any? = null
    var obj2: Any? = null
    var obj3: Any? = null

    constructor() : super() { kind = 0 }

    constructor(view: View?, animation: AnimationCompat?, binding: FilterHeadBinding?, animator: ValueAnimator?) : super() {
        kind = 1
        obj1 = view
        obj2 = binding
        obj3 = animator
    }

    constructor(view: RecyclerView?, state: CommentThreadState?, recyclerView: RecyclerView?, panel: CommentPanel?) : super() {
        kind = 9
        obj1 = state
        obj2 = recyclerView
        obj3 = panel
    }

    constructor(text: CharSequence?) : super() {
        kind = 7
        obj1 = ToastBuilder.defaultBuilder
        obj2 = null
        obj3 = text
    }

    /**
     * obj2 is the key that the lifecycle replay uses to read this callback's Bundle from the saved
     * state. kind comes from the caller and should be 5 or 6.
     */
    constructor(owner: Any?, callback: LifecycleCallback?, arg3: Int) : super() {
        kind = arg3
        obj3 = owner
        obj1 = callback
        obj2 = "ConnectionlessLifecycleHelper"
    }

    constructor(owner: Any?, first: Any?, second: Any?, arg4: Int) : super() {
        kind = arg4
        this.obj3 = owner
        this.obj1 = first
        this.obj2 = second
    }

    constructor(saver: ImageSaver?, context: Context?, source: Any?) : super() {
        kind = 4
        obj1 = saver
        obj2 = context
        obj3 = source
    }

    /**
     * Any kind other than 0 to 8 falls through to scrollToComment, so an unexpected kind casts the
     * slots as comment arguments.
     */
    override fun run() {
        when (kind) {
            0 -> {} // the library's own internal work (androidx core's request executor reply), which the served androidx core does itself
            1 -> startAnimation()
            2 -> {} // the library's own internal work (Material's AppBarLayout fling), which the served Material does itself
            3 -> loadImage()
            4 -> saveImage()
            5, 6 -> {} // the library's own internal work (Play services' lifecycle fragments replay LifecycleCallback), which the served play-services-base does itself
            7 -> showToast()
            8 -> loadFile()
            else -> scrollToComment()
        }
    }

    /**
     * If the callable throws, the exception is dropped and the callback is still posted, with a
     * null result.
     */
    private fun startAnimation() {
        val bindingFilterViewHolder = obj2 as FilterHeadBinding
        BigDecimalFormatter.bind(obj1 as View, bindingFilterViewHolder)
        val filterAnimator = obj3 as ValueAnimator
        filterAnimator.start()
    }

    private fun loadImage() {
        val result = obj3 as ImageLoader?
        val keyURL = obj1 as String?
        try {
            // A null or empty URL does nothing and posts no result.
            if (!TextUtils.isEmpty(keyURL)) {
                // The cache is keyed by the MD5 hex of the URL. Only non-null bytes are stored, so
                // a failed download is retried on the next request.
                val md5Key = UrlUtils.md5Hex(keyURL)
                var cachedBytes = result!!.cache.get(md5Key) as ByteArray?
                if (cachedBytes == null) {
                    cachedBytes = ImageLoader.loadBytes(keyURL)
                    if (cachedBytes != null) {
                        result.cache.put(md5Key, cachedBytes)
                    }
                }
                val interlineSeeder = cachedBytes
                if (interlineSeeder != null) {
                    // GIF handling is chosen from the URL alone, not from the downloaded bytes.
                    val gifProbe = UrlUtils.isGif(keyURL)
                    var finalDrawable: Drawable
                    if (gifProbe) {
                        finalDrawable = GifDrawable(
                            GifDecoder(interlineSeeder)
                        )
                    } else {
                        val bitmapSeed = BitmapFactory.decodeByteArray(interlineSeeder, 0, interlineSeeder.size)
                        finalDrawable = BitmapDrawable(
                            Resources.getSystem(), bitmapSeed
                        )
                    }
                    // The drawable is handed to the loader's handler. Nothing is posted if any
                    // step throws.
                    result.handler.post(
                        PictureTask(
                            17,
                            this, finalDrawable
                        )
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun saveImage() {
        val ctx = obj2 as Context
        val source = obj3
        var shared3: File?
        // The file is fetched through a future completed on the direct executor, so get() blocks
        // this thread until the file is ready or the request fails.
        try {
            val request = com.bumptech.glide.Glide.with(
                ctx
            ).downloadOnly().load(
                source
            )
            val future = request.submit()
            shared3 = future.get() as File?
        } catch (e: Exception) {
            e.printStackTrace()
            shared3 = null
        }
        val localPath = shared3
        // A failed download ends here with a toast, and nothing is written.
        if (localPath == null) {
            DensityUtils.showToast(
                ctx, ctx.getString(2131887372)
            )
            return
        }
        try {
            val parent = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ctx.packageName)
            if (!parent.exists()) {
                parent.mkdirs()
            }
            // The name is the current time in milliseconds plus the source extension, for example
            // "<millis>.gif", so saves made in the same millisecond share a name.
            val dest = File(parent, System.currentTimeMillis().toString() + "." + DensityUtils.fileExtension(localPath))
            val resultText: String
            // Below API 29 the file is written straight into DCIM/<package name>, and a media scan
            // broadcast makes it visible in the gallery.
            if (Build.VERSION.SDK_INT < 29) {
                if (dest.exists()) {
                    dest.delete()
                }
                dest.createNewFile()
                FileOutputStream(dest).use { it2 ->
                    DensityUtils.copyStream(
                        it2, FileInputStream(localPath)
                    )
                }
                val intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
                intent.data = Uri.parse("file://" + dest.absolutePath)
                ctx.sendBroadcast(intent)
                resultText = ctx.getString(R.string.save_successful)
            } else {
                val metaMetaDataValues = ContentValues()
                metaMetaDataValues.put("_display_name", dest.name)
                metaMetaDataValues.put("mime_type", "image/*")
                val collection: Uri = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else {
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI
                }
                metaMetaDataValues.put("relative_path", Environment.DIRECTORY_DCIM + "/" + ctx.packageName)
                // is_pending=1 hides the entry from other apps until the copy finishes. Clearing
                // it below publishes the entry.
                metaMetaDataValues.put("is_pending", 1)
                val screeScanFilename = ctx.contentResolver.insert(collection, metaMetaDataValues)
                // insert returns null when MediaStore refuses the row, and that case shows the
                // failure toast.
                if (screeScanFilename == null) {
                    resultText = ctx.getString(2131887375)
                } else {
                    val resolver = ctx.contentResolver
                    resolver.openOutputStream(screeScanFilename).use { it2 ->
                        DensityUtils.copyStream(
                            it2, FileInputStream(localPath)
                        )
                    }
                    metaMetaDataValues.clear()
                    metaMetaDataValues.put("is_pending", 0)
                    resolver.update(screeScanFilename, metaMetaDataValues, null, null)
                    resultText = ctx.getString(R.string.save_successful)
                }
            }
            DensityUtils.showToast(ctx, resultText)
        } catch (e: Exception) {
            e.printStackTrace()
            DensityUtils.showToast(ctx, ctx.getString(2131887375))
        }
    }

    private fun showToast() {
        BackgroundPoster.post(
            BackgroundTask(
                4
            )
        )
        // current is a weak reference, so it does not by itself keep the toast alive.
        val tb = obj1 as ToastBuilder
        val watcher = KeyboardUtils.application()
        val watchers = VisibilityCallback(
            watcher
        )
        var toastObserver: EpisodeLoadCoroutine
        if (PermissionChecker.check(watchers.value) && !Settings.canDrawOverlays(KeyboardUtils.application())) {
            toastObserver = DismissAction(tb)
        } else {
            // The window type depends on the API level and the overlay permission. Without the
            // permission on API 25 and later, the builder-based DownloadTask is used.
            val sdkVersion = Build.VERSION.SDK_INT
            if (sdkVersion < 25) {
                toastObserver = DownloadTask(2005)
            } else {
                if (Settings.canDrawOverlays(KeyboardUtils.application())) {
                    if (sdkVersion >= 26) {
                        toastObserver = DownloadTask(2038)
                    } else {
                        toastObserver = DownloadTask(2002)
                    }
                } else {
                    toastObserver = DownloadTask(tb, 0)
                }
            }
        }

        ToastBuilder.current = WeakReference(toastObserver)
        // A caller-supplied view replaces the toast content as is, and no text or icons are
        // applied to it.
        val layoutView = obj2 as View?
        if (layoutView != null) {
            toastObserver.contentView = layoutView
            toastObserver.toast.setView(layoutView)
        } else {
            val toastBuilder = toastObserver.builder
            val defaultBg = "dark" == null
            val iconIds = toastBuilder.icons
            val message = obj3 as CharSequence?
            if (defaultBg || "light" == null || iconIds[0] != null || iconIds[1] != null || iconIds[2] != null || iconIds[3] != null) {
                val manager = KeyboardUtils.application().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val layoutView2 = manager.inflate(R.layout.toast_view, null)
                val messageView = layoutView2.findViewById<TextView>(android.R.id.message)
                if (defaultBg) {
                    // mutate() keeps the colour change from spreading to other users of the same
                    // background drawable.
                    val shapeDrawable = layoutView2.background.mutate() as GradientDrawable
                    shapeDrawable.setColor(Color.parseColor("#BB000000"))
                    messageView.setTextColor(Color.WHITE)
                }
                messageView.setText(message)
                if (iconIds[0] != null) {
                    val iconView1 = layoutView2.findViewById<View>(R.id.toast_icon_left)
                    iconView1.background = iconIds[0]
                    iconView1.visibility = View.VISIBLE
                }
                if (iconIds[1] != null) {
                    val iconView2 = layoutView2.findViewById<View>(R.id.toast_icon_top)
                    iconView2.background = iconIds[1]
                    iconView2.visibility = View.VISIBLE
                }
                if (iconIds[2] != null) {
                    val iconView3 = layoutView2.findViewById<View>(R.id.toast_icon_right)
                    iconView3.background = iconIds[2]
                    iconView3.visibility = View.VISIBLE
                }
                if (iconIds[3] != null) {
                    val iconView4 = layoutView2.findViewById<View>(R.id.toast_icon_bottom)
                    iconView4.background = iconIds[3]
                    iconView4.visibility = View.VISIBLE
                }
                toastObserver.contentView = layoutView2
                toastObserver.toast.setView(layoutView2)
            } else {
                // The platform toast view is reused when it has a message TextView. Otherwise
                // toast_view is inflated, so contentView is non-null at the text assignment.
                val toastView = toastObserver.toast.view
                toastObserver.contentView = toastView
                if (toastView == null || toastView.findViewById<View>(android.R.id.message) == null) {
                    val manager2 = KeyboardUtils.application().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val inflated = manager2.inflate(R.layout.toast_view, null)
                    toastObserver.contentView = inflated
                    toastObserver.toast.setView(inflated)
                }
                toastObserver.contentView!!.findViewById<TextView>(android.R.id.message).text = message
            }
            toastObserver.show()
        }
        toastObserver.dismiss()
    }

    private fun loadFile() {
        val jsfileProcessRequest = obj2 as FileRequest
        val fileWorker = obj3 as FileWorker
        // Messages to the worker's handler: what 1 on start, 0 on completion with the request
        // index and the file (possibly null), 2 on failure. The completion and failure messages
        // carry the source under "source".
        try {
            val handler = fileWorker.handler
            val msg = handler.obtainMessage(1)
            handler.sendMessage(msg)
            val local_pictureFile: File? = try {
                fileWorker.load(obj1 as Context?, jsfileProcessRequest)
            } finally {
                FileRequest.resetLock()
            }
            val y = fileWorker.handler.obtainMessage(0)
            y.arg1 = jsfileProcessRequest.index()
            y.obj = local_pictureFile
            val bnb = Bundle()
            bnb.putString("source", jsfileProcessRequest.source())
            y.data = bnb
            fileWorker.handler.sendMessage(y)
        } catch (e: Exception) {
            val failure = fileWorker.handler.obtainMessage(2)
            failure.arg1 = jsfileProcessRequest.index()
            val bnb = Bundle()
            bnb.putString("source", jsfileProcessRequest.source())
            failure.data = bnb
            fileWorker.handler.sendMessage(failure)
        }
    }

    private fun scrollToComment() {
        val state = obj1 as CommentThreadState
        // Stays -1 when the target is not among the loaded replies. No holder exists for -1, so
        // nothing scrolls.
        var foundPosition = -1
        var h = 0
        @Suppress("UNCHECKED_CAST")
        for (bean in state.loadedReplies as List<CommentListBean>) {
            if (bean.commentId == state.targetId) {
                foundPosition = h
                break
            }
            h++
        }
        // Null also when the target row is not currently laid out on screen.
        var targetTargetView = (
                (obj2 as RecyclerView)
            ).findViewHolderForAdapterPosition(foundPosition)?.itemView
        if (targetTargetView != null) {
            val scrollFinalHook = targetTargetView
            val heightOfView = Rect()
            scrollFinalHook.getDrawingRect(heightOfView)
            val panelHook = obj3 as CommentPanel
            // Converts the row's bounds into recycler coordinates so that top is measured from the
            // list's own top.
            panelHook.recyclerView.offsetDescendantRectToMyCoords(
                scrollFinalHook, heightOfView
            )
            val scrollHelperHook = panelHook.recyclerView
            val top = heightOfView.top
            val paddingTop = scrollHelperHook.getPaddingTop()
            // Scrolls so the row's top meets the padded top edge. For example, top 640 with
            // padding 40 scrolls by 600.
            scrollHelperHook.scrollBy(0, top - paddingTop)
            val cid = state.targetId
            panelHook.presenter.focusReply(
                cid, state.root.commentId
            )
        }
    }
}
