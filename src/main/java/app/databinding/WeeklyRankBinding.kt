package app.databinding

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** The views of the weekly gift ranking (SeriesRewardWeeklyActivity); [variant] 5 is its layout. */
class WeeklyRankBinding(
    @JvmField val variant: Int,
    @JvmField val rootView: ConstraintLayout,
    @JvmField val backButton: ImageView,
    @JvmField val recycler: RecyclerView,
    @JvmField val titleBar: FrameLayout
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
