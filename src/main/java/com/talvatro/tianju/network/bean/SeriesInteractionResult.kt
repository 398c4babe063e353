package com.talvatro.tianju.network.bean

/**
 * 收藏/点赞/分享结果。likeStatus and collectStatus are 0/1; taskReward is set when the action
 * completed a task.
 */
data class SeriesInteractionResult(
    val likeStatus: Int = 0,
    val collectStatus: Int = 0,
    val taskReward: TaskReward? = null,
) {
    data class TaskReward(
        val pointsNum: Int = 0,
    )
}
