/*
 * Ties mAliPlayer in VideoTestActivity to the life of a surface: it gets the surface when created,
 * is told of size or format changes, and is given null on destruction so it no longer holds the
 * destroyed surface.
 */
package app.ui.callbacks

import android.view.SurfaceHolder
import com.talvatro.tianju.ui.activity.VideoTestActivity

class VideoSurfaceCallback(private val activity: VideoTestActivity) : SurfaceHolder.Callback {
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        activity.mAliPlayer.surfaceChanged()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        activity.mAliPlayer.setSurface(holder.surface)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        activity.mAliPlayer.setSurface(null)
    }
}
