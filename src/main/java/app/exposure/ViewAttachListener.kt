/*
 * One attach-state listener with three behaviours chosen by kind: kind 0 bumps the version of a
 * view's series tag on detach, kind 1 requests insets on first attach, and other kinds run pending
 * data bindings on first attach.
 */
package app.exposure

import android.view.View
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.talvatro.tianju.R

class ViewAttachListener(
    val kind: Int
) : View.OnAttachStateChangeListener {
    private fun attachHook(view: View?) {}

    private fun detachHook(view: View?) {}

    override fun onViewAttachedToWindow(view: View) {
        when (kind) {
            // Kind 0 ignores attach; only detach matters to it.
            0 -> return
            1 -> {
                // The listener removes itself, so the inset request happens only on the first
                // attach.
                view.removeOnAttachStateChangeListener(this)
                ViewCompat.requestApplyInsets(view)
                return
            }

            else -> {
                DataBindingUtil.getBinding<ViewDataBinding>(view)?.executePendingBindings()
                view.removeOnAttachStateChangeListener(this)
                return
            }
        }
    }

    override fun onViewDetachedFromWindow(view: View) {
        when (kind) {
            0 -> {
                // A detached view starts a new visibility session
                (view.getTag(R.id.series_id_tag) as? SeriesIdTag)?.let { it.version++ }
                return
            }
            else -> return
        }
    }
}
