/*
 * Passes an ActivityCollectorFunction bound to this fragment, with the argument 7, into the
 * activity view model's events.
 */
package app.profile

class FlowCollectLambda(private val fragment: PurchaseFragment) {
    suspend operator fun invoke() {
        fragment.activityViewModel().events.a.l(ActivityCollectorFunction(fragment, 7))
    }
}
