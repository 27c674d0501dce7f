/*
 * Fills an analytics property map with sign_in_days taken from the bean's currentContinuousDays;
 * both kind branches put the same value.
 */
package app.ui.callback

import com.talvatro.tianju.network.bean.DoSignInBean

class SignInDaysTracker(private val bean: DoSignInBean, private val kind: Int) : Function1<MutableMap<String, Any?>, Unit> {
    override fun invoke(prop: MutableMap<String, Any?>) {
        when (kind) {
            0 -> prop.put("sign_in_days", bean.currentContinuousDays)
            else -> prop.put("sign_in_days", bean.currentContinuousDays)
        }
    }
}
