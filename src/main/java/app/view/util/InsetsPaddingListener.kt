package app.view.util

import android.view.View
import graphics.Insets
import interceptor.RequestInterceptor
import app.cover.ImageLoadMonitor
import provider.CredentialProvider
import provider.ProviderResult
import request.CredentialRequest

class InsetsPaddingListener(val mode: Int) : CredentialProvider, RequestInterceptor, WindowInsetsListener {
    
    /**
     * Mode 1 never yields a provider. Other modes return the monitor's listener, or EMPTY when the
     * data is not an ImageLoadMonitor or has no listener.
     */
    override fun resolveProvider(request: CredentialRequest): ProviderResult {
        return when (mode) {
            1 -> ProviderResult.EMPTY
            else -> {
                (request.data as? ImageLoadMonitor)?.eventListener ?: ProviderResult.EMPTY
            }
        }
    }
    
    // Modes 4 and 5 apply all four insets of type mask 7; other modes only the top inset of mask 1
    override fun onApplyWindowInsets(view: View, bucket: InsetsCompat): InsetsCompat {
        when (mode) {
            4 -> {
                bucket.impl.getInsets(7).let { painter: Insets ->
                    view.setPadding(painter.left, painter.top, painter.right, painter.bottom)
                }
            }
            5 -> {
                bucket.impl.getInsets(7).let { binding: Insets ->
                    view.setPadding(binding.left, binding.top, binding.right, binding.bottom)
                }
            }
            else -> {
                // Only the top padding changes; the view's existing left, right and bottom padding
                // are kept.
                bucket.impl.getInsets(1).let { insets: Insets ->
                    view.setPadding(view.paddingLeft, insets.top, view.paddingRight, view.paddingBottom)
                }
            }
        }
        // The incoming insets are returned unchanged rather than a modified copy.
        return bucket
    }
}
