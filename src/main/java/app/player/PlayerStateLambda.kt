package app.player

import android.view.View
import kotlin.jvm.internal.Lambda

/** State callbacks of [ProfileSlideController]: 0 and 3 = close and reset, 1 = close as on back press, else = mark open. */
class PlayerStateLambda(
    val controller: ProfileSlideController,
    val type: Int,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        when (type) {
            // State is cleared before resetSlideViews, so a zero offset is applied. onOpenChanged
            // runs last, once the container is already gone.
            0 -> {
                controller.open = false
                controller.slideOffset = 0f
                controller.profileContainer.visibility = View.GONE
                controller.resetSlideViews()
                controller.setChromeVisible(false)
                controller.onOpenChanged(false)
            }
            1 -> controller.close(animate = true)
            2 -> {
                controller.open = true
                controller.onOpenChanged(true)
            }
            3 -> {
                controller.open = false
                controller.slideOffset = 0f
                controller.profileContainer.visibility = View.GONE
                controller.resetSlideViews()
                controller.setChromeVisible(false)
                controller.onOpenChanged(false)
            }
            else -> {
                controller.open = true
                controller.onOpenChanged(true)
            }
        }
    }
}
