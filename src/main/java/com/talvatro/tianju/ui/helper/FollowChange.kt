/*
 * Immutable record of one viewer following or unfollowing one creator.
 */
package com.talvatro.tianju.ui.helper

/**
 * 关注变化事件
 */
data class FollowChange(
    val viewerId: String,
    val creatorId: String,
    val followed: Boolean
) {
    /**
     * Prints with the label Change.
     */
    override fun toString(): String =
        "Change(viewerId=$viewerId, creatorId=$creatorId, followed=$followed)"
}
