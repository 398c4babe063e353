/*
 * Builds Coil image requests for ImageViews and enqueues them on one shared ImageLoader. load
 * reads the view's list-item tag to make an AnimatorHolder, then newRequest normalises the model,
 * binds a lifecycle, adds headers and cache keys through addReferer and attaches an
 * ImageLoadMonitor. load then adds the target, placeholders and the caller's configure step before
 * enqueueing. getLoader creates the loader on first use, and transformations and applyDefaults
 * hold crop, corner and bitmap settings for configure steps.
 */
package app.cover

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import anim.AnimatorHolder
import coil3.EventListener
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.decode.BitmapFactoryDecoder
import coil3.decode.ExifOrientationStrategy
import coil3.decode.StaticImageDecoder
import coil3.network.NetworkHeaders
import coil3.network.httpHeaders
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import coil3.request.ImageRequest
import coil3.request.allowHardware
import coil3.request.bitmapConfig
import coil3.request.error
import coil3.request.fallback
import coil3.request.lifecycle
import coil3.request.placeholder
import coil3.request.target
import coil3.transform.RoundedCornersTransformation
import coil3.transform.Transformation
import com.talvatro.tianju.R
import app.exposure.SeriesIdTag
import kotlinx.coroutines.sync.Semaphore
import okhttp3.OkHttpClient
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

object CoverLoader {
    /**
     * Written once under the lock in getLoader; volatile so other threads see the finished loader
     * without locking.
     */
    @Volatile
    var loader: ImageLoader? = null

    /**
     * The semaphore allows at most four decodes at once.
     */
    val defaultOptions = BitmapFactoryDecoder.Factory(Semaphore(4, 0), ExifOrientationStrategy.RESPECT_PERFORMANCE)

    fun transformations(topRightRadius: Float): List<Transformation> {
        // Centre crop comes first so corners are rounded on the cropped image; the dp radius is
        // scaled by system density, so 8 at density 2.75 gives 22 px, and zero or less adds no
        // rounding.
        return buildList {
            add(CenterCropTransformation())
            if (topRightRadius > 0f) {
                add(RoundedCornersTransformation(topRightRadius * android.content.res.Resources.getSystem().displayMetrics.density))
            }
        }
    }


    fun loadRounded(view: ImageView, url: String?) {
        // Placeholder 0 leaves the placeholder, error and fallback drawables unset.
        load(view.context, view, url, placeholder = 0, configure = CornerRadiusLambda(8f))
    }

    val requestCounter = AtomicInteger(0)

    fun newRequest(
        context: Context,
        model: Any?,
        holder: AnimatorHolder?
    ): ImageRequest.Builder {
        val normalizedModel = when {
            // A blank string becomes null, so Coil takes its null-data path, where a fallback
            // drawable, if set, is shown.
            model is String && model.isBlank() -> null
            else -> model
        }

        val request = ImageRequest.Builder(context).also {
            it.data(normalizedModel)
            if (context is LifecycleOwner) {
                it.lifecycle(context.lifecycle)
            }
            addReferer(it, normalizedModel)
            // With a holder, the request gets an ImageLoadMonitor listener, which getLoader's
            // event-listener factory also reads.
            holder?.let { h ->
                normalizedModel?.toString()

                it.listener(
                    ImageLoadMonitor(h),
                )
            }
        }
        return request
    }

    fun addReferer(
        request: ImageRequest.Builder,
        model: Any?
    ) {
        // Only http and https string URLs get headers and fixed cache keys; CoverFetchKey and
        // other models pass through unchanged.
        if (model is String &&
            (model.startsWith("https://") || model.startsWith("http://"))
        ) {
            val coverDebugHeaders = NetworkHeaders.Builder()
                    .set("Referer".lowercase(Locale.ROOT), mutableListOf("http://app.example"))
                    .set(
                        "Accept".lowercase(Locale.ROOT),
                        mutableListOf("image/webp,image/*;q=0.8,*/*;q=0.5")
                    )
                .build()
            request.httpHeaders(coverDebugHeaders)
            request.memoryCacheKeyExtra("http_accept", "image/webp,image/*;q=0.8,*/*;q=0.5")
            // One key serves both memory and disk cache: "cover:", the accept value, a colon and
            // the URL, so each URL maps to one entry per cache.
            val cacheKey = buildString {
                append("cover:")
                append("image/webp,image/*;q=0.8,*/*;q=0.5")
                append(":")
                append(model)
            }
            request.memoryCacheKey(cacheKey)
            request.diskCacheKey(cacheKey)
        }
    }

