package app.series.ui

/**
 * One choice of the series filter on the creator reward records: a series id with its title. A
 * null id stands for all series.
 */
data class CreatorRewardSeriesOption(
    val id: String?,
    val title: String,
)
