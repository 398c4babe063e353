package com.talvatro.tianju.network.param

/**
 * 申请创作者
 */
data class CreatorApplyParam(
    val realName: String,
    val dataScope: String,
    val idNumber: String,
    val proofLinks: String,
    val facebook: String,
    val instagram: String,
    val telegram: String,
    val youtube: String,
)
