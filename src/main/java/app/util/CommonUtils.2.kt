/*
 * Gathers unrelated static helpers in the companion of an abstract class whose subclasses supply a
 * set of hooks, and whose client factory defaults to failing. The helpers cover system-UI flags
 * and a rotating arrow, a repeat-suppressing toast, image size and scale arithmetic, locating an
 * APK signing block from ZIP end-of-central-directory data, an EGL texture-size probe, a preload
 * cache directory, Cache-Control parsing, reflective module loading and JSON parsing. In the size
 * arithmetic, FILL and FIT map non-pixel dimensions to Int.MIN_VALUE and Int.MAX_VALUE, and
 * resolveTargetSize exempts those values from capping. Only the toast helper keeps state, in
 * lastToastTime and lastToastMessage. getCentralDirectoryOffset yields the kind of offset that
 * findApkSigningBlock takes as cdOffset, and parseString builds on parseReader.
 */
package app.util

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.GLES20
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.Toast
import app.animation.AnimationTarget
import app.apk.ApkSigningBlock
import app.callbacks.CallbackDispatcher
import app.client.ApiClient
import app.client.ConnectionCallbacks
import app.client.ConnectionFailedListener
import app.databinding.ClientSettings
import app.errors.WrappedException
import app.http.CacheControl
import app.http.Headers
import app.http.util.TimeoutUtils
import app.intents.EpisodeIntents
import app.jsonstream.JsonReader
import app.jsonstream.MalformedJsonException
import app.loadmore.LoadMoreStatus
import app.observers.ObserverAdapter
import app.signing.ApkFormatException
import app.size.Dimension
import app.size.PixelDimension
import app.size.ScaleMode
import app.size.SizePair
import app.threads.ThreadUtils
import app.toast.ToastRunnable
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.l_2
import com.talvatro.tianju.tool.TianjuGlideModule
import java.io.EOFException
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.io.StringReader
import java.lang.reflect.InvocationTargetException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import com.google.gson.JsonElement
import com.google.gson.JsonNull

abstract class CommonUtils {

    abstract fun setDismissible(canDismiss: Boolean)

    abstract fun animateTo(target: AnimationTarget, from: Float, to: Float)

    abstract fun setLoadStatus(t: Int)

    abstract fun onCollapse()

    abstract fun resetState()

    abstract fun setProgress(t: Int)



    /**
     * The default always throws UnsupportedOperationException, so any subclass reached through
     * createClient must override this or the call fails.
     */
    open fun buildClient(context: Context?, looper: Looper?, settings: ClientSettings?, mainContext: Any?, connectionCallbacks: ConnectionCallbacks?, connectionFailedListener: ConnectionFailedListener?): ApiClient {
        throw UnsupportedOperationException("buildClient must be implemented")
    }
    abstract fun setTypeface(typeface: Typeface, italic: Boolean)

    open fun onVisibilityChanged(visible: Boolean) {}



