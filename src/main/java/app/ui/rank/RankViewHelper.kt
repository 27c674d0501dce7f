/*
 * Gathers unrelated helpers behind one class: rank-row binding and point formatting, permission
 * checks and requests, a style loader, a nanoTime-ordered timeout queue, a reflective ViewModel
 * factory, GIF buffer encoding and a collection factory. The kind chosen at construction decides
 * what q() builds and what toString() prints. Several interface callbacks (accept, onMenuClosed,
 * onBitmapReady, clear) have empty bodies. schedule and awaitTimeout share TimeoutNode.head and
 * TimeoutNode.condition, and schedule must run before awaitTimeout, because only schedule creates
 * the head node that awaitTimeout dereferences with !!.
 */
package app.ui.rank

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Rect
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.google.gson.internal.k_2
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesRewardUserBean
import com.talvatro.tianju.ui.view.CircleImageView
import app.audio.ImageBox
import app.util4.AppUtils
import app.util4.ImageLoader
import app.series.callback.CompleteCallback
import app.listener.CommentActionCallback
import app.listener.MenuModel
import app.compat.ReplyCallback
import app.compat.CompatCallback
import app.compat.EncoderOptions
import app.resources.attrs.StyleableIds
import app.image.ImageSink
import app.playback.PlaybackHandler
import app.io.TimeoutNode
import app.io.WatchdogThread
import app.util.ActivityStates
import app.shape.ShapeModel
import app.shape.FixedCornerSize
import app.edge.EdgeSpec
import app.resource.ResourceHolder
import app.gif.GifImage
import com.bumptech.glide.util.ByteBufferUtil
import app.transition.ImageTransition
import app.state.ItemState
import java.io.File
import java.io.IOException
import java.lang.reflect.Constructor
import java.lang.reflect.Modifier
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentSkipListMap
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass

/**
 * kind is fixed for the instance's life and only q() and toString() read it; the secondary
 * constructors pin it to 0, 10 or 17.
 */
class RankViewHelper  (val kind: Int) :CompatCallback,ImageBox,ReplyCallback,CompleteCallback,CommentActionCallback,ImageSink,ViewModelProvider.Factory,k_2 {

    /** Kind 0, as ProjectApplication hands it to CrashHandler. */
    constructor() : this(0)

