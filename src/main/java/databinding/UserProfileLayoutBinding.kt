/*
 * Inflates the fragment_user_profile layout without attaching it to a parent and keeps a typed
 * reference to each of its views, so other code reaches them through fields rather than lookups.
 * The root is a CoordinatorLayout holding the app bar, collapsing toolbar, header, search bar,
 * tabs and pager. Callers use inflate to get an instance, then getRoot to add the root to their
 * container.
 */
package databinding

import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.talvatro.tianju.R

/** The views of fragment_user_profile (another user's page: header, follow, search, content tabs). */
class UserProfileLayoutBinding(
    private val rootView: CoordinatorLayout,
    val appBar: AppBarLayout,
    val collapsingToolbar: CollapsingToolbarLayout,
    val ivTopBg: ImageView,
    val toolbar: Toolbar,
    val actionIcon: ImageView,
    val ivAvatar: ImageView,
    val tvNickname: TextView,
    val tvSignature: TextView,
    val tvFollowCount: TextView,
    val tvFansCount: TextView,
    val tvLikeCount: TextView,
    val followButton: TextView,
    val defaultHeader: LinearLayout,
    val tabManju: TextView,
    val tabDrama: TextView,
    val searchButton: ImageView,
    val searchBar: LinearLayout,
    val searchBack: ImageView,
    val etSearch: EditText,
    val clearButton: ImageView,
    val moreButton: TextView,
    val pager: ViewPager2,
) : ViewBinding {
    /**
     * The return type is narrowed from View to CoordinatorLayout, so callers can use coordinator
     * features without a cast.
     */
    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        /**
         * The root is inflated with a null parent and attachToRoot false, so it is returned
         * unattached and the caller must add it to its own container.
         */
        fun inflate(inflater: LayoutInflater): UserProfileLayoutBinding {
            val root = inflater.inflate(R.layout.fragment_user_profile, null, false) as CoordinatorLayout
            // Arguments are positional and findViewById takes its type from each constructor
            // parameter, so the order must match the constructor exactly. Swapping two ids still
            // compiles but fails with a ClassCastException at inflate. A non-null parameter handed
            // a null result (an id not found) also makes inflate throw, instead of leaving a null
            // field.
            return UserProfileLayoutBinding(
                root,
                root.findViewById(R.id.app_bar),
                root.findViewById(R.id.collapsing_toolbar),
                root.findViewById(R.id.iv_top_bg),
                root.findViewById(R.id.toolbar),
                root.findViewById(R.id.action_icon),
                root.findViewById(R.id.iv_avatar),
                root.findViewById(R.id.tv_nickname),
                root.findViewById(R.id.tv_signature),
                root.findViewById(R.id.tv_follow_count),
                root.findViewById(R.id.tv_fans_count),
                root.findViewById(R.id.tv_like_count),
                root.findViewById(R.id.follow_button),
                root.findViewById(R.id.default_header),
                root.findViewById(R.id.tab_manju),
                root.findViewById(R.id.tab_drama),
                root.findViewById(R.id.search_button),
                root.findViewById(R.id.search_bar),
                root.findViewById(R.id.search_back),
                root.findViewById(R.id.et_search),
                root.findViewById(R.id.clear_button),
                root.findViewById(R.id.more_button),
                root.findViewById(R.id.pager),
            )
        }
    }
}
