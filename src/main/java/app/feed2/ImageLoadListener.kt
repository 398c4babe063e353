/*
 * A Coil request listener that mirrors load progress into an optional ViewModelHolder: loaded is
 * false on start and on error and true on success. Each new instance increments
 * CoverLoader.requestCounter.
 */
package app.feed2

import android.os.SystemClock
import app.ui.ViewModelHolder
import coil3.request.ErrorResult
import coil3.request.ImageRequest
import coil3.request.SuccessResult

class ImageLoadListener(val holder: ViewModelHolder?) : ImageRequest.Listener {
	init {
		CoverLoader.requestCounter.incrementAndGet()
		// The reading is not stored.
		SystemClock.elapsedRealtime()
	}

	val loadingState = ImageLoadState()
	val startTimer = ImageLoadState()
	val errorTimer = ImageLoadState()
	val decodeTimer = ImageLoadState()
	/**
	 * Receives this listener while it is still being constructed.
	 */
	val requestLifecycle = ImageLoadInterceptorLifecycle(this)

	override fun onStart(request: ImageRequest) {
		// With a null holder all callbacks do nothing.
		holder?.setImageLoaded(false)
	}

	override fun onCancel(request: ImageRequest)	{ SystemClock.elapsedRealtime() }
	override fun onError(request: ImageRequest, result: ErrorResult) { holder?.setImageLoaded(false) }
	override fun onSuccess(request: ImageRequest, result: SuccessResult) { holder?.setImageLoaded(true) }
}
