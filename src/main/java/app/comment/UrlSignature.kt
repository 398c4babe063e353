/*
 * Holds two fingerprints of a URL: the whole URL and its resource.
 */
package app.comment

internal data class UrlSignature(
    val fullUrlFingerprint: kotlin.String,
    val resourceFingerprint: kotlin.String,
)
