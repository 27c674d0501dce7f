/*
 * Runs one of several small jobs on whatever thread executes it, chosen by the kind value that
 * each constructor sets, with obj1 to obj3 carrying that job's inputs. Kind 4 downloads an image
 * through Glide and saves a copy under the public DCIM folder, then shows a toast with the result.
 * Any kind not handled earlier, including the 9 set by the comment-panel constructor, finds a
 * target reply among the loaded replies and scrolls the panel's list so that reply sits at the
 * top. Other listed kinds do nothing.
 */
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
import app.comment2.CommentPanel
import app.ui2.DensityUtils
import app.ui2.PhotoLoadOptions as ImageSaver
import app.comment.CommentThreadState

/**
 * Each instance does its work once per run() call, and the fields set at construction are not
 * changed afterwards.
 */
class DispatchTask : Runnable {

    // Selects which task body run() performs.
    val kind: Int

    /**
     * What each slot holds depends on the constructor used, and the task bodies cast them to the
     * types they expect.
     */
    var obj1: Any? = null
    var obj2: Any? = null
    var obj3: Any? = null

    constructor() : super() { kind = 0 }

    /**
     * Kind 9 is not listed in run(), so it reaches scrollToComment, which reads obj1 as the thread
     * state, obj2 as the list whose view holders are searched and obj3 as the panel.
     */
    constructor(view: RecyclerView?, state: CommentThreadState?, recyclerView: RecyclerView?, panel: CommentPanel?) : super() {
        kind = 9
        obj1 = state
        obj2 = recyclerView
        obj3 = panel
    }

    /**
     * obj2 always gets a fixed tag string here instead of a caller value.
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

    /**
     * saveImage reads only obj2 and obj3, so the context must be non-null for the cast there to
     * succeed.
     */
    constructor(saver: ImageSaver?, context: Context?, source: Any?) : super() {
        kind = 4
        obj1 = saver
        obj2 = context
        obj3 = source
    }

    override fun run() {
        when (kind) {
            0 -> {} // the library's own internal work (androidx core's request executor reply), which the served androidx core does itself
            1 -> {} // the library's own internal work (androidx core's WindowInsetsAnimationCompat start dispatch), which the served androidx core does itself
            2 -> {} // the library's own internal work (Material's AppBarLayout fling), which the served Material does itself
            3 -> {} // the library's own internal work (an HTML image getter's URL loader with its byte cache and GIF decoder), which no code of the app creates; the served Glide loads images
            4 -> saveImage()
            5, 6 -> {} // the library's own internal work (Play services' lifecycle fragments replay LifecycleCallback), which the served play-services-base does itself
            7 -> {} // the library's own internal work (a toast utility's window and icon layout, AndroidUtilCode's ToastUtils), which no code of the app creates
            8 -> {} // the library's own internal work (Luban's compression worker and its start/success/error handler messages), which no code of the app creates; the served picture selector compresses itself
            else -> scrollToComment()
        }
    }

    private fun saveImage() {
        // These casts sit outside both try blocks, so a null or non-Context obj2 makes run() throw
        // instead of showing a toast.
        val ctx = obj2 as Context
        val source = obj3
        var shared3: File?
        try {
            val request = com.bumptech.glide.Glide.with(
                ctx
            ).downloadOnly().load(
                source
            )
            val future = request.submit()
            // get() blocks the calling thread until Glide has fetched the source into its cache
            // and returned the cached file, and any failure here leads to the failure toast below.
            shared3 = future.get() as File?
        } catch (e: Exception) {
            e.printStackTrace()
            shared3 = null
        }
        val localPath = shared3
        if (localPath == null) {
            DensityUtils.showToast(
                ctx, ctx.getString(2131887372)
            )
            return
        }
        try {
            // Files are grouped in a folder named after the package inside DCIM.
            val parent = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ctx.packageName)
            if (!parent.exists()) {
                parent.mkdirs()
            }
            // The current time in milliseconds becomes the file name, so a save at millis 1000
            // where fileExtension returns jpg is named 1000.jpg.
            val dest = File(parent, System.currentTimeMillis().toString() + "." + DensityUtils.fileExtension(localPath))
            val resultText: String
            // Below API 29 the file is written directly by path; from 29 on it goes through
            // MediaStore and dest is used only for its name.
            if (Build.VERSION.SDK_INT < 29) {
                // Deleting first means createNewFile always starts from an empty file.
                if (dest.exists()) {
                    dest.delete()
                }
                dest.createNewFile()
                FileOutputStream(dest).use { it2 ->
                    DensityUtils.copyStream(
                        it2, FileInputStream(localPath)
                    )
                }
                // Asks the media scanner to index the new file so galleries can list it.
                val intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
                intent.data = Uri.parse("file://" + dest.absolutePath)
                ctx.sendBroadcast(intent)
                resultText = ctx.getString(R.string.save_successful)
            } else {
                val metaMetaDataValues = ContentValues()
                metaMetaDataValues.put("_display_name", dest.name)
                metaMetaDataValues.put("mime_type", "image/*")
                // Falls back to the internal collection when external storage is not mounted.
                val collection: Uri = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else {
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI
                }
                metaMetaDataValues.put("relative_path", Environment.DIRECTORY_DCIM + "/" + ctx.packageName)
                // A pending entry stays hidden from other apps until is_pending is set back to 0
                // after the copy.
                metaMetaDataValues.put("is_pending", 1)
                val screeScanFilename = ctx.contentResolver.insert(collection, metaMetaDataValues)
                // A null insert result is a failure, but it still reaches the toast after the
                // branch.
                if (screeScanFilename == null) {
                    resultText = ctx.getString(2131887375)
                } else {
                    val resolver = ctx.contentResolver
                    try {
                        resolver.openOutputStream(screeScanFilename).use { it2 ->
                            DensityUtils.copyStream(
                                it2, FileInputStream(localPath)
                            )
                        }
                    } catch (e: Exception) {
                        // Removes the half-written entry before rethrowing, and the outer catch
                        // then shows the failure toast.
                        resolver.delete(screeScanFilename, null, null)
                        throw e
                    }
                    // Clearing leaves is_pending as the only column that the update changes.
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

    private fun scrollToComment() {
        val state = obj1 as CommentThreadState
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
        // The result is null when no holder is laid out at that position, including -1, and then
        // nothing scrolls or highlights.
        var targetTargetView = (
                (obj2 as RecyclerView)
            ).findViewHolderForAdapterPosition(foundPosition)?.itemView
        if (targetTargetView != null) {
            val scrollFinalHook = targetTargetView
            val heightOfView = Rect()
            scrollFinalHook.getDrawingRect(heightOfView)
            val panelHook = obj3 as CommentPanel
            // Converts the item's drawing rect into the panel list's coordinates, and ViewGroup
            // throws if the item view is not a descendant of that list.
            panelHook.recyclerView.offsetDescendantRectToMyCoords(
                scrollFinalHook, heightOfView
            )
            val scrollHelperHook = panelHook.recyclerView
            val top = heightOfView.top
            val paddingTop = scrollHelperHook.getPaddingTop()
            // Scrolls so the item's top lines up with the padded top edge, so a top of 500 with
            // padding 40 scrolls down by 460 pixels.
            scrollHelperHook.scrollBy(0, top - paddingTop)
            val cid = state.targetId
            // Highlighting runs only after a successful scroll and passes both the target reply id
            // and the root comment id.
            panelHook.presenter.highlightComment(
                cid, state.root.commentId
            )
        }
    }
}
