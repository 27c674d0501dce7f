package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.ui.view.CircleImageView

/**
 * The views of the coin recharge screen (CoinRechargeActivity): balance and avatar, the package
 * grid, the empty text, the recharge notes (with links) and the buttons.
 */
class ActivityCoinRechargeBinding(
    private val rootView: ConstraintLayout,
    val rechargeButton: TextView,
    val container: ConstraintLayout,
    val ivAvatar: CircleImageView,
    val ivHeader: ImageView,
    val recyclerView: RecyclerView,
    val toolbar: Toolbar,
    val firstTextView: TextView,
    val secondTextView: TextView,
    val thirdTextView: TextView,
    val detailButton: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    /** The recharge notes, whose links take taps. */
    val agreementText: TextView get() = thirdTextView

    /** The package grid, under the name the result handlers use. */
    val containerView: RecyclerView get() = recyclerView

    /** The names the insets listener reads. */
    val contentLayout: ConstraintLayout get() = container
    val frameView: ImageView get() = ivHeader
}
