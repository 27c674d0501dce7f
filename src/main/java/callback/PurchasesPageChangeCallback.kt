package callback

import androidx.viewpager2.widget.ViewPager2
import com.talvatro.tianju.ui.activity.MyPurchasesActivity

/** Keeps the purchases screen's two tab labels in step with the page shown. */
class PurchasesPageChangeCallback(private val activity: MyPurchasesActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        activity.selectTab(position)
    }
}
