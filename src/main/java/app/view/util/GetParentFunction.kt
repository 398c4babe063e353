/*
 * Maps a view parent to its own parent, one step up the hierarchy.
 */
package app.view.util

import android.view.ViewParent

object GetParentFunction : (ViewParent) -> ViewParent? {
    override fun invoke(view: ViewParent): ViewParent? {
        return view.parent
    }
}
