package com.talvatro.tianju.ui.helper

import com.talvatro.tianju.network.bean.CommentListBean

/**
 * A comment a comment panel opens focused on: [comment] is the top-level comment in the list, and
 * [targetId] the comment to point at, that comment itself or one of its replies.
 */
data class TaskResult(val targetId: String, val comment: CommentListBean)
