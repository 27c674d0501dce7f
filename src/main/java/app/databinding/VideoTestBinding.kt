package app.databinding

import android.view.SurfaceView
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** The views of the player test screen (VideoTestActivity): three buttons over a surface. */
class VideoTestBinding(
    @JvmField val rootView: ConstraintLayout,
    @JvmField val firstButton: Button,
    @JvmField val secondButton: Button,
    @JvmField val thirdButton: Button,
    @JvmField val surfaceView: SurfaceView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
