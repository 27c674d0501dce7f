package accessibility

import android.os.Bundle
import android.view.accessibility.AccessibilityNodeProvider
import app.compat.TaggedHolder

/**
 * The platform node provider of a view whose virtual children [compat] describes: actions go to
 * its handleAction.
 */
open class NodeProviderBase(@JvmField val compat: TaggedHolder) : AccessibilityNodeProvider() {
    override fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean =
        compat.handleAction(virtualViewId, action, arguments)
}
