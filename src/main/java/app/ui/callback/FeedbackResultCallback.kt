/*
 * Calls pickImages on the feedback activity whenever it is invoked with true. With false nothing
 * happens, and the item list is never read.
 */
package app.ui.callback

import com.talvatro.tianju.ui.activity.FeedbackActivity

class FeedbackResultCallback(
	private val activity: FeedbackActivity,
	private val mode: Int
) : (Boolean, List<Any?>) -> Unit {
	override fun invoke(invoke: Boolean, items: List<Any?>) {
		val activity = this.activity
		when (mode) {
			0 -> {
				if (invoke) {
					activity.pickImages()
				}
			}
			else -> {
				if (invoke) {
					activity.pickImages()
				}
			}
		}
	}
}
