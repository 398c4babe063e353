/*
 * A shared do-nothing callback for locale option items, for places that need a handler but want no
 * action.
 */
package app.ui.callback

import app.series.ui.LocaleOption

internal object NoOpItemLambda : (LocaleOption) -> Unit {
    override fun invoke(option: LocaleOption) {
    }
}
