/*
 * Creates a new SettingsFragment on each call for mode 8; every other mode throws
 * IllegalArgumentException.
 */
package app.ui.callbacks

import app.callbacks2.SettingsFragment

class ComponentFactory(private val mode: Int) : () -> Any {
    override fun invoke(): Any {
        return when (mode) {
            8 -> SettingsFragment()
            else -> throw IllegalArgumentException("Unsupported mode: $mode")
        }
    }
}