    /**
     * Forwards every argument unchanged to buildClient, with pendingIntent passed in the
     * mainContext position; it adds no behaviour of its own.
     */
    open fun createClient(context: Context?, looper: Looper?, settings: ClientSettings?, pendingIntent: Any?, connectionCallbacks: ConnectionCallbacks?, connectionFailedListener: ConnectionFailedListener?): ApiClient {
        return buildClient(context, looper, settings, pendingIntent, connectionCallbacks, connectionFailedListener)
    }

companion object {
    /**
     * Epoch-millisecond start of the current one-second toast window; it starts at 0, so the first
     * showToast call always opens a new window.
     */
    @JvmField
    var lastToastTime = 0L
    /**
     * Text of the last toast shown directly on the main thread; showToast compares against it to
     * drop repeats.
     */
    @JvmField
    var lastToastMessage: String? = null

    /**
     * Animates from a fixed start rather than the view's current rotation: expanding goes from 0
     * to 180 degrees and collapsing from 180 to 0, linearly over 250 ms, so a call made
     * mid-animation snaps the arrow to the start value first.
     */
    @JvmStatic
    fun rotateArrow(view: ImageView?, isExpanded: Boolean) {
        val targetRotation = if (isExpanded) 180f else 0f
        val currentRotation = if (isExpanded) 0f else 180f
        ObjectAnimator.ofFloat(view, "rotation", currentRotation, targetRotation).apply {
            setDuration(250L)
            interpolator = LinearInterpolator()
            start()
        }
    }

    /**
     * 设置全屏 flags
     *
     */
    @JvmStatic
    fun setFullscreenFlags(activity: Activity?, hideStatusBar: Boolean, hideNavigationBar: Boolean, applyToWindow: Boolean, lightTextMode: Boolean) {
        // With applyToWindow, both hide flags give LAYOUT_STABLE. A visible status bar gives
        // LAYOUT_FULLSCREEN plus LAYOUT_STABLE whatever hideNavigationBar is, and hideStatusBar
        // true with hideNavigationBar false leaves the flags untouched. lightTextMode adds
        // LIGHT_STATUS_BAR to each flag set this method applies. Without applyToWindow, only
        // LIGHT_STATUS_BAR or VISIBLE is set. Any exception is swallowed.
        try {
            if (activity == null) return
            if (applyToWindow) {
                val window = activity.window
                if (hideStatusBar && hideNavigationBar) {
                    window.decorView.systemUiVisibility = (if (lightTextMode) {
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    } else {
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    })
                } else if (!hideStatusBar && !hideNavigationBar || (!hideStatusBar && hideNavigationBar)) {
                    if (lightTextMode) {
                        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    } else {
                        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    }
                }
            } else {
                activity.window.decorView.systemUiVisibility = if (lightTextMode) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else View.SYSTEM_UI_FLAG_VISIBLE
            }
        } catch (e: Exception) {

        }
    }


    /**
     * Drops a toast only when it repeats the last message within 1000 ms of lastToastTime. The
     * window restarts only after it expires, not on every toast. Example: "A" at 0 shows, "A" at
     * 500 is dropped, "B" at 600 shows without moving the window, and "A" at 1200 opens a new
     * window and shows.
     */
    @JvmStatic
    fun showToast(context: Context, message: String?) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastToastTime < 1000) {
            if (TextUtils.equals(message, lastToastMessage)) {
                return
            }
        } else {
            lastToastTime = currentTime
        }
        EpisodeIntents.instance()
        val applicationContext = context.applicationContext
        val mainHandler: Handler = ThreadUtils.mainHandler
        // On the main looper the toast is shown directly. From any other thread a ToastRunnable is
        // posted through ThreadUtils.postToMain, and lastToastMessage is not updated on that path
        // here.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
            lastToastMessage = message
        } else {
            ThreadUtils.postToMain(ToastRunnable(context, message, 0))
        }
    }

    /**
     * Returns Nothing and always throws a RuntimeException naming the class with the cause
     * attached, so a catch branch that calls it never falls through.
     */
    @JvmStatic
    fun throwModuleError(clazz: Class<*>?, e: ReflectiveOperationException?): Nothing {
        throw RuntimeException("Unable to instantiate GlideModule implementation for $clazz", e)
    }

    /**
     * Pixel dimensions pass through unchanged. Any other Dimension becomes a sentinel,
     * Int.MIN_VALUE for FILL and Int.MAX_VALUE for FIT, which resolveTargetSize then leaves
     * uncapped.
     */
    @JvmStatic
    fun resolveDimension(dimension: Dimension, scaleMode: ScaleMode): Int {
        return if (dimension is PixelDimension) {
            dimension.pixels
        } else {
            when (scaleMode) {
                ScaleMode.FILL -> Int.MIN_VALUE
                ScaleMode.FIT -> Int.MAX_VALUE
            }
        }
    }

    /**
     * Expects an int presence flag before the object. A non-zero flag lets the creator read the
     * object next; zero gives null and reads nothing more, so the writer must follow the same
     * layout.
     */
    @JvmStatic
    fun readNullableParcelable(parcel: Parcel, creator: Parcelable.Creator<*>): Any? {
        return if (parcel.readInt() != 0) creator.createFromParcel(parcel) else null
    }


    /**
     * If minInclusive exceeds maxInclusive, the lower bound is checked first: value 5 with bounds
     * 10 and 3 gives 10, while value 20 gives 3.
     */
    @JvmStatic
    fun coerceInCompat(value: Int, minInclusive: Int, maxInclusive: Int): Int {
        return when {
            value < minInclusive -> minInclusive
            value > maxInclusive -> maxInclusive
            else -> value
        }
    }
    /**
     * The source size is kept only when targetSize equals SizePair.ORIGINAL; otherwise each side
     * comes from resolveDimension. Each side is then capped by a pixel maximum unless it holds a
     * FILL or FIT sentinel. Example: source 4000x3000 with ORIGINAL and a maximum of 1080x1920
     * gives 1080 and 1920, which go to d_2.m, whose Long is returned.
     */
    @JvmStatic
    fun resolveTargetSize(sourceWidth: Int, sourceHeight: Int, targetSize: SizePair, scaleMode: ScaleMode, maxSize: SizePair): Long {
        var targetWidth = sourceWidth
        var targetHeight = sourceHeight


        if (targetSize != SizePair.ORIGINAL) {
            targetWidth = resolveDimension(targetSize.first, scaleMode)
            targetHeight = resolveDimension(targetSize.second, scaleMode)
        }


        val maxW = maxSize.first
        if (maxW is PixelDimension) {
            if (targetWidth != Int.MIN_VALUE && targetWidth != Int.MAX_VALUE) {
                targetWidth = targetWidth.coerceAtMost(maxW.pixels)
            }
        }

        val maxH = maxSize.second
        if (maxH is PixelDimension) {
            if (targetHeight != Int.MIN_VALUE && targetHeight != Int.MAX_VALUE) {
                targetHeight = targetHeight.coerceAtMost(maxH.pixels)
            }
        }

        return com.bumptech.glide.d_2.m(targetWidth, targetHeight)
    }
    /**
     * Divides in Double, so a zero source side yields Infinity or NaN instead of throwing. FILL
     * takes the larger ratio and FIT the smaller: a 200x100 source scaled toward 100x100 gives
     * ratios 0.5 and 1.0, so FILL returns 1.0 and FIT returns 0.5.
     */
    @JvmStatic
    fun computeScaleFactor(sourceWidth: Int, sourceHeight: Int, targetWidth: Int, targetHeight: Int, scaleMode: ScaleMode): Double {

        val scaleX = targetWidth.toDouble() / sourceWidth
        val scaleY = targetHeight.toDouble() / sourceHeight


        return when (scaleMode) {
            ScaleMode.FILL -> {

                maxOf(scaleX, scaleY)
            }
            ScaleMode.FIT -> {

                minOf(scaleX, scaleY)
            }
        }
    }

    /**
     * Ordinal 0 shows 2131296968, ordinal 1 shows 2131296971 and ordinal 2 shows 2131296970, each
     * hiding the other two of these views. All three then fall through to hide 2131296969 after
     * the when. Ordinal 3 hides those three views, shows 2131296969 and returns early so that last
     * line does not hide it. Other ordinals change nothing, and reordering the enum changes this
     * mapping.
     */
    @JvmStatic
    fun onLoadMoreStateChanged(holder: BaseViewHolder, loadMoreStatus: LoadMoreStatus) {
        // switched by the status' position in its enum
        when (loadMoreStatus.ordinal) {
            0 -> {
                holder.getView<View>(2131296971).visibility = View.GONE
                holder.getView<View>(2131296968).visibility = View.VISIBLE
                holder.getView<View>(2131296970).visibility = View.GONE
            }
            1 -> {
                holder.getView<View>(2131296971).visibility = View.VISIBLE
                holder.getView<View>(2131296968).visibility = View.GONE
                holder.getView<View>(2131296970).visibility = View.GONE
            }
            2 -> {
                holder.getView<View>(2131296971).visibility = View.GONE
                holder.getView<View>(2131296968).visibility = View.GONE
                holder.getView<View>(2131296970).visibility = View.VISIBLE
            }
            3 -> {
                holder.getView<View>(2131296971).visibility = View.GONE
                holder.getView<View>(2131296968).visibility = View.GONE
                holder.getView<View>(2131296970).visibility = View.GONE
                holder.getView<View>(2131296969).visibility = View.VISIBLE
                return
            }
            else -> return
        }
        holder.getView<View>(2131296969).visibility = View.GONE
    }

    /**
     * Reads backwards from the central directory. The 24-byte footer just before cdOffset holds
     * the block size at byte 0 and two fixed constants at bytes 8 and 16. The size leaves out the
     * block's own leading 8-byte size field, so the whole block is the size plus 8. Example: a
     * footer size of 4096 gives a 4104-byte block starting at cdOffset minus 4104, whose first
     * long must also read 4096.
     */
    @JvmStatic
    @Throws(IOException::class, ApkFormatException::class)
    fun findApkSigningBlock(raf: RandomAccessFile, cdOffset: Long): ApkSigningBlock {


        // 32 is the 8-byte leading size field plus the 24-byte footer, the least space a block can
        // take.
        if (cdOffset < 32) {
            throw ApkFormatException("APK too small for APK Signing Block. ZIP Central Directory offset: $cdOffset")
        }



        val footer = ByteBuffer.allocate(24).apply { order(ByteOrder.LITTLE_ENDIAN) }

        raf.seek(cdOffset - footer.capacity())
        raf.readFully(footer.array(), footer.arrayOffset(), footer.capacity())
        if (footer.getLong(8) != 2334950737559900225L || footer.getLong(16) != 3617552046287187010L) {
            throw ApkFormatException("No APK Signing Block before ZIP Central Directory")
        }

        val apkSigBlockSizeInFooter = footer.getLong(0)
        // The upper bound keeps the size plus 8 within Int for the allocation below; a size under
        // 24 could not even hold the footer.
        if (apkSigBlockSizeInFooter < footer.capacity() || apkSigBlockSizeInFooter > Int.MAX_VALUE - 8) {
            throw ApkFormatException("APK Signing Block size out of range: $apkSigBlockSizeInFooter")
        }
        val totalSize = (apkSigBlockSizeInFooter + 8).toInt()
        val apkSigBlockOffset = cdOffset - totalSize
        if (apkSigBlockOffset < 0) {
            throw ApkFormatException("APK Signing Block offset out of range: $apkSigBlockOffset")
        }

        val apkSigBlock = ByteBuffer.allocate(totalSize).apply { order(ByteOrder.LITTLE_ENDIAN) }

        raf.seek(apkSigBlockOffset)
        raf.readFully(apkSigBlock.array(), apkSigBlock.arrayOffset(), apkSigBlock.capacity())
        val apkSigBlockSizeInHeader = apkSigBlock.getLong(0)
        if (apkSigBlockSizeInHeader != apkSigBlockSizeInFooter) {
            throw ApkFormatException("APK Signing Block sizes in header and footer do not match: $apkSigBlockSizeInHeader vs $apkSigBlockSizeInFooter")
        }

        return ApkSigningBlock(apkSigBlock, apkSigBlockOffset)
    }

    /**
     * Reads two unsigned 32-bit fields relative to the buffer's current position without moving
     * it: the central directory size at +12 and its start offset at +16. Both are masked so that
     * values of 2^31 or more stay positive. The directory must end exactly where the EOCD begins:
     * a start of 1000 with a size of 200 passes only for eocdOffset 1200. A big-endian buffer
     * fails the require with IllegalArgumentException, not ApkFormatException.
     */
    @JvmStatic
    @Throws(ApkFormatException::class)
    fun getCentralDirectoryOffset(eocd: ByteBuffer, eocdOffset: Long): Long {


        require(eocd.order() == ByteOrder.LITTLE_ENDIAN) { "ByteBuffer byte order must be little endian" }
        val eocdCentralDirSizeOffset = 12
        val eocdCentralDirSize = eocd.getInt(eocd.position() + eocdCentralDirSizeOffset).toLong() and 0xffffffff
        val eocdCentralDirOffsetFieldOffset = 16
        val cdStartOffset = eocd.getInt(eocd.position() + eocdCentralDirOffsetFieldOffset).toLong() and 0xffffffff

        if (cdStartOffset > eocdOffset) {
            throw ApkFormatException("ZIP Central Directory offset out of range: $cdStartOffset. ZIP End of Central Directory offset: $eocdOffset")
        }

        val cdEndOffset = cdStartOffset + eocdCentralDirSize
        if (cdEndOffset != eocdOffset) {
            throw ApkFormatException("ZIP Central Directory is not immediately followed by End of Central Directory")
        }

        return cdStartOffset
    }

    /**
     * Builds a temporary EGL setup: the default display, the first GLES2 pbuffer config, a 64x64
     * surface and a version-2 context. It makes that context current so glGetIntegerv can answer
     * GL_MAX_TEXTURE_SIZE, then unbinds and destroys the surface, context and display. If no
     * config matches, it returns 0.
     */
    @JvmStatic
    fun getMaxTextureSize(): Int {
        val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val initializedMajorMinor = IntArray(2)
        EGL14.eglInitialize(display, initializedMajorMinor, 0, initializedMajorMinor, 1)
        val configAttributes = intArrayOf(
            EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER, EGL14.EGL_LEVEL, 0, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE
        )
        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfigs = IntArray(1)
        EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, numConfigs, 0)
        if (numConfigs[0] == 0) {
            return 0
        }
        val config = configs[0]
        val surfaceAttributes = intArrayOf(EGL14.EGL_WIDTH, 64, EGL14.EGL_HEIGHT, 64, EGL14.EGL_NONE)
        val surface = EGL14.eglCreatePbufferSurface(display, config, surfaceAttributes, 0)
        val contextAttributes = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE)
        val context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, contextAttributes, 0)
        EGL14.eglMakeCurrent(display, surface, surface, context)
        val maxSize = IntArray(1)
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0)
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
        EGL14.eglDestroySurface(display, surface)
        EGL14.eglDestroyContext(display, context)
        EGL14.eglTerminate(display)
        return maxSize[0]
    }

    /**
     * Prefers a Preload folder under the external cache, then one under the internal cache. A
     * folder is accepted only if it is already a directory, or did not exist and mkdirs succeeded,
     * so a plain file with that name forces the fallback. Returns null, after logging, when
     * neither works.
     */
    @JvmStatic
    fun getPreloadCacheDir(context: Context): File? {

        val externalDir = context.externalCacheDir
        if (externalDir != null) {
            val externalCacheDir = File(externalDir, "Preload")
            if (externalCacheDir.isDirectory || (!externalCacheDir.exists() && externalCacheDir.mkdirs())) {
                return externalCacheDir
            }
            Log.w("[AUI]PlayerCache", "External cache directory is unavailable, falling back to internal cache")
        }


        val internalDir = context.cacheDir
        if (internalDir != null) {
            val internalCacheDir = File(internalDir, "Preload")
            if (internalCacheDir.isDirectory || (!internalCacheDir.exists() && internalCacheDir.mkdirs())) {
                return internalCacheDir
            }
        }

        Log.e("[AUI]PlayerCache", "Unable to create a local cache directory")
        return null
    }

    /**
     * Returns the nested bundle under key. A missing key, a null value or a value of another type
     * all raise IllegalArgumentException instead of returning null.
     */
    @JvmStatic
    fun getSavedStateBundle(key: String, bundle: Bundle): Bundle {
        return bundle.getBundle(key)
            ?: throw IllegalArgumentException("No valid saved state was found for the key '$key'. It may be missing, null, or not of the expected type. This can occur if the value was saved with a different type or if the saved state was modified unexpectedly.")
    }

    /**
     * Mirrors the window branch of setFullscreenFlags without light text: both true gives
     * LAYOUT_STABLE, hideNav false gives LAYOUT_FULLSCREEN plus LAYOUT_STABLE, and hideNav true
     * with isFullscreen false leaves the flags as they were.
     */
    @JvmStatic
    fun setNavigationBar(activity: Activity, hideNav: Boolean, isFullscreen: Boolean) {
        if (hideNav && isFullscreen) {
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else if ((!hideNav && !isFullscreen) || (!hideNav && isFullscreen)) {
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    /**
     * Bitmap.Config.HARDWARE exists only from API 26, so older devices return false before the
     * constant is touched.
     */
    @JvmStatic
    fun isHardwareConfig(config: Bitmap.Config?): Boolean {
        if (Build.VERSION.SDK_INT < 26) {
            return false
        }
        return config == Bitmap.Config.HARDWARE
    }

    /**
     * Matches only the exact, case-sensitive scheme "content" and authority "media"; a null uri
     * gives false.
     */
    @JvmStatic
    fun isMediaStoreUri(uri: Uri?): Boolean {
        return uri != null && "content" == uri.scheme && "media" == uri.authority
    }

    @JvmStatic
    fun parseCacheControl(headers: Headers): CacheControl {
        var noCache = false
        var noStore = false
        var maxAgeSeconds = -1
        var sMaxAgeSeconds = -1
        var isPrivate = false
        var isPublic = false
        var mustRevalidate = false
        var maxStaleSeconds = -1
        var minFreshSeconds = -1
        var onlyIfCached = false
        var noTransform = false
        var immutable = false
        var canUseHeaderValue = true
        var headerValue: String? = null
        val size = headers.size
        for (i in 0 until size) {
            val name = headers.name(i)
            val value = headers.value(i)
            if (name.equals("Cache-Control", ignoreCase = true)) {
                if (null == headerValue) {
                    headerValue = value
                } else {
                    canUseHeaderValue = false
                }
            } else if (name.equals("Pragma", ignoreCase = true)) {
                canUseHeaderValue = false
            } else {
                continue
            }
            // Each pass reads one directive: the text up to '=', ',' or ';', trimmed. For
            // "max-age=60, private" the first pass yields max-age with "60" and stops on the
            // comma. The next pass reads an empty directive that matches nothing, and the third
            // yields private.
            var pos = 0
            while (pos < value.length) {
                val tokenStart = pos
                var directiveEnd = pos
                while (directiveEnd < value.length && !"=,;".contains(value[directiveEnd])) {
                    directiveEnd++
                }
                val directive = value.substring(tokenStart, directiveEnd).trim()
                val parameter: String?
                if (directiveEnd == value.length || value[directiveEnd] == ',' || value[directiveEnd] == ';') {
                    pos = directiveEnd + 1
                    parameter = null
                } else {
                    var parameterStart = directiveEnd + 1
                    val emptyBytes: ByteArray = TimeoutUtils.emptyBytes
                    // skip spaces and tabs after '='
                    while (parameterStart < value.length && (value[parameterStart] == ' ' || value[parameterStart] == '\t')) {
                        parameterStart++
                    }
                    // A quoted parameter runs to the next quote, or to the end if the quote is
                    // unclosed, so it may contain commas; scanning resumes just after the closing
                    // quote.
                    if (parameterStart < value.length && value[parameterStart] == '"') {
                        val quoteStart = parameterStart + 1
                        val quoteEnd = value.indexOf('"', quoteStart).let { if (it == -1) value.length else it }
                        parameter = value.substring(quoteStart, quoteEnd)
                        pos = quoteEnd + 1
                    } else {
                        // An unquoted parameter stops before ',' or ';', leaving pos on the
                        // separator for the next pass to skip as an empty directive.
                        pos = parameterStart
                        while (pos < value.length && !",;".contains(value[pos])) {
                            pos++
                        }
                        parameter = value.substring(parameterStart, pos).trim()
                    }
                }
                when {
                    "no-cache".equals(directive, ignoreCase = true) -> {
                        noCache = true
                    }
                    "no-store".equals(directive, ignoreCase = true) -> {
                        noStore = true
                    }
                    "max-age".equals(directive, ignoreCase = true) -> {
                        maxAgeSeconds = TimeoutUtils.parseSeconds(-1, parameter)
                    }
                    "s-maxage".equals(directive, ignoreCase = true) -> {
                        sMaxAgeSeconds = TimeoutUtils.parseSeconds(-1, parameter)
                    }
                    "private".equals(directive, ignoreCase = true) -> {
                        isPrivate = true
                    }
                    "public".equals(directive, ignoreCase = true) -> {
                        isPublic = true
                    }
                    "must-revalidate".equals(directive, ignoreCase = true) -> {
                        mustRevalidate = true
                    }
                    "max-stale".equals(directive, ignoreCase = true) -> {
                        // Unlike the other numeric directives, max-stale passes Int.MAX_VALUE
                        // instead of -1 as the first argument to parseSeconds.
                        maxStaleSeconds = TimeoutUtils.parseSeconds(Int.MAX_VALUE, parameter)
                    }
                    "min-fresh".equals(directive, ignoreCase = true) -> {
                        minFreshSeconds = TimeoutUtils.parseSeconds(-1, parameter)
                    }
                    "only-if-cached".equals(directive, ignoreCase = true) -> {
                        onlyIfCached = true
                    }
                    "no-transform".equals(directive, ignoreCase = true) -> {
                        noTransform = true
                    }
                    "immutable".equals(directive, ignoreCase = true) -> {
                        immutable = true
                    }
                }
            }
        }
        if (!canUseHeaderValue) {
            headerValue = null
        }
        return CacheControl(
            noCache,
            noStore,
            maxAgeSeconds,
            sMaxAgeSeconds,
            isPrivate,
            isPublic,
            mustRevalidate,
            maxStaleSeconds,
            minFreshSeconds,
            onlyIfCached,
            noTransform,
            immutable,
            headerValue
        )
    }


    /**
     * Loads the named class, builds it with its no-argument constructor and accepts it only as a
     * TianjuGlideModule. A missing class gives IllegalArgumentException, a failed construction
     * goes through throwModuleError as a RuntimeException, and an instance of the wrong type gives
     * a RuntimeException naming it.
     */
    @JvmStatic
    fun parseGlideModule(className: String): TianjuGlideModule {
        val clazz: Class<*> = try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            throw IllegalArgumentException("Unable to find GlideModule implementation", e)
        }
        var module: Any? = null
        try {
            module = clazz.getDeclaredConstructor().newInstance()
        } catch (e: InstantiationException) {
            throwModuleError(clazz, e)
        } catch (e: IllegalAccessException) {
            throwModuleError(clazz, e)
        } catch (e: NoSuchMethodException) {
            throwModuleError(clazz, e)
        } catch (e: InvocationTargetException) {
            throwModuleError(clazz, e)
        }
        if (module !is TianjuGlideModule) {
            throw RuntimeException("Expected instanceof GlideModule, but found: $module")
        }
        return module
    }

    /**
     * Forces lenient reading for the parse and restores the caller's setting in finally on every
     * exit path. isEmpty becomes false once peek finds a token, so an EOFException after that
     * point is treated as truncation and wrapped in l_2. The element comes from d_2.A.b, cast to
     * JsonElement. A StackOverflowError or OutOfMemoryError raised while parsing comes out as
     * WrappedException.
     */
    @JvmStatic
    fun parseReader(reader: JsonReader): JsonElement {

        val lenient = reader.lenient
        var isEmpty = true
        reader.lenient = true
        try {
            try {
                reader.peek()
                isEmpty = false
                return com.google.gson.internal.bind.d_2.A.b(reader) as JsonElement
            } catch (e: EOFException) {
                // an empty document reads as null
                if (isEmpty) {
                    return JsonNull.INSTANCE
                }
                throw l_2(e, 8)
            } catch (e: MalformedJsonException) {
                throw l_2(e, 8)
            } catch (e: IOException) {
                throw l_2(e, 8)
            } catch (e: NumberFormatException) {
                throw l_2(e, 8)
            }
        } catch (e: StackOverflowError) {
            throw WrappedException(8, "Failed parsing JSON source: $reader to Json", e)
        } catch (e: OutOfMemoryError) {
            throw WrappedException(8, "Failed parsing JSON source: $reader to Json", e)
        } finally {
            reader.lenient = lenient
        }
    }


    /**
     * Skips the trailing-content check when the result is JsonNull. Errors thrown by that extra
     * peek, not only those from parseReader, are wrapped in l_2 here.
     */
    @JvmStatic
    fun parseString(json: String): JsonElement {
        val reader = StringReader(json)
        try {
            val jsonReader = JsonReader(reader)
            val element = parseReader(jsonReader)
            // anything left after the element is rejected
            if (element !is JsonNull && jsonReader.peek() != 10) {
                throw l_2("Did not consume the entire document.", 8)
            }

            return element
        } catch (e: MalformedJsonException) {
            throw l_2(e, 8)
        } catch (e: IOException) {
            throw l_2(e, 8)
        } catch (e: NumberFormatException) {
            throw l_2(e, 8)
        }
    }


}
}
