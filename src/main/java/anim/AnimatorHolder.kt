package anim

import android.widget.ImageView
import app.exposure.SeriesIdTag
import java.lang.ref.WeakReference

/**
 * Ties one cover request to the tag of its view: the tag's completed flag follows the request's
 * result only while the request is the tag's latest (its token is the tag's requestToken). The
 * view is held weakly, so a pending request keeps no view alive.
 */
class AnimatorHolder(
    val viewRef: WeakReference<ImageView>,
    val tag: SeriesIdTag,
    val token: Any
) {
    fun setLoaded(loaded: Boolean) {
        if (tag.requestToken !== token) return
        if (viewRef.get() == null) return
        tag.completed = loaded
    }
}
