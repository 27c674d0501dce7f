/*
 * Implements many unrelated callback and adapter interfaces in one class, where the integer fixed
 * at construction picks a role and the single untyped slot holds that role's object. Each
 * constructor sets both, either directly or by building the object, such as a big-endian buffer, a
 * content-info builder, a scope stack or a socket package prefix. Every override casts the slot to
 * the type its role needs and forwards to it, so calling a method that does not match the stored
 * object fails with a cast exception. Several overrides are no-ops or return fixed values.
 */
package app.compat

import accessibility.NodeInfo
import accessibility.NodeProvider26
import accessibility.NodeProviderBase
import activitycheck.ActivityChecks
import android.content.ClipData
import android.content.ClipDescription
import android.content.ContentValues
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.text.TextUtils
import android.view.ContentInfo
import android.view.View

import androidx.appcompat.widget.t0_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider

import bitmap.BitmapRenderer
import capture.VideoActionListener
import checks.Checks
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.view.ExpandableVideoProgressBar
import connection.IdleConnectionPool
import contenthelper.ContentInfoHelper
import contenthelper.HelperCallback
import contentinfo.ContentInfoBuilder
import contentinfo.ContentInfoWrapper
import datefmt.TimeFormats
import dispatch.FrameDispatcher
import effect.CacheEntry
import effect.FrameEffect
import effect.FrameRequest
import episode.EpisodeLoadListener
import episode.viewholder.EpisodeViewHolder
import fallback.CompatHolder
import font.TypefaceListener
import fragment.FragmentCallback
import fragment.HostFragment
import gms.RemoteCall
import gmsclient.ClientApi
import gmsclient.ParcelUtils
import gmsclient.ResultBinder
import gmsclient.ServiceClient
import gmsclient.ServiceProxy
import gmsrequest.ServiceRequest
import gmstasks.CompletionSource
import inputcontent.PlatformInputContent
import menu.CascadingPopup
import menu.HoverRunnable
import menu.MenuEntry
import app.listener.MenuModel
import menu.ShownMenuInfo
import naming.FileNames
import options.LoadOptions
import permission.PermissionResultCallback
import permission.Permissions
import picker.ItemSelectListener
import platforminfo.PlatformContentInfo
import playback.PlayerState
import player.PlayerFragment
import preview.PreviewAdapter
import render.BitmapDrawing
import render.Drawing
import resource.ResourceHandle
import result.ResultCallback
import sdk.SdkVersion
import selector.SelectorFragment
import socket.OpenSslSocketAdapter
import socket.SocketAdapterFactory
import socket.SslSocketAdapter
import state.ItemStateListener
import systemselector.SystemSelectorFragment
import tasks.TaskScheduler
import text.TypefaceTarget
import timing.TimeSource
import transcode.ResourceConverter
import viewprovider.ContentViewProvider
import wheeladapter.WheelItemAdapter

import java.io.IOException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayDeque
import java.util.HashMap
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLSocket

import kotlin.collections.Grouping

/**
 * Multi-purpose holder: [kind] selects the role of the instance and what [value] holds.
 */
