/*
 * Serves as both a Coil event listener factory and a window insets listener, and mode chooses the
 * behavior of each. For image requests, mode 1 disables events. Other modes use the listener
 * carried by an ImageLoadMonitor request and fall back to no events for any other request data.
 */
package app.view.util

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.cover.ImageLoadMonitor
import coil3.EventListener
import coil3.request.ImageRequest

class InsetsPaddingListener(val mode: Int) : EventListener.Factory, OnApplyWindowInsetsListener {
    
    override fun create(request: ImageRequest): EventListener {
        return when (mode) {
            1 -> EventListener.NONE
            else -> {
                (request.data as? ImageLoadMonitor)?.eventListener ?: EventListener.NONE
            }
        }
    }
    
    // Modes 4 and 5 apply all four system bar insets; other modes only the status bar's top inset
    override fun onApplyWindowInsets(view: View, bucket: WindowInsetsCompat): WindowInsetsCompat {
        when (mode) {
            4 -> {
                bucket.getInsets(WindowInsetsCompat.Type.systemBars()).let { painter: Insets ->
                    view.setPadding(painter.left, painter.top, painter.right, painter.bottom)
                }
            }
            5 -> {
                bucket.getInsets(WindowInsetsCompat.Type.systemBars()).let { binding: Insets ->
                    view.setPadding(binding.left, binding.top, binding.right, binding.bottom)
                }
            }
            else -> {
                bucket.getInsets(WindowInsetsCompat.Type.statusBars()).let { insets: Insets ->
                    view.setPadding(view.paddingLeft, insets.top, view.paddingRight, view.paddingBottom)
                }
            }
        }
        // The insets are returned as received, not consumed.
        return bucket
    }
}
