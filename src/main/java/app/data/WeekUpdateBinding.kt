package app.data

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.view.HomeIconsIndicatorView
import com.youth.banner.Banner

/**
 * One class in several roles, as the app's callers use it:
 * - the view binding of several screens: [views] holds the views in the order the screen's
 *   inflater passes them, and [variant] tells the layouts apart (3 contact us, 4 reset password,
 *   5 week update, 7 the floating player bar, 8 the register-locale dialog, 9 the home episode
 *   list header, 10 the series details tab switch); each named view below belongs to the
 *   variants its comment names;
 * - the audio player whose [handler] takes audio-focus changes.
 */
class WeekUpdateBinding private constructor(
    @JvmField val variant: Int,
    private val views: Array<Any?>,
) : ViewBinding {

    @JvmField
    var handler: Any? = null

    /** Variants 3 (contact us), 4 (reset password) and 5 (week update): five views. */
    constructor(v0: View, v1: Any, v2: Any, v3: Any, v4: View, variant: Int) :
        this(variant, arrayOf(v0, v1, v2, v3, v4))

    /** Variant 7: the floating player bar. */
    constructor(
        root: ConstraintLayout, blur: View, closeButton: ImageView, coverView: ImageView,
        playButton: ImageView, timeText: TextView, titleText: TextView,
    ) : this(7, arrayOf(root, blur, closeButton, coverView, playButton, timeText, titleText))

    /** Variant 8: the register-locale dialog. */
    constructor(
        root: NestedScrollView, confirmButton: View, checkLayout: View, checkIcon: View,
        countryLayout: View, languageLayout: View, countryText: TextView, languageText: TextView,
    ) : this(8, arrayOf(root, confirmButton, checkLayout, checkIcon, countryLayout, languageLayout, countryText, languageText))

    override fun getRoot(): View = views[0] as View

    /** 3, 4, 5. */
    val toolbar: View get() = (if (variant == 3) views[3] else views[4]) as View

    /** 3. */
    val titleView: View get() = views[4] as View
    val rowEmail: Any? get() = views[1]
    val rowQq: Any? get() = views[2]

    /** 4. */
    val submitButton: View get() = views[1] as View
    val etConfirmPassword: View get() = views[2] as View
    val etNewPassword: View get() = views[3] as View

    /** 5. */
    val rootLayout: View get() = views[0] as View
    val recyclerView: View get() = views[2] as View
    val rvDates: View get() = views[3] as View

    /** 7. */
    val ivCover: ImageView get() = views[3] as ImageView
    val ivPlay: ImageView get() = views[4] as ImageView
    val tvTime: TextView get() = views[5] as TextView
    val tvTitle: TextView get() = views[6] as TextView

    /** 8. */
    val container: View get() = views[2] as View
    val icon: View get() = views[3] as View
    val checkIcon: View get() = views[3] as View
    val countryText: View get() = views[6] as View
    val languageText: View get() = views[7] as View

    /** 9. */
    val banner: Banner<*, *> get() = views[1] as Banner<*, *>
    val rvList: RecyclerView get() = views[2] as RecyclerView
    val homeIconsIndicator: HomeIconsIndicatorView get() = views[3] as HomeIconsIndicatorView
    val clRecentPlay: View get() = views[4] as View

    /** 10. The detail / comments tab switch of the series details screen. */
    val tvTabDetail: TextView get() = views[1] as TextView
    val tabLayout: View get() = views[2] as View
    val tvTabReview: TextView get() = views[3] as TextView
    val tvCount: TextView get() = views[4] as TextView

    companion object {
        /**
         * Variant 10: binds an included tab switch (layout layout_series_tab_switch): the detail
         * tab, and the comments tab with its title and comment count.
         */
        @JvmStatic
        fun bindTabSwitch(root: View): WeekUpdateBinding = WeekUpdateBinding(
            10,
            arrayOf(
                root,
                root.findViewById<TextView>(R.id.tvTabDetail),
                root.findViewById<View>(R.id.tabLayout),
                root.findViewById<TextView>(R.id.tvTabReview),
                root.findViewById<TextView>(R.id.tvCount),
            ),
        )

        /** Variant 9: inflates the home episode list header (banner, icons, recent play). */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): WeekUpdateBinding {
            val root = inflater.inflate(R.layout.home_episode_head, null, false)
            return WeekUpdateBinding(
                9,
                arrayOf(
                    root,
                    root.findViewById<Banner<*, *>>(R.id.banner),
                    root.findViewById<RecyclerView>(R.id.rv_list),
                    root.findViewById<HomeIconsIndicatorView>(R.id.home_icons_indicator),
                    root.findViewById<View>(R.id.cl_recent_play),
                ),
            )
        }
    }
}
