package app.series.ui

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * How a feedback row shows its status: the status text, its badge background and its text colour.
 */
data class StatusBadge(
    @StringRes val textResId: Int,
    @DrawableRes val backgroundResId: Int,
    @ColorRes val textColorResId: Int
)
