/*
 * Runs the completion step that the index picks for a ProfileSlidePanel slide. animateSlideTo
 * receives instances as onEnd. It calls them directly when not animating, and otherwise hands them
 * to SlideEndListener.
 */
package app.comment

// Indices 0 and 3 finish a close, 1 requests a close, 2 and 4 finish an open.
internal class ProfileSlideCallback(
    private val owner: ProfileSlidePanel,
    private val index: Int,
) : () -> kotlin.Unit {
    override fun invoke() {
        when (index) {
            0 -> {
                // The close branch clears open and slideOffset before hiding the container and
                // chrome, so isShowing already reads false when onOpenChanged(false) fires.
                owner.open = false
                owner.slideOffset = 0f
                owner.profileContainer.visibility = android.view.View.GONE
                owner.resetTranslations()
                owner.setChromeVisible(false)
                owner.onOpenChanged(false)
            }
            1 -> owner.closeAnimated()
            2 -> {
                owner.open = true
                owner.onOpenChanged(true)
            }
            3 -> {
                owner.open = false
                owner.slideOffset = 0f
                owner.profileContainer.visibility = android.view.View.GONE
                owner.resetTranslations()
                owner.setChromeVisible(false)
                owner.onOpenChanged(false)
            }
            else -> {
                owner.open = true
                owner.onOpenChanged(true)
            }
        }
    }
}