    fun applyDefaults(request: ImageRequest.Builder) {
        // Disabling hardware bitmaps and forcing ARGB_8888 yields software bitmaps whose pixels
        // can be read.
        request.allowHardware(false)
        request.bitmapConfig(Bitmap.Config.ARGB_8888)
        request.decoderFactory(defaultOptions)
        request.memoryCacheKeyExtra("decode_mode", "bitmap")
    }

    /**
     * Double-checked locking: the unlocked read returns a built loader, and the second check
     * inside synchronized stops two threads from each building one.
     */
    fun getLoader(context: Context): ImageLoader = loader ?: synchronized(this) {
        loader ?: run {
            val client = OkHttpClient.Builder().build()
            // Starts from the application-wide singleton loader's settings, using the application
            // context so no activity is held.
            val base = SingletonImageLoader.get(context.applicationContext)
            val builder = base.newBuilder()
            val components = coil3.ComponentRegistry.Builder()
            components.add(RiskInterceptor)
            val modelLoader = OkHttpNetworkFetcherFactory(callFactory = { client })
            components.add(modelLoader, coil3.Uri::class)
            // API 28 and above decode with the platform ImageDecoder; older versions use
            // BitmapFactory.
            val decoderEntry = if (Build.VERSION.SDK_INT >= 28) {
                StaticImageDecoder.Factory()
            } else {
                BitmapFactoryDecoder.Factory()
            }
            components.add(decoderEntry)
            builder.components(components.build())
            // Requests whose listener is an ImageLoadMonitor get its timing listener.
            builder.eventListenerFactory { request -> (request.listener as? ImageLoadMonitor)?.eventListener ?: EventListener.NONE }
            builder.build().also {
                loader = it
            }
        }
    }

    fun loadTyped(
        context: Context,
        view: ImageView,
        type: ErrorType,
        id: String?,
        url: String?,
        mode: Int,
        placeholder: Int
    ) {
        // CoverFetchKey is not a String, so addReferer adds no headers or cache keys for these
        // loads.
        load(
            context = context,
            view = view,
            model = CoverFetchKey(
                type = type,
                id = id,
                url = url
            ),
            placeholder = placeholder,
            configure = ImageModeLambda(mode, 0)
        )
    }

    fun load(
        context: Context,
        view: ImageView,
        model: Any?,
        placeholder: Int,
        configure: (ImageRequest.Builder) -> Any?
    ) {
        // On a SeriesIdTag the fresh token overwrites any earlier request's token and the count
        // grows by one per load; the holder keeps the view only weakly.
        val tag = view.getTag(R.id.list_item_binding_tag)
        val animatorHolder = (tag as? SeriesIdTag)?.let { holder ->
            // Mark the tag as owned by this request
            val token = Any()
            holder.completed = false
            holder.requestCount += 1
            holder.requestToken = token
            AnimatorHolder(WeakReference(view), holder, token)
        }

        val request = newRequest(context, model, animatorHolder)
            .apply {
                target(view)
                // One drawable serves as placeholder, error and fallback; configure runs
                // afterwards, so it can override them.
                if (placeholder != 0) {
                    placeholder(placeholder)
                    error(placeholder)
                    fallback(placeholder)
                }
                configure(this)
            }.build()
        getLoader(context).enqueue(request)
    }

    /** Loads url into view, letting configure adjust the request after the placeholders. */
    fun loadImage(
        context: Context,
        view: ImageView,
        url: String?,
        placeholder: Int,
        configure: (ImageRequest.Builder) -> Any?
    ) {
        load(context, view, url, placeholder, configure)
    }

    /** Loads the cover centre-cropped and blurred, as a background. */
    fun loadBlurred(context: Context, view: ImageView, url: String?, placeholder: Int, style: cover.CoverStyle) {
        when (style) {
            cover.CoverStyle.BLURRED -> load(context, view, url, placeholder, ActionLambda.loadPlainAction)
        }
    }

    /** The bitmap settings of a cover request, as applyDefaults. */
    fun configureCover(request: ImageRequest.Builder) = applyDefaults(request)

    /** The cover transformations for a corner radius in whole dp. */
    fun transformationsOf(radiusDp: Int): List<Transformation> = transformations(radiusDp.toFloat())
}
