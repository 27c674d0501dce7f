/*
 * Lifecycle observer that, on API 34 and above, registers a screen-capture callback while its
 * owner is started and removes it when stopped, invoking onCaptureStarted on the main executor for
 * each capture. Registration failures are logged and leave the guard unregistered.
 */
package app.comment

import android.app.Activity
import android.os.Build
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class ScreenCaptureGuard(private val activity: Activity, lifecycleOwner: LifecycleOwner, val onCaptureStarted: () -> Unit) : DefaultLifecycleObserver {
    /**
     * Non-null exactly when a registration succeeded; stored only after the register call returns.
     */
    private var callback: Activity.ScreenCaptureCallback? = null
    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        if (Build.VERSION.SDK_INT < 34) return
        if (callback != null) return
        // 注册录屏/录像回调，触发时立即回调
        try {
            val cb = ScreenCaptureCallbackImpl(this)
            activity.registerScreenCaptureCallback(activity.mainExecutor, cb)
            callback = cb
        } catch (e: SecurityException) {
            Log.w("ScreenCaptureGuard", "registerScreenCaptureCallback denied: ${e.message}")
        } catch (e: RuntimeException) {
            Log.w("ScreenCaptureGuard", "registerScreenCaptureCallback failed: ${e.message}")
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        if (Build.VERSION.SDK_INT < 34) return
        val cb = callback ?: return
        // Cleared before unregistering, so a failing unregister is not retried on the next stop.
        callback = null
        // 页面停止时解绑
        try {
            activity.unregisterScreenCaptureCallback(cb)
        } catch (e: RuntimeException) {
            Log.w("ScreenCaptureGuard", "unregisterScreenCaptureCallback failed: ${e.message}")
        }
    }

}
