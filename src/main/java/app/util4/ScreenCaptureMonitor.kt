package app.util4

import android.app.Activity
import android.app.Application
import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Display
import android.view.WindowManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Detects screen capture:
 *
 * **Screenshots (A14+)**
 * ScreenCaptureListener — ScreenCaptureCallback per started activity
 *
 * **System recording (A15+)**
 * RecordingStateListener — ScreenRecordingCallback
 *
 * **Casting**
 * DisplayChangeListener — secondary displays that are switched on (all versions)
 *
 * [app] has to be set before any activity is started.
 */
object ScreenCaptureMonitor: Application.ActivityLifecycleCallbacks {

    private const val TAG = "RiskEvent"

    /**
     * SupervisorJob keeps one failed audit from cancelling the scope and later audits.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    lateinit var app: Application
    private var casting = false
    private var auditJob: Job? = null
    private var lastSessionState: Pair<String, Boolean>? = null

    // ── A14+ screenshots ──

    private val screenCallbacks = mutableMapOf<Activity, ScreenCaptureListener>()

    // ── A15+ system recording ──

    @JvmField
    var recordingActive = false

    /** The emulator and root answers of the first security check; later checks reuse them. */
    @Volatile
    var lastPair: Pair<Boolean, Boolean>? = null

    private var windowManager: WindowManager? = null
    private var recordingCallback: RecordingStateListener? = null

    // ── Casting (all versions) ──

    private val startedActivities = mutableSetOf<Activity>()
    private val displayListener = DisplayChangeListener()

    /** The started activities that the monitor follows; empty while the app is in the background. */
    val observers: Set<Activity> get() = startedActivities
    val isCasting: Boolean get() = casting
    val isRecording: Boolean get() = recordingActive

    /** Runs the security audit again, for a new session. */
    fun restart() = schedulePoll()

    /** Sets [app] and starts following the activities; ProjectApplication calls it first. */
    fun init(application: Application) {
        app = application
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * Checks display devices and sets [casting] when any non-primary display
     * is in STATE_ON. Fires [RiskEventType.CASTING] only when the state
     * changes from false to true.
     */
    @JvmStatic
    fun checkCasting() {
        // A missing display service counts as not casting. Example: the default display plus one
        // secondary display in STATE_ON gives true.
        val nowCasting = (app.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager)
            ?.displays
            ?.any { it.displayId != Display.DEFAULT_DISPLAY && it.state == Display.STATE_ON }
            ?: false
        // Reports only on the false-to-true edge, so repeated checks while casting stay silent.
        if (nowCasting && !casting) {
            EventReporter.report(RiskEventType.CASTING)
        }
        casting = nowCasting
    }

    private fun schedulePoll() {
        if (!SessionManager.isLoggedIn()) return
        // At most one audit job runs at a time. A call while one is active is dropped.
        if (auditJob?.isActive == true) return
        auditJob = scope.launch { DeviceSecurityCheck().run() }
    }

    private fun registerRecordingCallback(activity: Activity) {
        // Only one recording callback exists process-wide. The first activity to register owns it,
        // and later activities skip.
        if (Build.VERSION.SDK_INT < VERSION_CODES.VANILLA_ICE_CREAM || recordingCallback != null) return
        try {
            val manager = activity.windowManager
            val callback = RecordingStateListener()
            val initial = manager.addScreenRecordingCallback(activity.mainExecutor, callback)
            // Fields are set only after the add call returns. If it throws, they stay null and a
            // later activity can retry.
            windowManager = manager
            recordingCallback = callback
            val secureFlag = (activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE) != 0

            Log.i(
                TAG,
                "recording registered sdk=${Build.VERSION.SDK_INT} " +
                        "manufacturer=${Build.MANUFACTURER} " +
                        "activity=${activity.localClassName} " +
                        "initial=$initial secure=$secureFlag"
            )
            // Feeds the state returned at registration, so recording that is already running is
            // seen without waiting for a change.
            callback.accept(initial)
        } catch (e: RuntimeException) {
            Log.w(TAG, "recording listener registration failed", e)
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) {
        registerRecordingCallback(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        // A repeated start for the same activity returns here, so its callbacks are never
        // registered twice.
        if (!startedActivities.add(activity)) return
        // Screenshot listener per activity (A14+)
        if (Build.VERSION.SDK_INT >= VERSION_CODES.UPSIDE_DOWN_CAKE) {
            try {
                val cb = ScreenCaptureListener()
                activity.registerScreenCaptureCallback(activity.mainExecutor, cb)
                screenCallbacks[activity] = cb
            } catch (e: RuntimeException) {
                // Registration is best effort.
            }
        }
        // The display listener is registered once, when the first activity starts. checkCasting
        // catches displays that are already on.
        if (startedActivities.size == 1) {
            val dm = app.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            dm.registerDisplayListener(displayListener, Handler(Looper.getMainLooper()))
            checkCasting()
        }
        registerRecordingCallback(activity)
        schedulePoll()
    }

    override fun onActivityStopped(activity: Activity) {
        if (Build.VERSION.SDK_INT >= VERSION_CODES.UPSIDE_DOWN_CAKE) {
            screenCallbacks.remove(activity)?.let {
                try {
                    activity.unregisterScreenCaptureCallback(it)
                } catch (e: RuntimeException) {
                    // Unregistration is best effort.
                }
            }
        }
        // An unknown activity returns here. Teardown runs only when the last started activity
        // stops.
        if (!startedActivities.remove(activity) || startedActivities.isNotEmpty()) return

        val dm = app.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        dm.unregisterDisplayListener(displayListener)
        if (Build.VERSION.SDK_INT >= 35) {
            recordingCallback?.let { callback ->
                try {
                    windowManager?.removeScreenRecordingCallback(callback)
                } catch (e: RuntimeException) {
                    Log.w(TAG, "recording listener removal failed", e)
                }
            }
        }
        // Clearing the state lets the next first start register fresh callbacks and report casting
        // again.
        windowManager = null
        recordingCallback = null
        recordingActive = false
        casting = false
    }
}
