/*
 * Wraps one untyped target object and an integer kind, and implements many unrelated listener and
 * adapter interfaces by casting target to whatever type each method needs. Each constructor fixes
 * kind and stores or builds the target, so callers must only call methods that match the stored
 * target; any other call fails with a ClassCastException. The stream helpers read from an
 * InputStream target, the ContentInfo accessors read a ContentInfo target, and the two resume
 * methods complete a PendingContinuation target if it is still active. The companion lazily builds
 * a shared holder around a MediaSessionConfig, which is the target that findAndShowLayout expects.
 */
package app.holder

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Parcel
import android.util.Log
import android.view.ContentInfo
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.profileinstaller.ProfileInstallReceiver
import app.activity.ActivityResultListener
import app.animation.Tween
import app.asset.AssetSink
import app.async.PendingContinuation
import com.kingja.loadsir.callback.Callback as StateCallback
import app.compat.AppHolder
import app.compat.EndOfStreamException
import app.concurrent.AppThreadFactory
import app.data.MediaSessionConfig
import app.error.RequestException
import app.gms.BaseProxy
import app.gms.ResultBinderCallback
import app.gms.ServiceClient
import app.gms.ServiceProxy
import app.gms.ServiceRequest
import app.task.DispatchTask
import app.install.DiagnosticsListener
import app.media.MediaItem
import app.player.DismissListener
import app.player.ProgressListener
import app.request.CreatorViewModel
import app.result.ResponseData
import app.result.ResultCallback
import app.selection.MediaResultListener
import app.loadstate.LayoutTarget
import app.tasks.TaskSource
import app.ui2.PhotoLoadOptions
import app.util.CancelListener
import app.util4.AppUtils
import app.view.ContentInfoSource
import app.wheel.ItemSelectedListener
import com.bumptech.glide.load.data.DataRewinder
import com.google.gson.internal.ObjectConstructor
import com.kingja.loadsir.core.LoadLayout
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.activity.EditProfileActivity
import com.lxj.xpopup.core.ImageViewerPopupView
import picture.gallery.PickerHost
import picture.gallery.TaggedRunnable
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.lang.ref.SoftReference
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.concurrent.Executors
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.Result

/**
 * Which interface methods work depends on the runtime type of target. The methods with empty
 * bodies meet an interface but do nothing.
 */
