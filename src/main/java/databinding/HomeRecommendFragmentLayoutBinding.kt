/*
 * Inflates fragment_home_recommend with no parent and keeps its FrameLayout root, the
 * CoordinatorLayout content layer and the video list view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView

/** The views of fragment_home_recommend (the recommend tab's swipe feed). */
class HomeRecommendFragmentLayoutBinding(
    val flRecommendRoot: FrameLayout,
    val contentLayer: CoordinatorLayout,
    val auiVideoListView: AUIVideoFunctionListView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = flRecommendRoot

    companion object {
        fun inflate(inflater: LayoutInflater): HomeRecommendFragmentLayoutBinding {
            // The cast requires the layout's top element to be a FrameLayout. Without a parent,
            // the root has no parent layout params until it is added somewhere.
            val root = inflater.inflate(R.layout.fragment_home_recommend, null, false) as FrameLayout
            // A missing content_layer or aui_video_list_view id gives null and fails at the
            // non-null parameter.
            return HomeRecommendFragmentLayoutBinding(
                root,
                root.findViewById(R.id.content_layer),
                root.findViewById(R.id.aui_video_list_view),
            )
        }
    }
}