    companion object{


        // Public and mutable, so any caller can replace it; getInstance only fills it when it is
        // null.
        @JvmField
        var instance: RankViewHelper? = null

        @JvmStatic
        fun getInstance(): RankViewHelper {
            // The outer null check skips locking once the instance exists; the inner check under
            // the class lock stops two racing threads from each creating one.
            if (instance == null) {
                synchronized(
                    RankViewHelper::class.java
                ) {
                    if (instance == null) {
                        instance = RankViewHelper(0)
                    }
                }
            }
            return instance!!
        }

        @JvmField
        var secondInstance: RankViewHelper? = null

        @JvmField
        var thirdInstance: RankViewHelper? = null

        // Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 10 dp at density 2.625
        // gives 26.25 + 0.5 = 26.75, which becomes 26.
        fun dpToPx(view: View, dp: Int): Int {
            val density = view.resources.displayMetrics.density
            return (dp * density + 0.5f).toInt()
        }
        // formatHint is only used for its length: the 10 dp size span runs from that many
        // characters to the end of the resource text. For 1200 points the plain form "1200" has
        // length 4, so everything from index 4 onward is shrunk, which assumes the resource text
        // starts with the number.
        fun formatPoints(rootView: View, points: Long): SpannableString {
            val formatHint = String.format(
                rootView.resources.configuration.locales[0],
                "%d",
                points
            )
            val content: CharSequence = rootView.context.getString(R.string.rank_supporter_points, points)
            val spannable = SpannableString(content)
            spannable.setSpan(
                AbsoluteSizeSpan(10, true),
                formatHint.length,
                spannable.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return spannable
        }
        fun bindRankItem(rootView: View, data: SeriesRewardUserBean, isMe: Boolean) {
            // A null, zero or negative rank counts as no rank and shows "-" with no medal.
            val rank = data.rank?.takeIf { it > 0 }
            // Ranks 1 to 3 get a medal image instead of a number; any other positive rank, e.g. 5,
            // leaves medalRes null and shows the text "5".
            val medalRes = when (rank) {
                1 -> R.drawable.rank_medal_gold
                2 -> R.drawable.rank_medal_silver
                3 -> R.drawable.rank_medal_bronze
                else -> null
            }

            val ivMedal = rootView.findViewById<ImageView>(R.id.iv_rank_medal)
            val tvRank = rootView.findViewById<TextView>(R.id.tv_rank)

            // The medal and the rank text are always shown in turn, never both together.
            ivMedal.isVisible = medalRes != null
            tvRank.isVisible = medalRes == null

            medalRes?.let { ivMedal.setImageResource(it) }
            val rankText = rank?.toString() ?: "-"
            tvRank.text = rankText

            val ivAvatar = rootView.findViewById<CircleImageView>(R.id.iv_avatar)
            ivAvatar.setBorderWidth(0f)
            ImageLoader.loadDefaultCover(rootView.context, ivAvatar, data.avatar)

            val tvName = rootView.findViewById<TextView>(R.id.tv_nickname)
            tvName.text = data.nickname ?: ""

            val tvDesc = rootView.findViewById<TextView>(R.id.tv_desc)
            // The current user sees the fixed "you" text instead of their own signature; a null
            // signature becomes an empty string.
            val desc = when {
                isMe -> tvDesc.context.getString(R.string.rank_supporter_you)
                else -> data.signature.orEmpty()
            }
            tvDesc.text = desc
            // Hides the description row when the chosen text is empty or only whitespace.
            tvDesc.isVisible = !tvDesc.text.isNullOrBlank()

            val tvPoints = rootView.findViewById<TextView>(R.id.tv_points)
            tvPoints.text = formatPoints(rootView, data.totalPoints)
            // Points and the "me" tag also show in turn: the user's own row shows the tag and
            // hides the points.
            tvPoints.isVisible = !isMe

            val meTagView = rootView.findViewById<View>(R.id.tv_me)
            meTagView.isVisible = isMe
        }
        private const val REQUEST_CODE_PERMISSION = 10086

        /**
         * Determine whether the specified permissions have been granted.
         *
         * @param context     Context object
         * @param permissions The permissions array that need to check
         * @return If all the permissions are granted, it returns true; otherwise it returns false
         */
        @JvmStatic
        fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
            // Stops at the first permission that is not granted; an empty array returns true.
            permissions.forEach {
                val doHasNow =
                    ContextCompat.checkSelfPermission(context.applicationContext, it) == PackageManager.PERMISSION_GRANTED

                if (!doHasNow) {
                    return false
                }
            }
            return true
        }

        fun fromStyle(context: Context, styleResId: Int): RankViewHelper {
            // A styleResId of 0 fails here, before any attributes are read.
            AppUtils.checkArgument("Cannot create a CalendarItemStyle with a styleResId of 0", styleResId != 0)
            val array = context.obtainStyledAttributes(styleResId, StyleableIds.calendarItemAttrs)
            // Attribute indices are not in edge order: left is 0, right is 1, top is 2 and bottom
            // is 3.
            val left = array.getDimensionPixelOffset(0, 0)
            val top = array.getDimensionPixelOffset(2, 0)
            val right = array.getDimensionPixelOffset(1, 0)
            val bottom = array.getDimensionPixelOffset(3, 0)
            val rect = Rect(left, top, right, bottom)
            val backgroundColor = com.bumptech.glide.c_2.i(context, array, 4)
            val textColor = com.bumptech.glide.c_2.i(context, array, 9)
            val strokeColor = com.bumptech.glide.c_2.i(context, array, 7)
            val strokeWidth = array.getDimensionPixelSize(8, 0)
            val shapeModel = ShapeModel.builder(context, array.getResourceId(5, 0), array.getResourceId(6, 0)).build()
            // Recycled only after every value is read, since a TypedArray must not be read after
            // recycle.
            array.recycle()
            // Builds a kind-17 helper, so the inset checks in that constructor run on the rect
            // read above.
            return RankViewHelper(backgroundColor, textColor, strokeColor, strokeWidth, shapeModel, rect)
        }

        // When AppUtils.isAtLeastT() holds, type 1 checks images, 2 video and 3 audio, and any
        // other type needs both images and video; otherwise permissionType is ignored and only
        // READ_EXTERNAL_STORAGE is checked.
        fun hasStoragePermission(context: Context, permissionType: Int): Boolean {
            return if (AppUtils.isAtLeastT()) {
                when(permissionType) {
                    1 -> hasPermissions(context, arrayOf(Manifest.permission.READ_MEDIA_IMAGES))
                    2 -> hasPermissions(context, arrayOf(Manifest.permission.READ_MEDIA_VIDEO))
                    3 -> hasPermissions(context, arrayOf(Manifest.permission.READ_MEDIA_AUDIO))
                    else -> hasPermissions(context, arrayOf(Manifest.permission.READ_MEDIA_IMAGES)) && hasPermissions(context, arrayOf(Manifest.permission.READ_MEDIA_VIDEO))
                }
            } else {
                hasPermissions(context, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))
            }
        }

