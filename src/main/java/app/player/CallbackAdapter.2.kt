/*
 * Wraps a receiver and a kind as a one-argument function reference. The kind picks the owner
 * class, member name and JVM descriptor passed to FunctionReferenceImpl. invoke casts the stored
 * receiver and the argument to that member's types and calls it.
 */
package app.player

import app.coroutines.FailureHandler
import app.recommend.RecommendFeedFragment
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity
import com.talvatro.tianju.ui.activity.CreatorRewardRecordsActivity
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The class, name and JVM descriptor describe the referenced member, where (Z)V takes a boolean
 * and returns void. Kind 0 falls to the else entries, which match its invoke branch.
 */
class CallbackAdapter(target: Any?, val kind: Int) :
    FunctionReferenceImpl(
        1,
        target,
		(when (kind) {
			1 -> HomeRecommendFeedPlayerActivity::class.java
			2 -> HomeRecommendFeedPlayerActivity::class.java
			3 -> FailureHandler::class.java
			5 -> CreatorRewardRecordsActivity::class.java
			6 -> RecommendFeedFragment::class.java
			/**
			 * Kinds 7 and 8 take the else name and descriptor, so both refer to
			 * RecommendFeedFragment's applyRecommendCommentBottomNav(Z)V.
			 */
			7 -> RecommendFeedFragment::class.java
			8 -> RecommendFeedFragment::class.java
			else -> HomeRecommendFeedPlayerActivity::class.java
		}),
		(when (kind) {
			1 -> "openSeriesDetailsByIdFromRecommend"
			2 -> "applyRecommendCommentBottomNav"
			3 -> "invoke"
			5 -> "selectSeries"
			6 -> "openSeriesDetailsByIdFromRecommend"
			else -> "applyRecommendCommentBottomNav"
		}),
		(when (kind) {
			1 -> "openSeriesDetailsByIdFromRecommend(Ljava/lang/String;)V"
			2 -> "applyRecommendCommentBottomNav(Z)V"
			3 -> "invoke(Ljava/lang/Throwable;)V"
			5 -> "selectSeries(Lcom/talvatro/tianju/ui/adapter/CreatorRewardSeriesOption;)V"
			6 -> "openSeriesDetailsByIdFromRecommend(Ljava/lang/String;)V"
			else -> "applyRecommendCommentBottomNav(Z)V"
		}),
		0
    ), Function1<Any?, Any> {
	// This always returns Unit, whatever the kind.
	override fun invoke(value: Any?): Any {
		// The argument must be a String for kinds 1 and 6, a Throwable for kind 3, and a Boolean
		// for the other branches; any other type throws ClassCastException.
		when (kind) {
			0 -> {
				(receiver as HomeRecommendFeedPlayerActivity).applyRecommendCommentBottomNav(value as Boolean)
			}

			1 -> {
				(receiver as HomeRecommendFeedPlayerActivity).openSeriesDetailsByIdFromRecommend(value as String)
			}

			2 -> {
				(receiver as HomeRecommendFeedPlayerActivity).applyRecommendCommentBottomNav(value as Boolean)
			}

			3 -> {
				(receiver as FailureHandler).invoke(value as Throwable)
			}
			6 -> {
				(receiver as RecommendFeedFragment).openSeriesDetailsByIdFromRecommend(value as String)
			}
			// Kind 8 reaches the else branch below, which calls this same member.
			7 -> {
				(receiver as RecommendFeedFragment).applyRecommendCommentBottomNav(value as Boolean)
			}
			else -> {
				(receiver as RecommendFeedFragment).applyRecommendCommentBottomNav(value as Boolean)
			}
		}
		return Unit
	}
}
