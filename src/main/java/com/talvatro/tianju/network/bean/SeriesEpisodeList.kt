package com.talvatro.tianju.network.bean

/**
 * One episode of a series. isLike (0/1), likeCount and commentCount change when the user acts on
 * the episode; seriesVo, stsTokenVo and selectedQualityTier are filled in after loading.
 */
data class SeriesEpisodeList(
    val episodeId: String = "",
    val seriesId: String = "",
    val episodeNumber: Int = 0,
    val title: String = "",
    val description: String = "",
    val language: String = "",
    val releaseDate: String = "",
    val videoId: String = "",
    val duration: String = "", // 秒
    val originalFileUrl: String = "",
    val originalFilePlayUrl: String = "",
    val playCount: Int = 0,
    var likeCount: Int = 0,
    var commentCount: Int = 0,
    var isLike: Int = 0, // 是否点赞 0否 1是
    val isAllowPlay: Boolean = false, // 是否可播放
    val episodeSources: List<VideoAssetsBean>? = null,
    val series: SeriesListBean? = null,
    var seriesVo: SeriesVo? = null,
    var stsTokenVo: StsTokenBean? = null,
    var selectedQualityTier: Int = 0,
    /** The downloaded file of the episode, played instead of its sources; set by the player. */
    @Transient var localFilePath: String? = null,
)