class TaggedHolder : ResourceConverter,
    RemoteCall,
    VideoActionListener,
    ResultCallback,
    FragmentCallback,
    ItemStateListener,
    ContentInfoBuilder,
    PermissionResultCallback,
    EpisodeLoadListener,
    HelperCallback,
    FrameEffect,
    TypefaceListener,
    TimeSource,
    ItemSelectListener,
    Grouping<Any?, String>,
    BitmapRenderer,
    SocketAdapterFactory,
    t0_2,
    ContentViewProvider,
    WheelItemAdapter {

    /**
     * Set once by whichever constructor runs; toString reads it, and only the first constructor
     * uses it to choose what the slot gets.
     */
    @JvmField
    val kind: Int

    /**
     * Holds the role object that every override casts and uses; the two-argument (kind, flag)
     * constructor leaves it null.
     */
    @JvmField
    var value: Any? = null

    constructor(kind: Int) {
        this.kind = kind
        // Any kind other than 10, 17, 18 and 25 gets an empty deque with room for 16 entries,
        // which is the stack read by currentScope, expectScope and verifyCompleted.
        value = when (kind) {
            // On API 26 and above NodeProvider26 is used, otherwise the base provider; both
            // receive this holder.
            10 -> if (Build.VERSION.SDK_INT >= 26) NodeProvider26(this) else NodeProviderBase(this)
            17 -> IdleConnectionPool(TaskScheduler.shared, TimeUnit.MINUTES)
            18 -> HashMap<Any, Any>()
            25 -> "com.google.android.gms.org.conscrypt"
            else -> ArrayDeque<Long>(16)
        }
    }

    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(limit: Int, arr: ByteArray) {
        kind = 0
        // The buffer starts at position 0, so after the limit is set remaining() equals limit, and
        // readShortAt relies on this to bound its absolute reads.
        value = (ByteBuffer.wrap(arr).order(ByteOrder.BIG_ENDIAN) as Buffer).limit(limit) as ByteBuffer
    }

    constructor(api: ClientApi, request: ServiceRequest) {
        kind = 1
        value = request
    }

    constructor(data: ClipData, flags: Int) {
        kind = 9
        // The stored builder is later changed by setBuilderFlags, setBuilderExtras and
        // setBuilderUri, and is finished by build.
        value = ContentInfoHelper.newBuilder(data, flags)
    }

    constructor(
        contentUri: Uri,
        clipDesc: ClipDescription,
        linkUri: Uri
    ) {
        kind = 13
        // PlatformInputContent is only built from API 25 up; older devices get CompatHolder
        // holding the same three values with the tag 5.
        value = if (Build.VERSION.SDK_INT >= 25) {
            PlatformInputContent(contentUri, clipDesc, linkUri)
        } else {
            CompatHolder(contentUri, clipDesc, linkUri, 5)
        }
    }

    constructor(o: Any?, kind: Int) {
        this.kind = kind
        value = o
    }

    override fun transcode(resource: ResourceHandle?, options: LoadOptions?): ResourceHandle? =
        if (resource == null) null else DrawableResource(value as Resources, resource)

    override fun onTimeChanged(timeMs: Long) {}

    override fun writeBinderToParcel(dst: Any?, service: Any?) {
        val client = dst as ServiceClient
        val completion = service as CompletionSource
        // Wraps the completion source in a binder so that the remote side can report its result
        // back through it.
        val binder = ResultBinder(completion, 0)
        val proxy = client.q() as ServiceProxy
        val request = value as ServiceRequest
        Checks.requireNonNull(request)
        val parcel = proxy.obtainParcel()
        // The binder is written before the request, and the remote side must read them in that
        // same order; code 2 is sent as a one-way transaction, so this returns without waiting for
        // a reply.
        parcel.writeStrongBinder(binder)
        ParcelUtils.writeParcelable(parcel, request)
        proxy.transactOneWay(parcel, 2)
    }

    override fun onFontLoaded(typeFace: Typeface?) {
        // The view is refreshed only when applyTypeface reports that the typeface was taken.
        with(value as TypefaceTarget) { if (applyTypeface(typeFace)) refresh(false) }
    }

    override fun setBuilderFlags(flags: Int) {
        ContentInfoHelper.setFlags(value as ContentInfo.Builder, flags)
    }

    fun getFooterItem(position: Int): NodeInfo? = null

    fun getHeaderItem(position: Int): NodeInfo? = null

    fun readShortAt(offset: Int): Short {
        val buffer = value as ByteBuffer
        // Bounds use remaining() minus offset; with limit 10, offset 8 gives 2 and reads bytes 8
        // and 9 as a big-endian short, while offset 9 gives 1 and returns -1.
        return if (buffer.remaining() - offset >= 2) buffer.getShort(offset) else (-1).toShort()
    }

    fun handleAction(position: Int, action: Int, args: Bundle?): Boolean = false

    @Throws(IOException::class)
    fun verifyCompleted() {
        // Any scope still on the stack means a nested item was opened and not closed; the message
        // reports the depth and the top scope.
        val stack = value as ArrayDeque<*>
        if (!stack.isEmpty()) {
            throw IOException("data item not completed, stackSize: ${stack.size} scope: ${currentScope()}")
        }
    }

    @Throws(IOException::class)
    fun expectScope(expected: Long) {
        // Throws only when the top scope differs from expected and is -1 or -2; for example,
        // expected 5 with top -1 throws, top 7 returns quietly, and an empty stack reads as 0 and
        // also returns.
        var scope = currentScope()
        if (scope != expected) {
            if (scope != -1L) {
                if (scope != -2L) {
                    return
                }
                scope = -2L
            }
            throw IOException("expected non-string scope or scope $expected but found $scope")
        }
    }

    fun currentScope(): Long {
        val stack = value as ArrayDeque<*>
        if (stack.isEmpty()) {
            return 0L
        }
        // peek reads the head of the deque without removing it.
        return stack.peek() as Long
    }

    override fun getZeroValue(): Long = 0L

    override fun matchesSocketPackage(sslSocket: SSLSocket): Boolean =
        sslSocket::class.java.name.startsWith("${value as String}.")

    override fun build(): ContentInfoWrapper =
        ContentInfoWrapper(PlatformContentInfo((value as ContentInfo.Builder).build()))

    override fun getContentView(): View = value as ConstraintLayout

    override fun clear() {}

    override fun showPlaybackView() {
        val fragment = value as PlayerFragment
        // The loading view is hidden before the playback view is made visible.
        PlayerFragment.toggleView(fragment.loadingView, false)
        fragment.playbackView.visibility = View.VISIBLE
    }

    override fun launchVideoCapture() {
        val fragmentVideo = value as SelectorFragment
        // Nothing happens when the activity is finishing or when no app can handle the capture
        // intent.
        if (!ActivityChecks.isFinishing(fragmentVideo.activity)) {
            fragmentVideo.prepareCapture()
            val videoCaptureIntent = Intent("android.media.action.VIDEO_CAPTURE")
            if (videoCaptureIntent.resolveActivity(fragmentVideo.activity!!.packageManager) != null) {
                fragmentVideo.obtainContext()
                val context = fragmentVideo.obtainContext()
                val config = fragmentVideo.config
                // A non-empty configured name gets the current millisecond time and an underscore
                // in front; an empty name stays empty, so a generated name is used below.
                val fileName = if (TextUtils.isEmpty(config.cameraFileName)) {
                    ""
                } else {
                    "${System.currentTimeMillis()}_${config.cameraFileName}"
                }
                val videoUri: Uri?
                if (SdkVersion.isScopedStorage() && TextUtils.isEmpty(config.outputDir)) {
                    val mimeType = config.videoMimeType
                    val appContext = context.applicationContext
                    val uris = arrayOf<Uri?>(null)
                    val storageState = Environment.getExternalStorageState()
                    val takenTime = TimeFormats.format(System.currentTimeMillis())
                    val values = ContentValues(3)
                    if (TextUtils.isEmpty(fileName)) {
                        values.put("_display_name", FileNames.create("VID_"))
                    } else {
                        // The extension is cut off, so "123_clip.mp4" becomes "123_clip"; a name
                        // without a dot falls back to a generated VID_ name.
                        values.put(
                            "_display_name",
                            if (fileName.lastIndexOf(".") == -1) FileNames.create("VID_")
                            else fileName.replace(fileName.substring(fileName.lastIndexOf(".")).toRegex(), "")
                        )
                    }
                    values.put(
                        "mime_type",
                        if (TextUtils.isEmpty(mimeType) || mimeType.startsWith("image")) "video/mp4" else mimeType
                    )
                    if (SdkVersion.isScopedStorage()) {
                        values.put("datetaken", takenTime)
                        values.put("relative_path", Environment.DIRECTORY_MOVIES)
                    }
                    // Only the exact state "mounted" uses external media; any other state inserts
                    // into internal media.
                    if (storageState == "mounted") {
                        uris[0] = appContext.contentResolver
                            .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                    } else {
                        uris[0] = appContext.contentResolver
                            .insert(MediaStore.Video.Media.INTERNAL_CONTENT_URI, values)
                    }
                    videoUri = uris[0]
                    // The URI string, or an empty string if the insert returned null, is stored so
                    // that the capture target can be found later.
                    config.cameraPath = videoUri?.toString() ?: ""
                } else {
                    val file = com.bumptech.glide.e_2.o(context, 2, fileName, config.outputSuffix, config.outputDir)
                    config.cameraPath = file.absolutePath
                    // The authority is the package name followed by ".luckProvider", so it must
                    // match a provider with that authority declared by the app.
                    videoUri = FileProvider.getUriForFile(context, "${context.packageName}.luckProvider", file)
                }
                // If the insert gave no URI, the intent is never started and no error is reported.
                if (videoUri != null) {
                    videoCaptureIntent.putExtra("output", videoUri)
                    videoCaptureIntent.putExtra("android.intent.extra.quickCapture", fragmentVideo.config.quickCapture)
                    videoCaptureIntent.putExtra("android.intent.extra.durationLimit", fragmentVideo.config.durationLimit)
                    videoCaptureIntent.putExtra("android.intent.extra.videoQuality", fragmentVideo.config.videoQuality)
                    // Request code 909 tags the result that comes back to this fragment.
                    fragmentVideo.startActivityForResult(videoCaptureIntent, 909)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun renderToBitmap(drawing: Drawing) {
        // A null callback skips all rendering.
        val callback = value as ((Bitmap) -> Unit)?
        if (callback != null) {
            val width = drawing.width()
            val height = drawing.height()
            val isBitmapDrawing = drawing is BitmapDrawing
            // Non-bitmap drawings, or bitmaps with no config, default to ARGB_8888.
            val config = (if (isBitmapDrawing) (drawing as BitmapDrawing).bitmap.config else null)
                ?: Bitmap.Config.ARGB_8888
            // The source bitmap is reused only when width, height and config all match; a 100x50
            // RGB_565 bitmap asked for at 100x50 is passed on as is, and any mismatch draws into a
            // new bitmap instead.
            val bitmap = if (isBitmapDrawing && (drawing as BitmapDrawing).bitmap.run {
                    this.width == width && this.height == height && this.config == config
                }) {
                (drawing as BitmapDrawing).bitmap
            } else Bitmap.createBitmap(width, height, config).also { drawing.draw(Canvas(it)) }

            callback(bitmap)
        }
    }

    override fun requestPermissions() {
        with(Permissions.REQUIRED) { (value as SelectorFragment).onPermissionsMissing(this) }
    }

    /**
     * Negative or too-large positions return an empty string rather than null or an exception.
     */
    override fun getItem(position: Int): Any? {
        if (position >= 0) {
            val items = value as List<*>
            if (position < items.size) {
                return items[position]
            }
        }
        return ""
    }

    override fun findOpenSslSocketClass(sslSocket: SSLSocket): SslSocketAdapter {
        val socketType: Class<*> = sslSocket.javaClass
        var socketClass: Class<*> = socketType
        // Walks up the class chain by simple name; reaching the root, whose superclass is null,
        // raises an AssertionError naming the original socket type.
        while (socketClass.simpleName != "OpenSSLSocketImpl") {
            socketClass = socketClass.superclass
                ?: throw AssertionError("No OpenSSLSocketImpl superclass of socket of type $socketType")
        }
        return OpenSslSocketAdapter(socketClass)
    }

    override fun onUrisPicked(result: Any?) {
        val uris = result as List<*>?
        val fragment: SelectorFragment = value as SystemSelectorFragment
        // A null or empty list goes to onEmptyResult; otherwise every URI is converted and added
        // before a single dispatchResult call.
        if (uris != null && uris.size != 0) {
            for (index in 0 until uris.size) {
                val media = fragment.buildMedia((uris[index] as Uri).toString())
                // Under scoped storage the media keeps its built path; otherwise the path is
                // replaced with its real path.
                media.path = if (SdkVersion.isScopedStorage()) media.path else media.realPath
                fragment.config.selectedResult.add(media)
            }
            fragment.dispatchResult()
        } else {
            fragment.onEmptyResult()
        }
    }

    // A second copy of the episode row's own progress bar expand/collapse (episode.viewholder.EpisodeViewHolder
    // does it with its expanded flag); nothing hands this holder on as an ItemStateListener.
    override fun setSelectedState(selected: Boolean) {}

    override fun dispatchFrame(frameInfo: FrameRequest, target: Drawing, parameters: MutableMap<*, *>, effectScaleDownRatio: Long) {
        (value as FrameDispatcher).dispatch(frameInfo, target, parameters, effectScaleDownRatio)
    }

    override fun keyOf(element: Any?): String = element as String

    override fun setBuilderExtras(extras: Bundle?) = (value as ContentInfo.Builder).run {
        ContentInfoHelper.setExtras(this, extras)
    }

    /**
     * Cancels only the hover runnables posted with this menu as their token, as s does below.
     */
    override fun m(token: MenuModel, responseToken: MenuEntry) {
        (value as CascadingPopup).hoverHandler.removeCallbacksAndMessages(token)
    }

    override fun onFrameReady(result: Drawing) {}

    override fun notifyListener() {
        (value as PreviewAdapter).listener?.onAction()
    }

    override fun itemCount(): Int = (value as List<*>).size

    override fun shouldSkipFrame(input: FrameRequest): Boolean = false

    // The picker library's own internal work (Android-PickerView's lunar WheelTime month and day wheels); nothing in the app builds that picker.
    override fun updateWheelAdapters(currentItem: Int) {}

    /**
     * Clears every pending hover message first, so that only the latest hover can fire.
     */
    override fun s(token: MenuModel, responseToken: MenuEntry) {
        val popup = value as CascadingPopup
        popup.hoverHandler.removeCallbacksAndMessages(null)
        val shownMenus = popup.shownMenus
        val size = shownMenus.size
        var index = 0
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            // Menus are compared by identity, not equality.
            if (token === (shownMenus[index] as ShownMenuInfo).menu) {
                break
            }
            index++
        }
        // A menu that is not among the shown menus posts nothing.
        if (index == -1) {
            return
        }
        index++
        val nextInfo = if (index < shownMenus.size) shownMenus[index] as ShownMenuInfo else null
        val hoverRunnable = HoverRunnable(this, nextInfo, responseToken, token)
        // The runnable fires 200 ms from now on the uptime clock, and the menu is its token, so m
        // can cancel it before then.
        val uptime = SystemClock.uptimeMillis() + 200L
        popup.hoverHandler.postAtTime(hoverRunnable, token, uptime)
    }

    @Suppress("UNCHECKED_CAST")
    override fun sourceIterator(): Iterator<Any?> = (value as Iterable<Any?>).iterator()

    override fun onEpisodesLoaded(episodeList: SeriesEpisodeList) {
        (value as PlayerFragment).episodeListener?.onEpisodesLoaded(episodeList)
    }

    /**
     * Kind 7 appends the stored fragment, which assumes the slot holds a HostFragment for that
     * kind.
     */
    override fun toString(): String = when (kind) {
        7 -> "${super.toString()}{fragment=${value as HostFragment}}"
        else -> super.toString()
    }

    override fun createCacheEntry(frameInfo: FrameRequest): CacheEntry? = null

    override fun onProgressChanged(progressBar: ExpandableVideoProgressBar, progress: Int) = Unit

    override fun onFrameSkipped(result: Drawing) {}

    override fun onProgressEnd(progressBar: ExpandableVideoProgressBar) {
        val holder = value as EpisodeViewHolder
        // Progress is widened to Long and passed on only when a seek listener is set; start and
        // change events are ignored.
        holder.seekListener?.accept(progressBar.getProgress().toLong())
    }

    override fun onProgressStart(progressBar: ExpandableVideoProgressBar) = Unit

    override fun setBuilderUri(imageUri: Uri?) {
        // Sets the link URI on the same builder that build later completes; a null URI is passed
        // through as is.
        ContentInfoHelper.setLinkUri(value as ContentInfo.Builder, imageUri)
    }
}
