package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * View binding of the layout activity_my_download (MyDownloadActivity): the finished and running
 * tabs ([subtitleView], [statusView]) with their indicators ([header], [avatar]), the content
 * type switch ([extra] series, [footer] audio), both lists, the empty state and the edit bar
 * ([profile]: select all in its title, delete in its subtitle).
 */
class MyDownloadBinding(
    @JvmField val rootView: ConstraintLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val tvEdit: TextView,
    @JvmField val subtitleView: TextView,
    @JvmField val statusView: TextView,
    @JvmField val header: View,
    @JvmField val avatar: View,
    @JvmField val layoutContentTypeTabs: View,
    @JvmField val extra: TextView,
    @JvmField val footer: TextView,
    @JvmField val rvCompleted: RecyclerView,
    @JvmField val rvActive: RecyclerView,
    @JvmField val emptyState: ViewBinding,
    @JvmField val profile: ItemBinding
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MyDownloadBinding {
            val root = inflater.inflate(R.layout.activity_my_download, null, false) as ConstraintLayout
            val emptyView = root.findViewById<View>(R.id.download_empty)
            return MyDownloadBinding(
                root,
                root.findViewById(R.id.toolbar),
                root.findViewById(R.id.tv_edit),
                root.findViewById(R.id.download_tab_completed),
                root.findViewById(R.id.download_tab_active),
                root.findViewById(R.id.download_tab_completed_indicator),
                root.findViewById(R.id.download_tab_active_indicator),
                root.findViewById(R.id.download_type_tabs),
                root.findViewById(R.id.download_type_series),
                root.findViewById(R.id.download_type_audio),
                root.findViewById(R.id.rv_download_completed),
                root.findViewById(R.id.rv_download_active),
                ViewBinding { emptyView },
                ItemBinding.bindItem(root.findViewById(R.id.download_edit_bar))
            )
        }
    }
}
