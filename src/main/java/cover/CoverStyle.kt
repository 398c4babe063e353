package cover

/**
 * How a cover is drawn when loaded as a background: BLURRED centre-crops and blurs it.
 */
enum class CoverStyle {
    BLURRED
}
