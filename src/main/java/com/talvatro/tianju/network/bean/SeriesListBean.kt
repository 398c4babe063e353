/*
 * Holds one series entry with its cover, price, purchase and collect flags, counters and creator
 * data; the nullable and defaulted properties can be left out when one is built.
 */
package com.talvatro.tianju.network.bean

/**
 * As a data class, equals, hashCode and copy cover every constructor property, so reassigning the
 * mutable createUserInfo or isFollow changes its equality and hash.
 */
data class SeriesListBean(
    val coverUrl: String,
    val description: String? = null,
    val language: String,
    val seriesId:String,
    val title: String,
    val price: String,
    val collectNum: Int,
    val playCount :Int,
    val episodeCount:Int,
    //0免费1 付费
    val billingMode:Int,
    val isUnique:Int = 0, //0否 1是
    val isCollect :Boolean, //是否收藏
    val isSeriesPurchased:Boolean, // 是否购买
    val type:String,
    val serializationStatus:String,
    val stateText:String? = null,
    val tags: List<Tag>? = null,
    var createUserInfo: UserInfoBean? = null,
    var isFollow: Int? = null, // 是否关注 0否 1是
    val seriesUpdateTime: String? = null, // 最近更新时间
    val hasUpdate: Boolean? = null, // 是否更新
    val searchCount: Int = 0, // 搜索量
    val rewardPoints: Int = 0, // 打赏金额
    val heatValue: Double = 0.0,
    val planEpisodeCount: Int? = null, // 计划集数
    val publishedAt: String? = null,
    val createTime: String? = null,
    val recommendedEpisode: SeriesEpisodeList? = null,
    val coverLabels: String? = null, //区分标签 0推荐 1独家 2上新 3热门  四个标签
    val rankings: List<HomeRecommendRanking>? = null,
)
