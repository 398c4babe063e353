/*
 * Runs one callback per integer kind that is fixed when the instance is built. Most kinds cast the
 * payload to a String and show it as a toast through AppUtils. One kind reads a points reward from
 * a SeriesInteractionResult and shows a localized message. The constructor is private, so the only
 * instances are the shared ones in the companion, one for each kind from 0 to 26. Each instance is
 * a (Any?) -> Unit, so callers hand over the ready-made object wherever a one-argument callback is
 * expected.
 */
package app.callbacks2

import com.talvatro.tianju.ProjectApplication
import app.cover.AppUtils
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesInteractionResult

/**
 * The kind is the only state and never changes, so each call to invoke takes the same branch.
 * Sharing one instance across callers therefore carries nothing from one call to the next.
 */
class CommentErrorHandler private constructor(private val kind: Int) : (Any?) -> Unit {
    override fun invoke(payload: Any?) {
        when (kind) {
            // String branches cast before doing anything else, so a null or non-String payload
            // throws here and no toast appears.
            0 -> { val msg = payload as String
                AppUtils.showToast(msg) }
            1 -> { val msg = payload as String
               }
            2 -> { val msg = payload as String
                AppUtils.showToast(msg) }
            3 -> { val msg = payload as String
                AppUtils.showToast(msg) }
            4 -> { val msg = payload as String
                AppUtils.showToast(msg) }
            // The payload may be null or a BasePageResponse with any element type. A payload of
            // any other type makes the cast throw.
            5 -> { val response = payload as BasePageResponse<*>?
               }
            6 -> { val msg = payload as String
               }
            7 -> { val msg = payload as String
                AppUtils.showToast(msg) }
            8 -> { val msg = payload as String
               }
            9 -> { val msg = payload as String
               }
            10 -> { val msg = payload as String
                AppUtils.showToast(msg) }
            11 -> { val msg = payload as String
                AppUtils.showToast(msg) }
            12 -> {
                // Shows the earned points when the interaction granted a reward
                val result = payload as SeriesInteractionResult?
                val reward = result?.taskReward
                // Points fall back to 0 when the result or its taskReward is missing. For example,
                // a pointsNum of 5 gives a toast formatted with 5. A pointsNum of 0 or less, or a
                // missing reward, skips the toast.
                val points = if (result == null || reward == null) 0 else reward.pointsNum
                if (points > 0) {
                    val app = ProjectApplication.instance
                    // The string is read through AppUtils.wrapWithLanguage using the language that
                    // AppUtils.getLanguage reports. The reward text therefore follows that
                    // language rather than the unwrapped resources.
                    AppUtils.showToast(AppUtils.wrapWithLanguage(app, AppUtils.getLanguage(app)).getString(com.talvatro.tianju.R.string.chapter_interaction_reward, points))
                }
            }
            13 -> { val msg = payload as String
               }
            14 -> { val msg = payload as String
                AppUtils.showToast(msg) }
            15 -> { val msg = payload as String
                AppUtils.showToast(msg) }
            16 -> { val msg = payload as String
                AppUtils.showToast(msg) }
            17 -> { val msg = payload as String
                AppUtils.showToast(msg) }
            18 -> { val msg = payload as String
                AppUtils.showToast(msg) }
            19 -> { val msg = payload as String
                AppUtils.showToast(msg) }
            20 -> { val msg = payload as String
                AppUtils.showToast(msg) }
            21 -> { val msg = payload as String
               }
            22 -> { val msg = payload as String
               }
            23 -> { val msg = payload as String
                AppUtils.showToast(msg) }
            24 -> { val msg = payload as String
                AppUtils.showToast(msg) }
            25 -> { val msg = payload as String
                AppUtils.showToast(msg) }
            else -> { val msg = payload as String
                AppUtils.showToast(msg) }
        }
    }

    /**
     * Each handler's kind number picks its branch in invoke, whatever its name suggests. For
     * example, dismissHandler is kind 0, so it toasts its message.
     */
    companion object {
        val dismissHandler = CommentErrorHandler(0)
        val noticeHandler = CommentErrorHandler(1)
        val errorToastHandler = CommentErrorHandler(2)
        val infoToastHandler = CommentErrorHandler(3)
        val warningToastHandler = CommentErrorHandler(4)
        val pageLoadHandler = CommentErrorHandler(5)
        val loginHintHandler = CommentErrorHandler(6)
        val networkErrorHandler = CommentErrorHandler(7)
        val retryHintHandler = CommentErrorHandler(8)
        val uploadHintHandler = CommentErrorHandler(9)
        val saveHintHandler = CommentErrorHandler(10)
        val deleteHintHandler = CommentErrorHandler(11)
        val pointsRewardHandler = CommentErrorHandler(12)
        val copyHintHandler = CommentErrorHandler(13)
        val shareHintHandler = CommentErrorHandler(14)
        val titleHintHandler = CommentErrorHandler(15)
        val tipHandler = CommentErrorHandler(16)
        val msgToastHandler = CommentErrorHandler(17)
        val bannerHandler = CommentErrorHandler(18)
        val ruleHintHandler = CommentErrorHandler(19)
        val stateHintHandler = CommentErrorHandler(20)
        val passwordHintHandler = CommentErrorHandler(21)
        val phoneHintHandler = CommentErrorHandler(22)
        val codeHintHandler = CommentErrorHandler(23)
        val emptyHintHandler = CommentErrorHandler(24)
        val successToastHandler = CommentErrorHandler(25)
        val failureToastHandler = CommentErrorHandler(26)
        /** FilterActivity's failures, of the filter groups and of a result page: the message is shown. */
        val filterTypesError get() = errorToastHandler
        val filterListCallback get() = errorToastHandler
    }
}
