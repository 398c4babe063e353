/*
 * Walks a view group's children by index and supports removing the current child during iteration.
 */
package app.view.util

import android.view.View
import android.view.ViewGroup

class ViewGroupIterator(val viewGroup: ViewGroup) : MutableIterator<View> {
    var index: Int = 0

    override fun hasNext(): Boolean {
        return index < viewGroup.childCount
    }

    override fun next(): View {
        val nextChild = viewGroup.getChildAt(index++)
        if (nextChild == null) {
            throw IndexOutOfBoundsException()
        }
        return nextChild
    }

    override fun remove() {
        // Stepping the index back means the child that shifts into the removed slot is returned by
        // the next call to next().
        viewGroup.removeViewAt(--index)
    }
}
