/*
 * Identifies a cover by type, id and url; toString yields only the url, empty when that is null.
 */
package app.feed2

data class ProfileRequestKey(
    val type: CoverType,
    val id: String?,
    val url: String?
) {
    override fun toString(): String {
        return url.orEmpty()
    }
}
