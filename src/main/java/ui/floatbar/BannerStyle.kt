package ui.floatbar

/**
 * How a series banner sits on its page: FULL_BLEED across the page top with a bottom fade and the
 * dots 36dp up, INSET inside a card with lighter dots 8dp up and no fade.
 */
enum class BannerStyle {
    FULL_BLEED,
    INSET,
}
