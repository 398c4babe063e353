package app.player

/**
 * Passed to expand so that picking index runs as its callback.
 */
class SeriesSelectCallback(
  private val panel: EpisodeListController,
  private val index: Int
) : () -> Unit {
  override fun invoke() {
    panel.onEpisodePicked(index)
  }
}
