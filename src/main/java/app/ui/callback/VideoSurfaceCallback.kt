/*
 * Ties a SurfaceHolder's lifecycle to activity.player. The surface is attached when created, and
 * the player is notified on each format or size change. When the surface is destroyed, it is
 * detached by passing null.
 */
package app.ui.callback

import android.view.SurfaceHolder
import com.talvatro.tianju.ui.activity.VideoTestActivity

/**
 * Forwards SurfaceHolder events to the activity's player.
 */
internal class VideoSurfaceCallback(private val activity: VideoTestActivity) : SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) = activity.player.setSurface(holder.surface)
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        activity.player.surfaceChanged()
    }
    override fun surfaceDestroyed(holder: SurfaceHolder) = activity.player.setSurface(null)
}
