package app.ui.callbacks

import analytics.PageEvent
import com.talvatro.tianju.network.bean.DoSignInBean

/** The sign-in success event: the points the sign-in awarded and the streak it reached. */
class SignInSuccessAction(private val result: DoSignInBean) : PageEvent {
    override fun toProperties(): Map<String, Any?> = linkedMapOf(
        "points" to result.totalPoints,
        "continuous_days" to result.currentContinuousDays,
    )
}
