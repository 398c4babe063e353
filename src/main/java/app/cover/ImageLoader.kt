package app.cover

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.lxj.xpopup.interfaces.XPopupImageLoader

/**
 * Loads the app's images into image views with Glide: covers and pictures center-cropped with the
 * given corner radius in dp (0 for square corners), avatars cut to a circle. A blank URL shows the
 * placeholder, if one is given, or clears the view. The load follows the view's screen, so it stops
 * when that screen goes away. It also loads the pages of the image viewer popup.
 */
object ImageLoader : XPopupImageLoader {

    @JvmStatic
    val instance: ImageLoader
        get() = this

    fun load(context: Context, view: ImageView, url: String?, radius: Int = 0) =
        loadInto(context, view, url, radius, 0, null)

    /** A series cover; the series id and type keep each series' cover apart in the cache. */
    fun load(
        context: Context,
        view: ImageView,
        seriesId: Any?,
        coverUrl: String?,
        type: Any?,
        radius: Int,
        placeholder: Int
    ) = loadInto(context, view, coverUrl, radius, placeholder, "$type/$seriesId")

    fun loadImage(context: Context, view: ImageView, url: String?, radius: Int = 0) =
        load(context, view, url, radius)

    /** One page of the image viewer: the picture at its address, uncropped corners. */
    override fun loadImage(position: Int, uri: Any, imageView: ImageView) {
        Glide.with(imageView).load(uri.toString()).into(imageView)
    }

    fun loadCover(context: Context, view: ImageView, url: String?, radius: Int) =
        load(context, view, url, radius)

    fun loadCover(
        context: Context,
        view: ImageView,
        seriesId: Any?,
        coverUrl: String?,
        type: Any?,
        radius: Int,
        placeholder: Int
    ) = load(context, view, seriesId, coverUrl, type, radius, placeholder)

    fun loadSeriesCover(
        context: Context,
        view: ImageView,
        seriesId: Any?,
        coverUrl: String?,
        type: Any?,
        radius: Int,
        placeholder: Int
    ) = load(context, view, seriesId, coverUrl, type, radius, placeholder)

    fun loadTyped(
        context: Context,
        view: ImageView,
        type: ErrorType,
        seriesId: String?,
        coverUrl: String?,
        radius: Int,
        placeholder: Int
    ) = load(context, view, seriesId, coverUrl, type, radius, placeholder)

    fun loadWithRadius(context: Context, view: ImageView, url: String?, radius: Int) =
        load(context, view, url, radius)

    fun loadAndApply(context: Context, view: ImageView, url: String?) = load(context, view, url, 0)

    fun loadAvatar(context: Context, view: ImageView, url: String?) = loadCircleImage(context, view, url)

    fun loadCircleImage(context: Context, view: ImageView, url: String?) {
        if (url.isNullOrBlank()) {
            Glide.with(view).clear(view)
            view.setImageDrawable(null)
            return
        }
        Glide.with(view).load(url).apply(RequestOptions.bitmapTransform(CircleCrop())).into(view)
    }

    private fun loadInto(
        context: Context,
        view: ImageView,
        url: String?,
        radius: Int,
        placeholder: Int,
        cacheScope: String?
    ) {
        if (url.isNullOrBlank()) {
            Glide.with(view).clear(view)
            if (placeholder != 0) view.setImageResource(placeholder) else view.setImageDrawable(null)
            return
        }
        var options = if (radius > 0) {
            val px = (radius * context.resources.displayMetrics.density + 0.5f).toInt()
            RequestOptions().transform(CenterCrop(), RoundedCorners(px))
        } else {
            RequestOptions().transform(CenterCrop())
        }
        if (placeholder != 0) options = options.placeholder(placeholder).error(placeholder)
        if (cacheScope != null) options = options.signature(ObjectKey(cacheScope))
        Glide.with(view).load(url).apply(options).into(view)
    }
}