        /**
         * Asks through the app's headless permission fragment (AppUtils.requestPermissionsWithFragment);
         * when the fragment's activity is unavailable, nothing is requested and the callback is never
         * called. A denial calls nothing.
         */
        @JvmStatic
        fun requestPermissions(fragment: Fragment, permissions: Array<String>, callback: PermissionResultCallback) {
            // Wraps the single input array as one group and flattens it, so permissionsArray ends
            // with the same entries as permissions.
            var permissionsArray = arrayOf<String>()
            val permissionsList: Array<Array<String>> = arrayOf(permissions)
            for (permissionGroup in permissionsList) {
                permissionsArray = permissionsArray.plus(permissionGroup)
            }
            if (ActivityStates.isUnavailable(fragment.activity)) {
                return
            }
            run {
                val activity = fragment.activity
                // Only permissions not yet granted are requested; activity!! relies on the
                // availability check just above.
                val deniedPermissions = permissionsArray.filter {
                    ContextCompat.checkSelfPermission(
                        activity!!,
                        it
                    ) != PackageManager.PERMISSION_GRANTED
                }
                // 为空，全部已授权
                if (deniedPermissions.isEmpty()) {
                    callback.onGranted()
                    return
                }
                val requestArray = deniedPermissions.toTypedArray()
                AppUtils.requestPermissionsWithFragment(activity!!, requestArray) { granted, _ ->
                    if (granted) callback.onGranted()
                }
            }
        }
        fun schedule(e: TimeoutNode, timeoutNanos: Long, hasDeadline: Boolean) {
            // The head node is a sentinel that never times out itself; real nodes follow it
            // through next.
            if (TimeoutNode.head == null) {
                TimeoutNode.head = TimeoutNode()
                // Start the watchdog thread and create the head node when the first timeout is scheduled.
                val watchdog = WatchdogThread("Okio Watchdog")
                watchdog.isDaemon = true
                watchdog.start()
            }

            val now = System.nanoTime()
            // With both a timeout and a deadline, the earlier one wins, e.g. now = 1000, timeout
            // 500 and a deadline at 1300 give deadlineNanos 300, so timeoutAt is 1300.
            if (timeoutNanos != 0L && hasDeadline) {
                // Compute the earliest event; either timeout or deadline.
                val deadlineNanos = e.deadlineNanoTime() - now
                e.timeoutAt = now + timeoutNanos.coerceAtMost(deadlineNanos)
            } else if (timeoutNanos != 0L) { // Compute the next event due to timeout.
                e.timeoutAt = now + timeoutNanos
            } else if (hasDeadline) { // Compute the next event due to deadline.
                e.timeoutAt = e.deadlineNanoTime()
            } else {
                // A node with neither a timeout nor a deadline must not be scheduled.
                throw AssertionError()
            }

            // Insert the node in sorted order.
            val remainingNanos = e.timeoutAt - now
            var prev = TimeoutNode.head!!
            while (true) {
                // Comparing times relative to now keeps the order right even if nanoTime wraps
                // around; the strict < puts a node after any node with an equal time.
                if (prev.next == null || remainingNanos < prev.next!!.timeoutAt - now) {
                    e.next = prev.next
                    prev.next = e
                    if (prev === TimeoutNode.head) {
                        // Only a front insertion can shorten the watchdog's current wait, so later
                        // insertions need no signal.
                        TimeoutNode.condition.signal() // Wake up the watchdog when inserting at the front.
                    }
                    break
                }
                prev = prev.next!!
            }
        }


