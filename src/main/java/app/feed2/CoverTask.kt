/*
 * Data holder pairing a cover type with its content id and url; the generated equals compares all
 * three.
 */
package app.feed2

data class CoverTask(
    val type: CoverType,
    val id: String,
    val url: String
)
