/*
 * Posted actions of the screens, in one class: the constructor stores a target object and a kind, and
 * run switches on kind and casts target to the type that branch needs. The kinds of the other
 * versions and of library internals stand in TaskRunner.2.kt, kept out of the build.
 */
package app.player

import androidx.core.view.ViewCompat
import com.talvatro.tianju.ui.activity.CreatorApplyActivity

/** Runs one of several posted actions, selected by [kind], against [target]. */
class TaskRunner(val target: Any?, val kind: Int) : Runnable {
	override fun run() {
		when (kind) {
			28 -> {
				ViewCompat.requestApplyInsets((target as CreatorApplyActivity).binding.contentLayout)
			}
			else -> throw IllegalArgumentException("TaskRunner has no kind $kind")
		}
	}
}
