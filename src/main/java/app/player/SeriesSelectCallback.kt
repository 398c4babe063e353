/*
 * When called, passes the stored index on to panel.onEpisodePicked.
 */
package app.player

class SeriesSelectCallback(
  private val panel: SeriesDetailSheet,
  private val index: Int
) : () -> Unit {
  override fun invoke() {
    panel.onEpisodePicked(index)
  }
}
