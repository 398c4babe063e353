/*
 * Handles results delivered to the sign-in gift screen, choosing by kind how to cast the untyped
 * value and what to update. A sign-in result shows the earned points and records an analytics
 * event. Sign-in info fills the balance, the streak line, the next-reward line and the gift days.
 * A points list feeds the record adapter, and a task result decides whether to send the user home.
 * Each cast assumes the caller passes the matching type; a mismatch throws ClassCastException.
 */
package app.ui.callbacks

import analytics.Analytics
import android.content.Intent
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.DoSignInBean
import com.talvatro.tianju.network.bean.PointsDetailBean
import com.talvatro.tianju.network.bean.SignInInfoBean
import com.talvatro.tianju.network.bean.SignInTaskBean
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.activity.SignInGiftActivity
import app.cover.AppUtils

class SignInGiftCallback(
    private val activity: SignInGiftActivity,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> { // signIn success
                val result = value as DoSignInBean
                // The toast appears only when points were awarded; a zero or negative total stays
                // silent.
                if (result.totalPoints > 0) {
                    AppUtils.showToast(activity.getString(R.string.started_with_points, result.totalPoints))
                }
                Analytics.track("SignInSuccess", SignInSuccessAction(result))
            }
            1 -> { // signInInfo
                val result = value as SignInInfoBean
                activity.pendingTitle = result.pointsDescription
                activity.lastLoadTime = result.pointsBalance
                activity.binding.pointsBalanceText.text = result.pointsBalance.toString()
                // The streak line is built as prefix + day count + suffix, and the span colors
                // only the count. It runs from the prefix length to that length plus the digit
                // count, so a 5-character prefix with 12 days colors characters 5 up to 7.
                activity.binding.continuousDaysText.text = SpannableString(
                    listOf(
                        activity.getString(R.string.sign_in_title_prefix),
                        result.currentContinuousDays.toString(),
                        activity.getString(R.string.sign_in_title_suffix)
                    ).joinToString("")
                ).apply {
                    val value = result.currentContinuousDays.toString()
                    setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorAccent)),
                        activity.getString(R.string.sign_in_title_prefix).length,
                        activity.getString(R.string.sign_in_title_prefix).length + value.length,
                        android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                (activity.binding.nextRewardText as TextView).text = activity.getString(
                    R.string.next_gift_reward,
                    result.daysToNextReward,
                    result.nextRewardPoints
                )
                activity.giftAdapter.setList(result.signInDays)
            }
            2 -> { // records
                // The element type is not checked at run time, so a list holding the wrong type
                // fails only when the adapter reads an item.
                val points = value as List<PointsDetailBean>
                activity.recordAdapter.setItems(points)
            }
            else -> { // task
                val result = value as SignInTaskBean
                // With no watch stages, the task's own isComplete decides; otherwise every stage
                // must report true, and a null stage flag counts as incomplete.
                val isTaskCompleted = result.watchStages.orEmpty().let { watchStages ->
                    if (watchStages.isEmpty()) {
                        result.isComplete
                    } else {
                        watchStages.all { it.isComplete == true }
                    }
                }
                // An unfinished task sends the user to the home recommendations. CLEAR_TOP with
                // SINGLE_TOP reuses an existing IndexActivity rather than stacking a new one, and
                // this screen then closes.
                if (!isTaskCompleted) {
                    activity.startActivity(
                        Intent(activity, IndexActivity::class.java).apply {
                            putExtra("extra_open_home_recommend", true)
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        }
                    )
                    activity.finish()
                }
            }
        }
    }
}
