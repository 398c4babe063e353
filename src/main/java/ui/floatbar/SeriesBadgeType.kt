package ui.floatbar

/** The badges a series card can carry: hot, fashion, wanted by the user (Me) and new. */
enum class SeriesBadgeType {
    Hot,
    Fashion,
    Me,
    New,
}
