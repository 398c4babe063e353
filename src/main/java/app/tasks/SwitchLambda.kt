/*
 * Zero-argument callbacks of the screens, in one class: the constructor stores a target object and a
 * kind, and invoke switches on kind and casts target to the type that branch needs. The target and
 * kind must match: a target of the wrong type throws ClassCastException when invoked. The kinds of
 * the other versions' screens stand in SwitchLambda.2.kt, kept out of the build.
 */
package app.tasks

import android.view.ViewConfiguration
import com.talvatro.tianju.ui.activity.ResetPasswordActivity
import com.talvatro.tianju.ui.activity.SeriesCommentManageActivity
import com.talvatro.tianju.ui.activity.SignInGiftActivity
import com.talvatro.tianju.ui.activity.SplashActivity
import app.ui.callbacks.SignInGiftCallback
import w4.RewardListAdapter
import kotlin.jvm.internal.Lambda

class SwitchLambda(
    val target: Any?,
    val kind: Int,
) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        21 -> {
            (target as ResetPasswordActivity).refreshSubmitState()
            Unit
        }
        23 -> {
            (target as SeriesCommentManageActivity).loadEpisodes(true)
            Unit
        }
        // The adapter's callback is a SignInGiftCallback of kind 3 on this activity.
        25 -> RewardListAdapter(SignInGiftCallback(target as SignInGiftActivity, 3))
        // Four times the platform touch slop: a slop of 8 pixels gives 32.
        26 -> ViewConfiguration.get(target as SplashActivity).scaledTouchSlop * 4
        else -> throw IllegalArgumentException("SwitchLambda has no kind $kind")
    }
}
