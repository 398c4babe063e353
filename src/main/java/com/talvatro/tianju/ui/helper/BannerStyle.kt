package com.talvatro.tianju.ui.helper

/**
 * How setupBanner lays out a banner: INSET sits inside the page with its dots 8dp from the bottom
 * and a light dot color; FULL_BLEED runs edge to edge with its dots 36dp up over a bottom fade
 * strip.
 */
enum class BannerStyle {
    INSET,
    FULL_BLEED,
}
