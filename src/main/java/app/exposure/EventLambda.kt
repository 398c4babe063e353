package app.exposure

/**
 * Fills the properties of an account event: the method used (e.g. "google", "email") for a login
 * (kind 0) or a registration (kind 1).
 */
class EventLambda(
    private val method: String,
    private val kind: Int
) : (MutableMap<String, Any?>) -> Unit {

    override fun invoke(properties: MutableMap<String, Any?>) {
        properties[if (kind == 0) "login_method" else "register_method"] = method
    }
}
