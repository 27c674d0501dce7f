/*
 * Gives a plain Activity a LifecycleRegistry and the KeyEventDispatcher component hooks. Key and
 * shortcut events first go to the listeners run before the view hierarchy. Unhandled key events
 * pass to KeyEventDispatcher, which calls superDispatchKeyEvent for the default path. onCreate
 * installs the ReportFragment that drives the registry, and onNewIntent hands the intent to the
 * push tracker.
 */
package base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.core.view.KeyEventDispatcher as KeyDispatch
import androidx.core.view.KeyEventDispatcher.Component as KeyEventListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ReportFragment
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

abstract class BaseActivity2 : Activity(), LifecycleOwner, KeyEventListener {
    @JvmField
    val lifecycleRegistry = LifecycleRegistry(this)

    /**
     * Lets KeyEventDispatcher reach Activity's own dispatch without re-entering the override
     * below.
     */
    final override fun superDispatchKeyEvent(event: KeyEvent): Boolean =
        super.dispatchKeyEvent(event)
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val root = window.decorView
        if (KeyDispatch.dispatchBeforeHierarchy(root, event)) return true
        return KeyDispatch.dispatchKeyEvent(this, root, this, event)
    }

    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        val root = window.decorView
        return if (KeyDispatch.dispatchBeforeHierarchy(root, event)) true else super.dispatchKeyShortcutEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the lifecycle follow this plain Activity's callbacks.
        ReportFragment.injectIfNeededIn(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        PushAutoTrackHelper.onNewIntent(this, intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Dropping to CREATED first means observers see the lifecycle below STARTED before the
        // state is written.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        super.onSaveInstanceState(outState)
    }
}
