/*
 * Resolves one of two color resources against the profile fragment's activity each time the lambda
 * is invoked.
 */
package app.home

import androidx.core.content.ContextCompat
import com.talvatro.tianju.R

class ColorLambda(
    private val kind: Int,
    private val fragment: UserProfileFragment,
) : () -> Any {
    override fun invoke(): Any =
        when (kind) {
            // Only kind 0 gets this color; any other kind gets the orange one.
            0 -> with(fragment) { ContextCompat.getColor(requireBaseActivity(), R.color.setting_bar_tx) }
            else -> with(fragment) { ContextCompat.getColor(requireBaseActivity(), R.color.near_by_orange) }
        }
}
