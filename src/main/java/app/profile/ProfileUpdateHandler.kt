/*
 * Writes network results into a SeriesFragment, branching on the mode fixed at construction. Mode
 * 0 takes a UserInfoBean, saves its user id, and fills the profile header, avatar, counts and
 * balances. Any other mode takes a nullable CreatorApplicationBean and copies its audit status and
 * remark into the fragment.
 */
package app.profile

import app.util4.AppUtils
import app.util4.ImageLoader
import com.talvatro.tianju.network.bean.CreatorApplicationBean
import com.talvatro.tianju.network.bean.UserInfoBean
import java.math.BigDecimal
import java.math.BigInteger

class ProfileUpdateHandler(private val owner: SeriesFragment, private val mode: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val owner = owner
        when (mode) {
            0 -> {
                // The cast throws if mode 0 receives null or any type other than UserInfoBean.
                val userInfoBean = p1 as UserInfoBean
                AppUtils.saveString("useId", userInfoBean.userId)
                owner.pageSize = userInfoBean.isCreator
                owner.keyword = userInfoBean.userId ?: ""
                owner.binding.balanceText.text = userInfoBean.nickname
                ImageLoader.loadDefaultCover(owner.baseActivity(), owner.binding.avatarView, userInfoBean.avatar)
                owner.setCounts(
                    userInfoBean.followCount,
                    userInfoBean.fansCount,
                    userInfoBean.likeCount
                )
                // a zero balance is shown with scale 0, any other value without trailing zeros
                owner.binding.phoneText.text = userInfoBean.coinsBalance?.trim()?.toBigDecimalOrNull()?.let { if (it.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else it.stripTrailingZeros() }?.toPlainString() ?: "0"
                owner.binding.couponText.text = userInfoBean.pointsBalance ?: "0"
            }
            else -> {
                // A null bean sets scrollPosition to null and source to an empty string.
                val creatorApplicationBean = p1 as CreatorApplicationBean?
                owner.scrollPosition = creatorApplicationBean?.auditStatus
                owner.source = creatorApplicationBean?.remark ?: ""
            }
        }
    }
}
