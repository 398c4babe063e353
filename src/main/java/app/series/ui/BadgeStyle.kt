package app.series.ui

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * How HeatBadgeAdapter draws one badge: its text, its background image and the colour of its glow.
 */
data class BadgeStyle(
    @StringRes val textRes: Int,
    @DrawableRes val backgroundRes: Int,
    @ColorRes val colorRes: Int
)
