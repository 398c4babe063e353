/*
 * Passes a SurfaceHolder's lifecycle to VideoTestActivity's aliPlayer. The new surface is attached
 * when created, size changes are reported, and the surface is set to null when it is destroyed.
 */
package app.ui.callbacks

import android.view.SurfaceHolder
import com.talvatro.tianju.ui.activity.VideoTestActivity

/**
 * VideoTestActivity 的 SurfaceHolder 回调，将 Surface 的变化交给播放器。
 */
class VideoTestSurfaceCallback(
    private val activity: VideoTestActivity
) : SurfaceHolder.Callback {

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        activity.aliPlayer.surfaceChanged()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        activity.aliPlayer.setSurface(holder.surface)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        activity.aliPlayer.setSurface(null)
    }
}
