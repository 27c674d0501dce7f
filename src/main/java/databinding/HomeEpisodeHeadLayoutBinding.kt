package databinding

import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.view.HomeIconsIndicatorView
import com.youth.banner.Banner

/** The views of layout_home_episode_head (banner, icon row with its indicator, recent-play card). */
class HomeEpisodeHeadLayoutBinding(
    private val rootView: LinearLayout,
    val banner: Banner<*, *>,
    val rvList: RecyclerView,
    val homeIconsIndicator: HomeIconsIndicatorView,
    val clRecentPlay: ConstraintLayout,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): HomeEpisodeHeadLayoutBinding {
            val root = inflater.inflate(R.layout.layout_home_episode_head, null, false) as LinearLayout
            return HomeEpisodeHeadLayoutBinding(
                root,
                root.findViewById(R.id.banner),
                root.findViewById(R.id.rv_icons),
                root.findViewById(R.id.home_icons_indicator),
                root.findViewById(R.id.cl_recent_play),
            )
        }
    }
}
