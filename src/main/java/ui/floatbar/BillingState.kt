package ui.floatbar

/**
 * The badge a series card shows for how it is sold: exclusive (isUnique 1, checked first), free
 * (billingMode 0), or none for a paid series.
 */
enum class BillingState {
    UNIQUE,
    FREE,
    NONE;

    companion object {
        fun of(isUnique: Int, billingMode: Int): BillingState = when {
            isUnique == 1 -> UNIQUE
            billingMode == 0 -> FREE
            else -> NONE
        }
    }
}
