/*
 * Runs FlowCollectLambda each time the fragment's view reaches STARTED and cancels it when the
 * view drops below STARTED.
 */
package app.profile

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class ViewLifecycleStartLambda(private val fragment: PurchaseFragment) {
    suspend operator fun invoke() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            FlowCollectLambda(fragment).invoke()
        }
    }
}