class TaggedHolder : AppHolder, EpisodeSelectListener, DataRewinder<Any>, AssetSink, ActivityResultListener,
    ContentInfoSource, CancelListener, ProgressListener, DismissListener, ResultCallback, ObjectConstructor<Any?>,
    DiagnosticsListener, ItemSelectedListener, MediaResultListener {
    /**
     * Set once by the primary constructor. In this class, toString only checks for the value 10.
     */
    @JvmField
    val kind: Int
    /**
     * Mutable and nullable. Every method that uses it casts it to the type it needs, so a wrong
     * type only fails when that method is called.
     */
    @JvmField
    var target: Any? = null

    constructor(kind: Int) {
        this.kind = kind
    }

    constructor(target: Any?, kind: Int) : this(kind) {
        this.target = target
    }

    /**
     * The activity is held through a SoftReference, so this holder does not keep it strongly
     * reachable.
     */
    constructor(activity: Activity?) : this(12) {
        target = SoftReference(activity)
        SoftReference<Any?>(null)
    }

    constructor(info: ContentInfo) : this(10) {
        target = info
    }

    constructor(editText: EditText) : this(22) {
        AppUtils.checkNotNull(editText, "editText cannot be null")
        // The target is the emoji helper that wraps the field, not the EditText itself.
        target = androidx.emoji2.viewsintegration.EmojiEditTextHelper(editText)
    }

    constructor(keys: Array<Tween>) : this(4) {
        target = keys
    }

    constructor(threadFactory: AppThreadFactory) : this(18) {
        // There are no core threads, the thread count has no practical limit and the queue is a
        // SynchronousQueue, so each task goes straight to an idle thread or a new one. Idle
        // threads end after 60 seconds.
        target = ThreadPoolExecutor(
            0,
            Int.MAX_VALUE,
            60L,
            TimeUnit.SECONDS,
            SynchronousQueue<Runnable>(),
            threadFactory
        ) // 创建一个线程池
    }

    private fun clearState() {
    }


    /**
     * 在单线程池中为当前图片执行任务
     */
    fun loadImageAsync(){
       // The target must be the popup. The current image path is taken from its list A at
       // realPosition, and each call runs the DispatchTask on a newly created single-thread
       // executor.
       val popupView = target as ImageViewerPopupView
        val mContext = popupView.context
        val options = popupView.B
        val path = popupView.A[popupView.realPosition]
        Executors.newSingleThreadExecutor().execute(DispatchTask(options as PhotoLoadOptions, mContext, path))
    }

    //resume the coroutine with the result
    fun resumeWithResult(o: Any?) {
        val m = o as ResponseData
        val result = target as PendingContinuation
        // The response is only delivered while isActive reports true; otherwise it is dropped.
        if (result.isActive()) {
            result.resumeWith(Result.success(m))
        }
    }

    /**
     * The callback binder is written before the request key, and the receiving side must read the
     * parcel fields in that same order. The parcel is then sent one-way with code 2.
     */
    override fun writeBinderToParcel(connection: Any?, tracker: Any?) {
        val client: com.google.android.gms.common.internal.a_2 = connection as ServiceClient
        val taskSource = tracker as TaskSource
        val ref = target as ServiceRequest
        val callback = ResultBinderCallback(taskSource)
        val packetData: BaseProxy = client.q() as ServiceProxy
        val data: Parcel = packetData.obtainParcel()
        data.writeStrongBinder(callback)
        data.writeString(ref.requestKey)
        packetData.transactOneway(data, 2)
    }

    @Throws(IOException::class)
    fun readFully(length: Int, buffer: ByteArray): Int {
        var n = 0
        var count = 0
        // A single read may return fewer bytes than asked for, so the loop keeps reading. For
        // example, with length 10, reads of 4 and then 6 give 10, and a stream that ends after 4
        // bytes gives 4.
        while (count < length) {
            n = (target as InputStream).read(buffer, count, length - count)
            if (n == -1) {
                break
            }
            count += n
        }
        // The exception is thrown only when the stream ends before any byte is read. With length 0
        // the loop never runs and n stays 0, so the method returns 0.
        if (count == 0 && n == -1) {
            throw EndOfStreamException()
        }
        return count
    }

    override fun getFlags(): Int {
        return (target as ContentInfo).flags
    }

    @Throws(IOException::class)
    override fun skipBytes(total: Long): Long {
        // A negative request skips nothing and returns 0.
        if (total < 0) return 0
        var remaining = total
        while (remaining > 0) {
            val skipped = (target as InputStream).skip(remaining)
            if (skipped > 0) {
                remaining -= skipped
            } else if ((target as InputStream).read() == -1) {
                break
            } else {
                remaining--
            }
        }
        return total - remaining
    }

    override fun getView(): View {
        return target as LinearLayout
    }

    /**
     * The first LayoutTarget that equals status builds the LoadLayout. The LoadLayout is wrapped
     * in a kind-9 holder and given a new no-argument instance of each registered callback class,
     * and then the default callback class is shown.
     */
    fun findAndShowLayout(status: Any?): TaggedHolder {
        val list = (target as MediaSessionConfig).targets as ArrayList<LayoutTarget>
        for (t in list) {
            if (t.equals(status)) {
                val layout = t.createLoadLayout(status)
                val data = target as MediaSessionConfig
                val mTaggedHolder = TaggedHolder(layout, 9)
                val pendingView = data.callbacks as ArrayList<StateCallback>?
                val layoutClass = data.defaultCallbackClass as Class<*>?
                if (pendingView != null && pendingView.size > 0) {
                    for (pendingViewUnity in pendingView) {
                        // Each layout takes its own copy of the page, with the layout's context.
                        val page = pendingViewUnity.javaClass.getDeclaredConstructor().newInstance()
                        (page as? ui.holder.LazyInflatedHolder)?.context = (mTaggedHolder.target as LoadLayout).context
                        (mTaggedHolder.target as LoadLayout).setupCallback(page)
                    }
                }
                // Handler() with no argument binds to the calling thread's Looper, so this call
                // needs a thread that has one. Posting the runnable delays showing the default
                // callback until after setup returns.
                Handler().post(TaggedRunnable(5, mTaggedHolder, layoutClass))
                return mTaggedHolder
            }
        }
        // Thrown when the target list is empty or when no entry equals status.
        throw IllegalArgumentException("No TargetContext fit it")
    }

    /** Puts a LoadLayout over [target] (LoadSir's register); the same as [findAndShowLayout]. */
    fun register(target: Any?): TaggedHolder = findAndShowLayout(target)

    /**
     * Needs a holder whose target is a LoadLayout, such as the one that findAndShowLayout returns.
     */
    fun showCallback(successCallback: Class<*>?) {
        (target as LoadLayout).b(successCallback)
    }

    // Serves the stale AUIVideoEpisode copy's episode list, whose AUIVideoEpisodeListView and app.ui.adapter.EpisodeViewHolder are not in the tree; nothing creates this case (the built player, recommendlist/EpisodePlayerActivity, does this in episode.viewholder.EpisodeViewHolder).
    override fun onPopupDismiss() {}


    override fun getClipData(): ClipData {
        return (target as ContentInfo).clip
    }

    override fun logInstallResult(resultCode: Int, exception: Serializable?) {
        // Codes not listed here, such as 9, produce an empty message.
        val msg = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Only codes 6, 7 and 8 are logged at error level, with the exception cast to Throwable.
        // Every code is then passed on to the receiver.
        if (resultCode == 6 ||
            resultCode == 7 ||
            resultCode == 8
        ) {
            Log.e("ProfileInstaller", msg, exception as Throwable?)
        } else {
            Log.d("ProfileInstaller", msg)
        }

        (target as ProfileInstallReceiver).setResultCode(resultCode)
    }

    override fun cleanup() {}

    override fun getSource(): Int {
        return (target as ContentInfo).source
    }

    @Throws(IOException::class)
    override fun readShort(): Short {
        // Returns a single byte from 0 to 255 as a Short, not two bytes.
        val read: Int = (target as InputStream).read()
        if (read == -1) throw EndOfStreamException()
        return read.toShort()
    }

    @Throws(IOException::class)
    override fun readUnsignedShort(): Int {
        // Reads two bytes with the first as the high byte. For example, bytes 0x12 and 0x34 give
        // 0x1234, which is 4660.
        return readShort().toInt() shl 8 or readShort().toInt()
    }

    @Throws(IOException::class)
    override fun rewindAndGet(): Any {
        // Only the position is reset to 0. The limit and contents are unchanged, so the same
        // buffer can be read again from the start.
        val buffer = target as ByteBuffer
        (buffer as Buffer).position(0)
        return buffer
    }

    override fun getContentInfo(): ContentInfo {
        return target as ContentInfo
    }

    override fun logCompressedProfile() {
        Log.d(
            "ProfileInstaller",
            "DIAGNOSTIC_PROFILE_IS_COMPRESSED"
        )
    }

    override fun onUriSelected(o: Any?) {
        val uri = o as Uri?
        val result  = target as PickerHost
        // A null uri means nothing was picked, so the selection is cancelled.
        if (uri == null) {
            result.cancelSelection()
            return
        }
        val path = uri.toString()
        val media: MediaItem = result.createMedia(path)
        // From Android Q onward the content path is kept; on older versions the real file path is
        // used instead.
        media.path = if (AppUtils.isAtLeastQ()) media.path else media.realPath
        val resultCode = result.addSelection(media, false)
        // A result of 0 finishes the selection, and any other value cancels it.
        if (resultCode == 0) {
            result.finishSelection()
        } else {
            result.cancelSelection()
        }
    }

    // Serves the stale AUIVideoEpisode copy's episode list, whose AUIVideoEpisodeListView and app.ui.adapter.EpisodeViewHolder are not in the tree; nothing creates this case (the built player, recommendlist/EpisodePlayerActivity, does this in episode.viewholder.EpisodeViewHolder).
    override fun onProgress(progress: Float?) {}


    /**
     * The target must be a constructor that takes no arguments. An InvocationTargetException is
     * unwrapped, so the RuntimeException carries the exception the constructor itself threw. An
     * IllegalAccessException becomes an AssertionError.
     */
    override fun construct(): Any? {
        val assessor = target as Constructor<*>
        return try {
            assessor.newInstance()
        } catch (e: InstantiationException) {
            throw RuntimeException("Failed to invoke $assessor with no args", e)
        } catch (e: InvocationTargetException) {
            val pause: Throwable = e.targetException
            throw RuntimeException("Failed to invoke $assessor with no args", pause)
        } catch (e: IllegalAccessException) {
            throw AssertionError(e)
        }
    }

    // Interpolates between the two keyframes that enclose the input
    fun interpolateValue(input: Float): Float {
        // The keyframes must be non-empty and sorted by start, because first() throws on an empty
        // array. Inputs below the first start return the first end, and inputs past the last start
        // return the last end. For example, with frames (start 0, end 0) and (start 10, end 100)
        // and a linear curve, input 5 gives a fraction of 0.5 and a result of 50.
        val tween  = target as Array<Tween>
        if (input <= tween.first().start) {
            return tween.first().end
        }
        var i = 1
        val length = tween.size
        while (i < length) {
            val current = tween[i]
            val range = current.start
            if (input <= range) {
                val previous = tween[i - 1]
                // The curve of the earlier keyframe shapes the segment that follows it.
                val interpolator = previous.curve
                val min = previous.start
                val interpolation =
                    interpolator.getInterpolation((input - min) / (range - min))
                return previous.end + (current.end - previous.end) * interpolation
            }
            i++
        }
        return tween.last().end
    }



    override fun cancelTransition() {
        (target as androidx.transition.g_2).cancel()
    }



    override fun onAvatarSelected(result: ArrayList<*>?){
        // Only the first selected item is used. Its processedPath is preferred, with its plain
        // path as the fallback.
        if (result != null && result.size > 0) {
            val media = result[0] as MediaItem?
            var path = media?.processedPath
            if (path == null) {
                path = media?.path
            }
            if (path != null) {
                val activity = target as EditProfileActivity
                // The profile is marked dirty before the upload starts.
                activity.isDirty = true
                com.bumptech.glide.e_2.a0(activity)
                activity.userViewModel.uploadFile(path)
            }
        }
    }

    // Maps the screen size in dp to a size category from 2 to 5
    fun getScreenSizeCategory(): Int {
        // Worked examples: a 411 by 891 dp phone fails the 600 and 500 checks but passes the 360
        // check, so it gets 3. A 320 dp wide screen gets 2, and any screen whose smallest width is
        // over 600 gets 5.
        val config = (target as Context).resources.configuration
        val screenWidthDp = config.screenWidthDp
        val screenHeightDp = config.screenHeightDp
        return if (config.smallestScreenWidthDp > 600
            || screenWidthDp > 600
            || screenWidthDp > 960
            && screenHeightDp > 720
            || screenWidthDp > 720
            && screenHeightDp > 960
        ) {
            5
        } else if (screenWidthDp >= 500
            || screenWidthDp > 640
            && screenHeightDp > 480
            || screenWidthDp > 480
            && screenHeightDp > 640
        ) {
            4
        } else if (screenWidthDp >= 360) {
            3
        } else {
            2
        }
    }

    // The library's own internal work (appcompat's ActionBarPolicy tab container height), which the served appcompat does itself; nothing in the app calls it.

    /**
     *
     * Adjust the values of the wheelview
     *
     */
    // The picker library's own internal work (Android-PickerView's lunar WheelTime day wheel); nothing in the app builds that picker.
    override fun adjustWheelValue(i: Int) {}


    /**
     * Works like resumeWithResult, but completes the continuation with the RequestException as a
     * failure.
     */
    fun resumeWithFailure(o: Any?) {
        val cause = o as RequestException
        val result = target as PendingContinuation
        if (result.isActive()) {
            result.resumeWith(Result.failure(cause))
        }
    }

    // Serves the stale AUIVideoEpisode copy's episode list, whose AUIVideoEpisodeListView and app.ui.adapter.EpisodeViewHolder are not in the tree; nothing creates this case (the built player, recommendlist/EpisodePlayerActivity, does this in episode.viewholder.EpisodeViewHolder).
    override fun onEpisodeSelected(episode: SeriesEpisodeList) {}

    companion object {
        /**
         * Volatile makes sure other threads see a fully built holder, which the unlocked first
         * check in getInstance relies on.
         */
        @JvmField
        @Volatile
        var instance: TaggedHolder? = null
        @JvmStatic
        fun ofContext(mContext: Context): TaggedHolder {
            // The Context becomes the target, which getScreenSizeCategory expects.
            val mTaggedHolder = TaggedHolder(mContext,23)
            return mTaggedHolder
        }

        @JvmStatic
        fun getInstance(): TaggedHolder {
            // Double-checked locking
            if (instance == null) {
                synchronized(TaggedHolder::class.java) {
                    if (instance == null) {
                        // The shared holder is kind 0, with a new empty MediaSessionConfig as its
                        // target.
                        val data = MediaSessionConfig()
                        val mTaggedHolder =  TaggedHolder(data, 0)
                        instance = mTaggedHolder
                    }
                }
            }
            return instance!!
        }
    }

    override fun toString(): String {
        // Kind 10 comes from the ContentInfo constructor and prints the wrapped info. Every other
        // kind uses the default toString.
        return when (kind) {
            10 -> "ContentInfoCompat{$target}"
            else -> super.toString()
        }
    }

}
