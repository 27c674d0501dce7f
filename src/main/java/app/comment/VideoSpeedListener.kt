package app.comment

import android.hardware.display.DisplayManager

/** Re-checks the external-display overlay whenever a display is added, changed or removed. */
class VideoSpeedListener(private val overlay: ExternalDisplayOverlay) : DisplayManager.DisplayListener {
    override fun onDisplayAdded(displayId: Int) = overlay.refreshOverlay()

    override fun onDisplayChanged(displayId: Int) = overlay.refreshOverlay()

    override fun onDisplayRemoved(displayId: Int) = overlay.refreshOverlay()
}
