package app.api

/**
 * The client a home page load is made for. clientCreator is its identity (base URL, language and
 * signed-in user): the loaded page and its cache belong to that identity alone.
 */
data class CreatorScope(
    val clientCreator: String
)