        // Returns the head sentinel once the queue has stayed empty for the whole idle timeout,
        // null when the caller should look again, or the expired node after unlinking it.
        fun awaitTimeout(): TimeoutNode? {
            // Get the next eligible node.
            val node = TimeoutNode.head!!.next
            val now = System.nanoTime()

            // The queue is empty. Wait for something to be enqueued.
            if (node == null) {
                TimeoutNode.condition.await(TimeoutNode.IDLE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                // A wakeup caused by a new node, or one that comes before the full idle time,
                // returns null instead of the head.
                return if (TimeoutNode.head!!.next == null && System.nanoTime() - now >= TimeoutNode.IDLE_TIMEOUT_NANOS) {
                    TimeoutNode.head // The idle timeout elapsed.
                } else {
                    null // The situation has changed.
                }
            }

            val waitNanos = node.timeoutAt - now

            // The head of the queue hasn't timed out yet. Await that.
            if (waitNanos > 0) {
                TimeoutNode.condition.await(waitNanos, TimeUnit.NANOSECONDS)
                return null
            }

            // The head of the queue has timed out. Remove it.
            TimeoutNode.head!!.next = node.next
            node.next = null
            // Marks the node as removed by the watchdog with state 2.
            node.state = 2
            return node
        }
    }

    constructor(topInset: EdgeSpec, bottomInset: EdgeSpec) : this(10) {
        if (!(0.0f <= 0.0f)) {
            throw IllegalArgumentException()
        }
    }

    /**
     * Builds a kind-17 helper; checkNotNegative on each edge rejects a rect with any negative
     * inset.
     */
    constructor(backgroundColor: ColorStateList, textColor: ColorStateList, strokeColor: ColorStateList, strokeWidth: Int, shapeModel: ShapeModel, insets: Rect) : this(17) {
        AppUtils.checkNotNegative(insets.left)
        AppUtils.checkNotNegative(insets.top)
        AppUtils.checkNotNegative(insets.right)
        AppUtils.checkNotNegative(insets.bottom)
    }

    /**
     * Only a public no-argument constructor is accepted: a missing one or a non-public one throws
     * RuntimeException, and InstantiationException or IllegalAccessException from newInstance is
     * wrapped the same way.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val constructor: Constructor<T>
        constructor = try {
            modelClass.getDeclaredConstructor()
        } catch (e: NoSuchMethodException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }
        if (!Modifier.isPublic(constructor.modifiers)) {
            throw RuntimeException("Cannot create an instance of $modelClass")
        }
        try {
            return constructor.newInstance()
        } catch (e: InstantiationException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }
    }

    override fun accept(t: Any?) {

    }

    override fun onMenuClosed(menu: MenuModel, allClosed: Boolean) {

    }

    /**
     * The KClass and extras overloads both end in create(Class), so extras are never read.
     */
    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T {
        return create(modelClass.java, extras)
    }

    /**
     * Each call returns a new, empty ArrayList.
     */
    override fun create(): Any {
        return ArrayList<Any?>()
    }

    override fun onBitmapReady(bitmap: Bitmap, transition: ImageTransition?) {

    }

    override fun onSubMenuOpened(menu: MenuModel): Boolean {
        return false
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return create(modelClass)
    }

    override fun encode(data: Any, file: File, options: EncoderOptions): Boolean {
        // data must be a ResourceHolder holding a GifImage; anything else throws
        // ClassCastException instead of returning false.
        val gifImage = (data as ResourceHolder<*>).get() as GifImage
        var result: Boolean
        try {

            // Writing through a read-only view gives the write its own position, so the GIF's own
            // buffer position stays unchanged.
            gifImage.buffer.asReadOnlyBuffer().let { buffer ->
                ByteBufferUtil.toFile(buffer, file)
                result = true
            }
        } catch (e: IOException) {
            // A failed write returns false, and it is logged only when the GifEncoder tag is
            // loggable at WARN.
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
            result = false
        }
        return result
    }

    override fun applyDiskEncodeStrategy(options: EncoderOptions): Int {
        return 1
    }

    override fun clear() {

    }

    /**
     * Kind 18 gives an insertion-ordered map and 19 an insertion-ordered set; every other kind
     * gives a ConcurrentSkipListMap with no comparator, whose keys must be mutually Comparable.
     */
    override fun q(): Any {
        return when (kind) {
            18 -> LinkedHashMap<Any?, Any?>()
            19 -> LinkedHashSet<Any?>()
            else -> ConcurrentSkipListMap<Any?, Any?>()
        }
    }

    /**
     * Throws if item is null or not an ItemState.
     */
    fun getCount(item: Any?): Int {
        return (item as ItemState).count
    }

    fun isEnabled(item: Any?): Boolean {
        return (item as ItemState).enabled
    }

    override fun toString(): String {
        // Only a helper built with kind 4 reports itself as EmptyConsumer; all others use the
        // default Object text.
        return when (kind) {
            4 -> "EmptyConsumer"
            else -> super.toString()
        }
    }


}
