/*
 * Loads cover images into ImageViews through one lazily built picture loader that adds a cover
 * interceptor, an HTTP fetcher and an animated decoder on top of the options of the app's shared
 * loader. Every load runs enqueue, then newRequestBuilder, then applyHeaders. Blank strings become
 * null, and http(s) URLs get Referer and Accept headers plus a cover-specific cache key. A
 * CoverLoadTracker stored on the view, if present, is advanced and wired in as the request
 * listener. Default placeholders are set before the caller's configure block runs, so that block
 * can override them.
 */
package app.feed2

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.W0_2
import androidx.lifecycle.LifecycleOwner
import app.analytics.CoverLoadTracker
import app.cache.LoaderCacheSettings
import app.concurrent.PermitPool
import app.decodeoptions.DecodeOption
import app.decodeoptions.DecodeOptionDefaults
import app.decoders.AnimatedDecoderFactory
import app.http.HttpClient
import app.http.HttpClientBuilder
import app.netclient.NetworkClientProvider
import app.picture.DecoderEntry
import app.picture.DefaultPictureLoader
import app.picture.FetcherEntry
import app.picture.PictureComponents
import app.picture.PictureLoader
import app.picture.PictureUri
import app.picture.SharedPictureLoader
import app.picturenet.HttpFetcherFactory
import app.picturenet.HttpHeaderSet
import app.picturenet.HttpRequestKeys
import app.picturenet.ImmutableLists
import app.picturerequest.PictureRequestBuilder
import app.picturerequest.PictureRequestKeys
import app.picturerequest.ResourceDrawableFactory
import app.targets.ImageViewPictureTarget
import app.transforms.RoundedCornerTransform
import app.ui2.AnimatorHolder
import app.units.DisplayUnits
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/**
 * 封面图片加载：统一设置请求头、缓存键、占位图与加载状态跟踪。
 */
object CoverLoader {
    private val requestCounter = AtomicInteger()
    /** 位图解码模式使用的解码选项。 */
    private val bitmapDecodeOption = DecodeOption(PermitPool(4, 0), DecodeOptionDefaults.STANDARD)

    /** 共享的图片加载器单例。 */
    @Volatile
    private var imageLoader: DefaultPictureLoader? = null

    /** 封面变换：固定的封面变换，圆角大于 0 时再追加圆角。 */
    fun buildTransformations(cornerRadiusDp: Float): List<Any> = buildList {
        add(CoverTransformation())
        // CoverTransformation is always first in the list; a cornerRadiusDp of 0 or less leaves it
        // alone, while 8f appends a RoundedCornerTransform sized by dpToPx(8f).
        if (cornerRadiusDp > 0f) {
            add(RoundedCornerTransform(DisplayUnits.dpToPx(cornerRadiusDp)))
        }
    }

    /**
     * Double-checked lazy init: the volatile read skips the lock once the loader exists, and the
     * second check inside synchronized stops two threads that both saw null from each building a
     * loader.
     */
    fun getImageLoader(context: Context): PictureLoader {
        return imageLoader ?: synchronized(this) {
            imageLoader ?: run {
                val httpClient = HttpClient(HttpClientBuilder())
                // The application context keeps the singleton from holding an Activity; the shared
                // loader must be a DefaultPictureLoader or this cast throws.
                val baseLoader = SharedPictureLoader.get(context.applicationContext) as DefaultPictureLoader
                val builder = W0_2(baseLoader.options)
                val interceptors = ArrayList<Any>()
                val mappers = ArrayList<Any>()
                val keyers = ArrayList<Any>()
                val fetcherFactories = ArrayList<Any>()
                val decoderFactories = ArrayList<Any>()
                interceptors.add(CoverInterceptor)
                // The call factory always returns the same HttpClient, so every fetch through this
                // loader shares one client.
                val callFactory = { httpClient }
                val fetcherFactory = HttpFetcherFactory(NetworkClientProvider(callFactory, 6))
                fetcherFactories.add(FetcherEntry(0, fetcherFactory, PictureUri::class))
                // The argument given to AnimatedDecoderFactory depends on whether the device runs
                // API 28 or later.
                val decoderEntry = if (Build.VERSION.SDK_INT >= 28) {
                    DecoderEntry(AnimatedDecoderFactory(0), 0)
                } else {
                    DecoderEntry(AnimatedDecoderFactory(1), 0)
                }
                decoderFactories.add(decoderEntry)
                // Mappers and keyers are passed empty; only the cover interceptor, the PictureUri
                // fetcher and the decoder entry are registered.
                builder.g = PictureComponents(
                    ImmutableLists.copyOf(interceptors),
                    ImmutableLists.copyOf(mappers),
                    ImmutableLists.copyOf(keyers),
                    ImmutableLists.copyOf(fetcherFactories),
                    ImmutableLists.copyOf(decoderFactories)
                )
                builder.f = LoaderCacheSettings(3)
                // The result is published to the volatile field while still inside the lock, so
                // later callers take the lock-free path.
                builder.a().also { imageLoader = it }
            }
        }
    }

