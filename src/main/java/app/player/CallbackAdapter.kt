package app.player

import com.talvatro.tianju.ui.activity.CreatorRewardRecordsActivity
import androidx.recyclerview.widget.RecyclerView
import app.series.ui.CreatorRewardSeriesOption
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A reference to a screen's member, taking one argument. The class, name and JVM descriptor
 * describe the referenced member, where (I)V takes an int and returns void. The app builds the
 * reward records' scope (kind 4) and series (kind 5) selections; the other versions' kinds stand in CallbackAdapter.2.kt, kept
 * out of the build.
 */
class CallbackAdapter(target: Any?, val kind: Int) :
    FunctionReferenceImpl(
        1,
        target,
		CreatorRewardRecordsActivity::class.java,
		"selectPeriod",
		"selectPeriod(I)V",
		0
    ), Function1<Any?, Any?> {
	// This always returns Unit, whatever the kind.
	override fun invoke(value: Any?): Any? {
		when (kind) {
			4 -> {
				val index = (value as Number).toInt()
				val activity = receiver as CreatorRewardRecordsActivity
				// Negative or out-of-range indices and reselecting the current index do nothing.
				// Index 0 is accepted even when scopes[0] is null.
				if (index >= 0) {
					if (index < activity.scopes.size && (index <= 0 || activity.scopes[index] != null)
							&& activity.scopeIndex != index) {
						activity.scopeIndex = index
						val adapter = activity.scopeAdapter
						if (index >= 0 && index < adapter.items.size) {
							val previous = adapter.selectedIndex
							if (index != previous) {
								adapter.selectedIndex = index
								// previous may lie outside the items, for example -1 when nothing
								// was selected. Only the old and new rows rebind: moving from 2 to
								// 5 refreshes rows 2 and 5.
								if (previous >= 0 && previous < adapter.items.size) {
									adapter.notifyItemChanged(previous)
								}
								adapter.notifyItemChanged(index)
							}
						}
						(activity.binding.bodyIcon as RecyclerView).smoothScrollToPosition(index)
						activity.loadRewards(reset = true)
					}
				}
			}
			5 -> {
				val option = value as CreatorRewardSeriesOption
				val activity = receiver as CreatorRewardRecordsActivity
				// changed is computed before seriesId is overwritten.
				val changed = activity.seriesId != option.id
				val seriesId = option.id
				activity.seriesId = seriesId
				val label = if (seriesId != null) option.title else null
				// A null series id shows the all-series string instead of an option title.
				activity.binding.hintText.text = label ?: activity.getString(2131886421)
				// The popup is dismissed even when the same series is picked again, but the records
				// and the summary reload only on a change.
				activity.scopePopup?.dismiss()
				if (changed) {
					activity.loadRewards(reset = true)
					activity.loadSummary()
				}
			}
			else -> throw IllegalArgumentException("CallbackAdapter has no kind $kind")
		}
		return Unit
	}
}
