/*
 * Holds app-wide follow state per (viewer, creator) pair: the latest change, published through
 * LiveData, and a running count of recorded changes.
 */
package com.talvatro.tianju.ui.helper

import androidx.lifecycle.MutableLiveData

/**
 * 全局关注状态管理
 */
object FollowRegistry {
    
    val followLiveData = MutableLiveData<Map<Pair<String, String>, FollowChange>>(emptyMap())
    val followCounts = mutableMapOf<Pair<String, String>, Int>()

    /** Each recorded change as (creatorId, followed), for the screens showing that creator's episodes. */
    val followChanges = MutableLiveData<Pair<String, Boolean>>()
    
    /**
     * 记录关注变化
     */
    fun recordChange(viewerId: String, creatorId: String, followed: Boolean) {
        val key = viewerId to creatorId
        // Counts every call, whether it follows or unfollows.
        followCounts[key] = (followCounts[key] ?: 0) + 1
        
        val currentMap = followLiveData.value.orEmpty()
        // Map plus builds a new map, replacing any earlier change for the same pair.
        val newMap = currentMap + (key to FollowChange(viewerId, creatorId, followed))
        followLiveData.value = newMap
        followChanges.value = creatorId to followed
    }
    
    /**
     * 获取关注事件数量
     */
    fun getFollowCount(viewerId: String, creatorId: String): Int {
        val key = viewerId to creatorId
        return followCounts[key] ?: 0
    }
}
