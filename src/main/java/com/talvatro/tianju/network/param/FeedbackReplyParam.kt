/*
 * Holds a reply's content and an optional attachment for a feedback id.
 */
package com.talvatro.tianju.network.param

data class FeedbackReplyParam(
    val feedbackId: String,
    val content: String,
    val attach: String? = null,
)
