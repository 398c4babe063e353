package app.contract

/** A page whose content can be reloaded by its host (the profile slide reloads the profile it shows). */
interface ContentPage {
    fun refreshContent()
}
