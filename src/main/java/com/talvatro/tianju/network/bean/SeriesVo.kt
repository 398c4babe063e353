package com.talvatro.tianju.network.bean

/**
 * Series summary nested in episodes, details, messages and flows. isFollow (0/1) and
 * createUserInfo are filled in after loading, so both can change.
 */
data class SeriesVo(
    val seriesId: String = "",
    val title: String = "",
    val coverUrl: String = "",
    val description: String? = null,
    val language: String = "",
    val type: String = "",
    val price: String = "",
    val collectNum: Int = 0,
    val playCount: Int = 0,
    val episodeCount: Int = 0,
    //0免费1 付费
    val billingMode: Int = 0,
    val isUnique: Int = 0, //0否 1是
    val isCollected: Boolean? = null, //是否收藏
    val serializationStatus: String = "",
    val heatValue: Double = 0.0,
    val tags: List<Tag>? = null,
    val userId: String? = null,
    var isFollow: Int? = null, // 是否关注 0否 1是
    var createUserInfo: UserInfoBean? = null,
)