    /**
     * 加载封面。
     * @param imageView 目标 ImageView
     * @param type 封面类型
     * @param id 内容 ID
     * @param url 封面 URL
     * @param cornerRadiusDp 圆角半径
     * @param placeholderRes 占位图
     */
    fun loadTyped(
        context: Context,
        imageView: ImageView,
        type: CoverType,
        id: String?,
        url: String?,
        cornerRadiusDp: Int,
        @DrawableRes placeholderRes: Int
    ) {
        // The type, id and url are wrapped in a CoverSource model, which is not a String, so
        // applyHeaders adds no headers or cover cache key for these loads.
        enqueue(context, imageView, CoverSource(type, id, url), placeholderRes, SizedLoadInitializer(cornerRadiusDp, 0))
    }

    fun loadCroppedAware(
        imageView: ImageView,
        url: String?
    ) {
        // Uses the view's own context and placeholder 0, which skips the placeholder, error and
        // fallback setup.
        enqueue(
            context = imageView.context,
            imageView = imageView,
            model = url,
            placeholderRes = 0,
            configure = CornerRadiusConfig(8.0f)
        )
    }

    fun enqueue(
        context: Context,
        imageView: ImageView,
        model: Any?,
        @DrawableRes placeholderRes: Int,
        configure: (PictureRequestBuilder) -> Unit
    ) {
        // The tag may hold a CoverLoadTracker; views without one get no listener.
        val view = imageView.getTag(2131297504) as? CoverLoadTracker
        val resourceRequest = view?.let {
            val obj = Any()
            // Each new load marks the tracker unfinished, bumps its generation (for example 3 to
            // 4) and stores a fresh token object that the AnimatorHolder also carries, while the
            // view itself is held only weakly.
            it.finished = false
            it.generation = it.generation + 1
            it.token = obj
            AnimatorHolder(
                controllerRef = WeakReference(imageView),
                controller = it,
                requestToken = obj
            )
        }

        val requestBuilder = newRequestBuilder(context, model, resourceRequest)
        requestBuilder.target = ImageViewPictureTarget(imageView)
        // A non-zero resource is reused for the placeholder, error and fallback drawables.
        if (placeholderRes != 0) {
            requestBuilder.placeholderFactory = ResourceDrawableFactory(placeholderRes, 2)
            requestBuilder.errorFactory = ResourceDrawableFactory(placeholderRes, 1)
            requestBuilder.fallbackFactory = ResourceDrawableFactory(placeholderRes, 0)
        }
        // configure runs after the defaults, so whatever it sets replaces them.
        configure.invoke(requestBuilder)
        // getImageLoader builds the shared loader on first use before the request is enqueued.
        val request = requestBuilder.build()
        (getImageLoader(context) as DefaultPictureLoader).enqueue(request)
    }

    fun newRequestBuilder(
        context: Context,
        model: Any?,
        resourceRequest: AnimatorHolder?
    ): PictureRequestBuilder {
        // 空白字符串按无数据处理
        val data = if (model is String && model.isBlank()) null else model
        val requestBuilder = PictureRequestBuilder(context)
        requestBuilder.data = data
        // The request is tied to a lifecycle only when the context is a LifecycleOwner; other
        // contexts get none.
        if (context is LifecycleOwner) {
            requestBuilder.extras().set(PictureRequestKeys.lifecycleKey, context.lifecycle)
        }
        // Headers are derived from the normalized data, so a blank URL gets none.
        applyHeaders(requestBuilder, data)
        if (resourceRequest != null) {
            data?.toString()
            // The listener is attached only when a tracker was found on the view.
            requestBuilder.listener = ImageLoadListener(resourceRequest)
        }
        return requestBuilder
    }

    fun applyHeaders(builder: PictureRequestBuilder, model: Any?) {
        if (model is String) {
            val remoteHost = model
            if (remoteHost.startsWith("https://") || remoteHost.startsWith("http://")) {
                val linkedHashMap = LinkedHashMap<String, MutableList<String>>()
                // Header names are lowercased with Locale.ROOT, so device-locale case rules cannot
                // change them.
                val key = "Referer".lowercase(Locale.ROOT)
                linkedHashMap[key] = mutableListOf("http://cover.example")
                val key2 = "Accept".lowercase(Locale.ROOT)
                linkedHashMap[key2] = mutableListOf("image/webp,image/*;q=0.8,*/*;q=0.5")

                builder.extras().set(HttpRequestKeys.headersKey, HttpHeaderSet(linkedHashMap.toMap()))
                builder.cacheKeyExtras()["http_accept"] = "image/webp,image/*;q=0.8,*/*;q=0.5"
                // The Accept value also goes into the cache key extras and the key itself: a URL u
                // becomes cover:<accept value>:u, which keeps these entries apart from other loads
                // of the same URL.
                builder.cacheKey = "cover:image/webp,image/*;q=0.8,*/*;q=0.5:$remoteHost"
            }
        }
    }

    /** 关闭硬件位图并以 ARGB_8888 解码。 */
    fun applyBitmapDecode(builder: PictureRequestBuilder) {
        builder.extras().set(PictureRequestKeys.allowHardwareKey, false)
        builder.extras().set(PictureRequestKeys.bitmapConfigKey, Bitmap.Config.ARGB_8888)
        // Every bitmap-mode request shares this single DecodeOption instance.
        builder.decodeOption = bitmapDecodeOption
        // The decode_mode extra keeps bitmap-mode cache entries separate from default-mode loads
        // of the same data.
        builder.cacheKeyExtras()["decode_mode"] = "bitmap"
    }

}
