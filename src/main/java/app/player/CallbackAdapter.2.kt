package app.player

import app.series.ui.CreatorRewardSeriesOption
import app.coroutines.FailureHandler
import app.recommend.RecommendFeedFragment
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity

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
			4 -> CreatorRewardRecordsActivity::class.java
			5 -> CreatorRewardRecordsActivity::class.java
			6 -> RecommendFeedFragment::class.java
			7 -> RecommendFeedFragment::class.java
			8 -> RecommendFeedFragment::class.java
			else -> HomeRecommendFeedPlayerActivity::class.java
		}),
		(when (kind) {
			1 -> "openSeriesDetailsByIdFromRecommend"
			2 -> "applyRecommendCommentBottomNav"
			3 -> "invoke"
			4 -> "selectPeriod"
			5 -> "selectSeries"
			6 -> "openSeriesDetailsByIdFromRecommend"
			else -> "applyRecommendCommentBottomNav"
		}),
		(when (kind) {
			1 -> "openSeriesDetailsByIdFromRecommend(Ljava/lang/String;)V"
			2 -> "applyRecommendCommentBottomNav(Z)V"
			3 -> "invoke(Ljava/lang/Throwable;)V"
			4 -> "selectPeriod(I)V"
			5 -> "selectSeries(Lcom/talvatro/tianju/ui/adapter/CreatorRewardSeriesOption;)V"
			6 -> "openSeriesDetailsByIdFromRecommend(Ljava/lang/String;)V"
			else -> "applyRecommendCommentBottomNav(Z)V"
		}),
		0
    ), Function1<Any?, Any> {
	// This always returns Unit, whatever the kind.
	override fun invoke(value: Any?): Any {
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
			4 -> {
				val index = (value as Number).toInt()
				val activity = receiver as CreatorRewardRecordsActivity
				// Negative or out-of-range indices and reselecting the current index do nothing.
				// Index 0 is accepted even when periods[0] is null.
				if (index >= 0) {
					if (index < activity.periods.size && (index <= 0 || activity.periods[index] != null)
							&& activity.selectedPeriodIndex != index) {
						activity.selectedPeriodIndex = index
						val adapter = activity.periodAdapter
						if (index >= 0 && index < adapter.items.size) {
							val previous = adapter.selectedPosition
							if (index != previous) {
								adapter.selectedPosition = index
								// previous may lie outside the items, for example -1 when nothing
								// was selected. Only the old and new rows rebind: moving from 2 to
								// 5 refreshes rows 2 and 5.
								if (previous >= 0 && previous < adapter.items.size) {
									adapter.notifyItemChanged(previous)
								}
								adapter.notifyItemChanged(index)
							}
						}
						(activity.binding.periodList as RecyclerView).smoothScrollToPosition(index)
						activity.reloadRecords(true)
					}
				}
			}
			5 -> {
				val option = value as CreatorRewardSeriesOption
				val activity = receiver as CreatorRewardRecordsActivity
				// changed is computed before selectedSeriesId is overwritten.
				val changed = activity.selectedSeriesId != option.id
				val seriesId = option.id
				activity.selectedSeriesId = seriesId
				val label = if (seriesId != null) option.title else null
				// A null series id shows the string resource instead of an option title.
				activity.binding.seriesFilterText.text = label ?: activity.getString(2131886421)
				// The popup is dismissed even when the same series is picked again, but records
				// reload only on a change.
				activity.seriesPopup?.dismiss()
				if (changed) {
					activity.reloadRecords(true)
					activity.loadSummary()
				}
			}
			6 -> {
				(receiver as RecommendFeedFragment).openSeriesDetailsByIdFromRecommend(value as String)
			}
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
