/*
 * Removes the selected entries from the download list on the IO dispatcher. Then, back on the
 * caller's context, it shows a batch-delete toast and leaves edit mode.
 */
package app.ui.callback

import coroutines.CoroutineLauncher
import kotlinx.coroutines.Dispatchers.IO as IoScheduler
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.MyDownloadActivity
import app.util4.AppUtils

class MyDownloadLoadCoroutine(
	private val activity: MyDownloadActivity,
	private val items: MutableList<Any?>,
	private val selectedItems: List<Any?>
) {

    suspend operator fun invoke() {
        // the deletion runs on the IO scheduler, the UI update afterwards
        CoroutineLauncher.withContext(IoScheduler) {
            for (selectedItem in selectedItems) {
                // remove drops only the first equal element for each selected entry, and entries
                // not in items are skipped.
                items.remove(selectedItem)
            }
        }
        AppUtils.showToast(this.activity.getString(R.string.batch_delete_success))
        this.activity.exitEditMode()
    }
}
