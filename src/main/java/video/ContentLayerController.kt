package video

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Ties a player screen's content layer (the coordinator that holds the episode list and the sheets
 * the controllers add over it) to the owner's lifecycle: when the owner is destroyed, every view
 * but the list is taken off the layer, so no sheet outlives its screen.
 */
class ContentLayerController(owner: LifecycleOwner, val contentLayer: ViewGroup, val listView: View) :
    DefaultLifecycleObserver {
    init {
        owner.lifecycle.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        for (i in contentLayer.childCount - 1 downTo 0) {
            if (contentLayer.getChildAt(i) !== listView) contentLayer.removeViewAt(i)
        }
    }
}
