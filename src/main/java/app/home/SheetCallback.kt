/*
 * Forwards refresh and dismiss events to PlayRecordsFragment.loadPage: a refresh passes true for
 * both flags and a dismiss passes false for both.
 */
package app.home

import app.dialog.DialogCallback
import app.widget.ActionCallback

class SheetCallback : ActionCallback, DialogCallback {
    val fragment: PlayRecordsFragment
    constructor(fragment: PlayRecordsFragment) : super() {
        this.fragment = fragment
    }

    override fun onRefresh() {
        fragment.loadPage(true, true)
    }

    override fun onDismiss() {
        fragment.loadPage(false, false)
    }
}
