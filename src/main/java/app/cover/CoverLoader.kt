package app.cover

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.widget.ImageView
import androidx.appcompat.widget.X0_2
import androidx.lifecycle.LifecycleOwner
import anim.AnimatorHolder
import com.talvatro.tianju.R
import decode.BitmapDecoder
import executor.ExecutorConfig
import app.exposure.SeriesIdTag
import fetch.ModelFetcher
import httpclient.HttpClient
import httpclient.HttpClientBuilder
import imageloader.ComponentRegistry
import imageloader.DecoderEntry
import imageloader.ImageLoader
import imageloader.ImageLoaderFactory
import imageloader.ImageLoaderHandle
import imageloader.MemoryKey
import imageloader.ModelLoaderEntry
import imageoptions.DefaultOptions
import imageoptions.OptionKey
import imagerequest.ImageRequestBuilder
import imagerequest.RequestKeys
import imagerequest.TransitionOption
import imagetarget.ImageViewTarget
import app.http.HeaderKeys
import app.http.Headers
import app.http.ListUtils
import app.http.ModelLoader
import app.player.ActionRunner
import screen.ScreenUtils
import transform.RoundedCornersTransform
import app.view.util.InsetsPaddingListener
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

object CoverLoader {
    /**
     * Volatile so a loader published inside the lock in getLoader is seen fully built by threads
     * that take the unlocked fast path.
     */
    @Volatile
    var loader: ImageLoader? = null

    val defaultOptions = DefaultOptions(ExecutorConfig(4, 0), OptionKey.DEFAULT)

    /**
     * Center crop always comes first. The rounded-corner transform is added only for a positive
     * radius, converted from dp to pixels, so 0f yields just the crop.
     */
    fun transformations(topRightRadius: Float): List<Any> {
        return buildList {
            add(CenterCropTransformation())
            if (topRightRadius > 0f) {
                add(RoundedCornersTransform(ScreenUtils.dpToPx(topRightRadius)))
            }
        }
    }


    fun loadRounded(view: ImageView, url: String?) {
        load(view.context, view, url, placeholder = 0, configure = RoundedCornersConfig(8f))
    }

    val requestCounter = AtomicInteger(0)

    fun newRequest(
        context: Context,
        model: Any?,
        holder: AnimatorHolder?
    ): ImageRequestBuilder {
        // Blank strings become null, so an empty URL is handled as no model rather than fetched.
        val normalizedModel = when {
            model is String && model.isBlank() -> null
            else -> model
        }

        val request = ImageRequestBuilder(context).also {
            it.data = normalizedModel
            // A lifecycle is attached only when the context itself is a LifecycleOwner.
            if (context is LifecycleOwner) {
                it.extras().set(RequestKeys.LIFECYCLE, context.lifecycle)
            }
            addReferer(it, normalizedModel)
            // The listener is set only when load created a holder for a tagged view.
            holder?.let { h ->
                normalizedModel?.toString()

                it.listener = CoinCardConfirmListener(
                    h,
                )
            }
        }
        return request
    }

    fun addReferer(
        request: ImageRequestBuilder,
        model: Any?
    ) {
        // Only http and https strings get these headers and a custom cache key. Other models keep
        // the default key.
        if (model is String &&
            (model.startsWith("https://") || model.startsWith("http://"))
        ) {
            val coverDebugHeaders = Headers(
                buildMap {
                    put("Referer".lowercase(Locale.ROOT), mutableListOf("http://app.example"))
                    put(
                        "Accept".lowercase(Locale.ROOT),
                        mutableListOf("image/webp,image/*;q=0.8,*/*;q=0.5")
                    )
                }
            )
            request.extras().set(HeaderKeys.HTTP_HEADERS, coverDebugHeaders)
            request.cacheKeyExtras()["http_accept"] = "image/webp,image/*;q=0.8,*/*;q=0.5"
            request.cacheKey = buildString {
                append("cover:")
                append("image/webp,image/*;q=0.8,*/*;q=0.5")
                append(":")
                append(model)
            }
        }
    }

    fun applyDefaults(request: ImageRequestBuilder) {
        // Hardware bitmaps are turned off and ARGB_8888 is forced. The decode_mode extra records
        // this in the cache key extras.
        request.extras().set(RequestKeys.ALLOW_HARDWARE, false)
        request.extras().set(RequestKeys.BITMAP_CONFIG, Bitmap.Config.ARGB_8888)
        request.options = defaultOptions
        request.cacheKeyExtras()["decode_mode"] = "bitmap"
    }

    /**
     * Double-checked locking. The second null check inside synchronized stops two threads from
     * each building a loader.
     */
    fun getLoader(context: Context): ImageLoaderHandle = loader ?: synchronized(this) {
        loader ?: run {
            val client = HttpClient(HttpClientBuilder())
            // The application context is used so the shared loader does not hold an activity.
            val base = ImageLoaderFactory.get(context.applicationContext) as ImageLoader
            val builder = X0_2(base.options)
            val interceptors = ArrayList<Any>()
            val mappers = ArrayList<Any>()
            val keyers = ArrayList<Any>()
            val fetchers = ArrayList<Any>()
            val decoders = ArrayList<Any>()
            interceptors.add(CoverDecoder)
            val modelLoader = ModelLoader(ModelFetcher(ActionRunner(client, 12), 6))
            fetchers.add(ModelLoaderEntry(0, modelLoader, MemoryKey::class))
            // SDK 28 and above use BitmapDecoder(0), and older versions use BitmapDecoder(1).
            val decoderEntry = if (Build.VERSION.SDK_INT >= 28) {
                DecoderEntry(BitmapDecoder(0), 0)
            } else {
                DecoderEntry(BitmapDecoder(1), 0)
            }
            decoders.add(decoderEntry)
            builder.g = ComponentRegistry(
                ListUtils.toImmutableList(interceptors),
                ListUtils.toImmutableList(mappers),
                ListUtils.toImmutableList(keyers),
                ListUtils.toImmutableList(fetchers),
                ListUtils.toImmutableList(decoders)
            )
            builder.f = InsetsPaddingListener(3)
            // The loader is stored before the lock is released, so later calls return from the
            // fast path.
            builder.a().also {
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
        load(
            context = context,
            view = view,
            model = CoverFetchKey(
                type = type,
                id = id,
                url = url
            ),
            placeholder = placeholder,
            configure = ImageModeConfig(mode, 0)
        )
    }

    fun load(
        context: Context,
        view: ImageView,
        model: Any?,
        placeholder: Int,
        configure: ImageRequestBuilder.() -> Unit
    ) {
        val tag = view.getTag(R.id.list_item_binding_tag)
        // Only views tagged with SeriesIdTag get a holder. Each load resets completed, increments
        // requestCount and replaces requestToken with a fresh object.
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
                target = ImageViewTarget(view)
                // A placeholder of 0 means none. Otherwise the same resource serves as
                // placeholder, error and fallback.
                if (placeholder != 0) {
                    placeholderFactory = TransitionOption(placeholder, 2)
                    errorFactory = TransitionOption(placeholder, 1)
                    fallbackFactory = TransitionOption(placeholder, 0)
                }
                // configure runs last, so it can override the target and placeholder settings
                // above.
                configure()
            }.build()
        (getLoader(context) as ImageLoader).enqueue(request)
    }
}
