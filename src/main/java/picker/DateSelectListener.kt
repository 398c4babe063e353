package picker

import android.view.View

/** A picker's own layout: bindViews wires the buttons of the inflated layout. */
interface DateSelectListener {
    fun bindViews(v: View)
}
