/*
 * Binds the player test layout: inflate creates video_test_layout and passes it to bind, which
 * finds the single SurfaceView stored as primary.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * Views of the player test screen (layout video_test_layout): the surface the player draws on.
 */
class VideoTestLayoutBinding(
    private val rootView: FrameLayout,
    val primary: SurfaceView,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): VideoTestLayoutBinding {
            val view = inflater.inflate(R.layout.video_test_layout, parent, false)
            // Attaching is kept separate from inflation and is only done on request.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): VideoTestLayoutBinding {
            fun missing(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // A missing surface throws NullPointerException naming the id, and a root that is not
            // a FrameLayout fails the cast below with ClassCastException.
            val primary = view.findViewById<SurfaceView>(R.id.primary) ?: missing(R.id.primary)
            return VideoTestLayoutBinding(view as FrameLayout, primary)
        }
    }
}
