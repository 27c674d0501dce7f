package base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.S_2
import androidx.lifecycle.W_2
import app.util.KeyDispatch
import app.util.KeyEventListener
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

abstract class BaseActivity2 : Activity(), LifecycleOwner, KeyEventListener {
    @JvmField
    val lifecycleRegistry = LifecycleRegistry(this)

    /**
     * Gives KeyDispatch a way back to the platform's own key handling.
     */
    final override fun dispatchKeyEventDefault(event: KeyEvent): Boolean =
        super.dispatchKeyEvent(event)
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val root = window.decorView
        // A key taken by consumeKey is seen by no other handler.
        if (KeyDispatch.consumeKey(root, event)) return true
        return KeyDispatch.dispatchKey(this, root, this, event)
    }

    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        val root = window.decorView
        return if (KeyDispatch.consumeKey(root, event)) true else super.dispatchKeyShortcutEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        S_2.b
        W_2.j(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        PushAutoTrackHelper.onNewIntent(this, intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Called before super, so the registry call happens before the platform saves state.
        lifecycleRegistry.g()
        super.onSaveInstanceState(outState)
    }
}
