package app.cover

/**
 * The risk events the app reports to the server, each with the event code the server takes.
 */
enum class FooterItem(val code: Int) {
    SCREENSHOT(1),
    SCREEN_RECORDING(2),
    CASTING(3),
    EMULATOR(4),
    ROOT(5);

    /** The event code, as RiskEventParam sends it. */
    val value: Int
        get() = code
}
