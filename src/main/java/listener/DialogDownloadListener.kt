package listener

import android.view.View
import com.talvatro.tianju.R
import com.talvatro.tianju.appupdate.view.UpdateDialogActivity
import update.UpdateListener

/**
 * Shows the update download in UpdateDialogActivity ([kind] 0): the progress bar while it runs,
 * then the button in install mode, or the failure on it.
 */
class DialogDownloadListener(private val activity: UpdateDialogActivity, private val kind: Int) : UpdateListener {
    override fun onStart(listener: UpdateListener?) {
        activity.progressBar.visibility = View.VISIBLE
    }

    override fun onProgress(listener: UpdateListener?, progress: Float) {
        activity.progressBar.progress = (progress * 100).toInt()
    }

    override fun onStop(listener: UpdateListener?) = Unit

    override fun onError(listener: UpdateListener?, error: Exception?) {
        activity.updateButton.setText(R.string.down_fail)
    }

    override fun onSuccess(listener: UpdateListener?) {
        activity.updateButton.tag = activity.updateButtonTag
        activity.updateButton.setText(R.string.app_update_install)
    }
}
