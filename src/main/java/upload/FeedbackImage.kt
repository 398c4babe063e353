package upload

/**
 * One image picked for feedback: the file on the device and, once uploaded, its url.
 */
class FeedbackImage(val path: String) {
    /** Set by the upload; null until then. */
    var url: String? = null
    /** The stored file's id from the upload answer; null until uploaded. */
    var ossId: String? = null
}
