package app.callbacks2

/**
 * A config value the server returned for a key (e.g. "share_page", "download_page",
 * "service_email"): name is the key, value its value. Screens read the key as name, action or
 * type.
 */
data class ServiceEvent(
    val name: String,
    val value: String,
) {
    val action: String get() = name
    val type: String get() = name
}
