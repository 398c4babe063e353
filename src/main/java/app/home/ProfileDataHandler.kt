/*
 * Acts as a result callback for CreatorCenterFragment, and kind decides how the untyped data is
 * read. Kind 0 casts it to UserInfoBean, stores the user id and fills the profile views and
 * counts. Any other kind accepts a nullable CreatorApplicationBean and stores the audit status and
 * remark.
 */
package app.home

import app.cover.ImageLoader
import app.cover.AppUtils as Prefs
import com.talvatro.tianju.network.bean.CreatorApplicationBean
import com.talvatro.tianju.network.bean.UserInfoBean
import java.math.BigDecimal
import java.math.BigInteger

internal class ProfileDataHandler(private val fragment: CreatorCenterFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        when (kind) {
            0 -> {
                // Throws if data is null or is not a UserInfoBean.
                val userInfo = data as UserInfoBean
                Prefs.putStringPref("useId", userInfo.userId)
                fragment.targetType = userInfo.isCreator
                fragment.infoText = userInfo.userId ?: ""
                val nickname = userInfo.nickname
                fragment.binding.tvNickname.text = nickname
                ImageLoader.load(fragment.requireBaseActivity(), fragment.binding.ivAvatar, userInfo.avatar)
                fragment.setCounts(userInfo.followCount, userInfo.fansCount, userInfo.likeCount)
                // A zero balance is shown as a plain "0" rather than with its original scale.
                fragment.binding.tvFirstStat.text = userInfo.coinsBalance?.trim()?.toBigDecimalOrNull()
                    ?.let { if (it.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else it.stripTrailingZeros() }
                    ?.toPlainString() ?: "0"
                // The points balance is shown as received, with no number formatting.
                fragment.binding.tvSecondStat.text = userInfo.pointsBalance ?: "0"
            }
            else -> {
                // Null data is allowed here. applyStatus then becomes null and rejectReason
                // becomes empty.
                val info = data as CreatorApplicationBean?
                fragment.applyStatus = info?.auditStatus
                fragment.rejectReason = info?.remark.orEmpty()
            }
        }
    }
}
