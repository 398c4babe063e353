/*
 * Throttles adapter item clicks and child clicks through two separate interface methods. The
 * last-click timestamps live in AdapterClickBinder, so the interval is shared across every
 * listener instance and not kept per view.
 */
package app.viewmodel

import android.view.View
import adapter.AdapterClickBinder

// Runs the action only once the interval has passed since the last click of the same kind.
class ThrottledClickListener(
    val intervalMillis: Long,
    val action: (S1.i, View, Int) -> Unit,
) : T1.b_2, T1.a_2 {
    override fun b(adapter: S1.i, view: View, position: Int) {
        val currentTime = System.currentTimeMillis()
        // Zero means no click yet; with a 500 ms interval and a last click at 1000, a click at
        // 1300 is dropped and one at 1500 runs.
        if (AdapterClickBinder.lastItemClickTime == 0L || currentTime - AdapterClickBinder.lastItemClickTime >= intervalMillis) {
            AdapterClickBinder.lastItemClickTime = currentTime
            action(adapter, view, position)
        }
    }

    override fun d(adapter: S1.i, view: View, position: Int) {
        val currentTime = System.currentTimeMillis()
        if (AdapterClickBinder.lastChildClickTime == 0L || currentTime - AdapterClickBinder.lastChildClickTime >= intervalMillis) {
            AdapterClickBinder.lastChildClickTime = currentTime
            action(adapter, view, position)
        }
    }
}
