package app.ui.popup

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.popup.VideoMoreDialog

class VideoMoreViewLookupLambda(val dialog: VideoMoreDialog, val type: Int) :
    () -> View? {

    /**
     * The View? return type passes each lookup result through unchanged, so callers have to handle
     * a null result themselves.
     */
    override fun invoke(): View? {
        return when (type) {
            0 -> dialog.findViewById<ImageView>(R.id.ivClose)
            1 -> dialog.findViewById<ConstraintLayout>(R.id.cl_feedback)
            2 -> dialog.findViewById<ConstraintLayout>(R.id.cl_setting)
            3 -> dialog.findViewById<ConstraintLayout>(R.id.cl_scheduleMediaScan)
            4 -> dialog.findViewById<ConstraintLayout>(R.id.cl_sharedContainer)
            5 -> dialog.findViewById<ConstraintLayout>(R.id.cl_reported)
            6 -> dialog.findViewById<ConstraintLayout>(R.id.cl_deviceInfo)
            7 -> dialog.findViewById<TextView>(R.id.tvVersion)
            else -> dialog.findViewById<TextView>(R.id.tvCopyright)
        }
    }
}
