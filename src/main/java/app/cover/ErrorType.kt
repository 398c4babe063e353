package app.cover

/**
 * The kind of series a cover belongs to: a short drama series ("manju") or an audio drama.
 */
enum class ErrorType {
    MANJU,
    DRAMA
}
