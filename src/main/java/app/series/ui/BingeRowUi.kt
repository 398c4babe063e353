package app.series.ui

/**
 * 追剧列表中一行的 UI 数据
 */
data class BingeRowUi(
    val coverUrl: String,
    val title: String,
    val subtitle: String,
    val statusText: String,
    val seriesId: String,
    val resumeEpisodeIndex: Int = 0,
    val heatValue: Double,
    val type: String?
)
