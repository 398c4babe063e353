package app.ui.callback

/** Where the gold-coin pay popup of an episode stands: asking to confirm, or unlocked. */
enum class PayStatus {
    CONFIRM,
    UNLOCK_SUCCESS,
}
