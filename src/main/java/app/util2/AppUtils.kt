/*
 * Gathers two kinds of helpers. An AppUtils instance implements several callback and factory
 * interfaces, and its construct() and toString() results depend on the kind it was built with. The
 * companion holds static helpers for HTTP log text, Android permissions, string checks, hashing
 * and style reading. describeRequest and describeResponse build multi-line text with isBlank and
 * formatTreeLines and split it into line arrays of the kind logLines walks. hasStoragePermission
 * builds on hasPermissions, fromStyleRes ends in the six-argument constructor, and instance2
 * lazily fills the shared instance field.
 */
package app.util2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import barcode.Encoder
import barcode.EncoderContext
import binding.AdapterBinder
import callbacks.ValueCallback
import card.CardPadding
import card.LocaleState
import card.RoundRectBackground
import com.google.gson.internal.ObjectConstructor
import events.ResultListener
import fetch.CardRedeemViewModel
import fetch.CoverFetchKey
import fetch.KeyListener
import functions.Consumer
import io.Buffer
import io.Path
import items.ListEntry
import helper.LoadingHelper
import logging.LogConstants
import network.NetworkRequest
import network.Response2
import pathutil.PathFunctions
import permission.PermissionFragment
import res.Styleable
import shape.CornerSize
import shape.ShapeModel
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import util.RecyclerViewUtils
import video.ApiHolder
import video.ByteBufferDataSource
import java.math.BigInteger
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.ConcurrentSkipListMap
import kotlin.math.ceil

/**
 * One object serves every listed interface at once; kind is fixed at construction, and only
 * construct() and toString() branch on it.
 */
class AppUtils(val kind: Int) : Encoder, ApiHolder, Consumer, CardRedeemViewModel, KeyListener, ResultListener,
    ValueCallback, ObjectConstructor<Any> {

    /**
     * Both accessors cast straight to ListEntry, so a null or any other type throws instead of
     * giving a default.
     */
    fun isEnabled(value: Any?): Boolean = (value as ListEntry).enabled

    fun getIndex(value: Any?): Int =
        (value as ListEntry).index

    override fun onLoad(
        u: CoverFetchKey,
    ) {
        // Only loading acts; onUnload, onResult and accept do nothing.
        u.load()
    }

    override fun onUnload(
        u: CoverFetchKey,
    ) = Unit

    override fun onResult(
        value: Any?,
    ) = Unit


    /**
     * Opens the database the configuration names (context, name and callback) on the framework's
     * SQLite.
     */
    fun create(
        configuration: SupportSQLiteOpenHelper.Configuration,
    ): SupportSQLiteOpenHelper {
        val b = FrameworkSQLiteOpenHelperFactory().create(configuration)

        return b
    }

    /**
     * data must be a ByteBuffer or the cast throws; the retriever then reads its media from that
     * buffer through ByteBufferDataSource.
     */
    override fun initialize(retriever: MediaMetadataRetriever, data: Any) =
        retriever.setDataSource(ByteBufferDataSource(data as ByteBuffer))

    override fun accept(it: Any) = Unit

    // Writes the remaining characters as one length-prefixed block of randomised bytes.
    override fun encode(`in`: EncoderContext) {
        // buf holds a length slot followed by the raw characters, and every char in it later
        // becomes exactly one written codeword.
        val buf = StringBuilder()
        buf.append('\u0000') // placeholder for the length field
        while (`in`.hasMoreCharacters()) {
            buf.append(`in`.currentChar())
            `in`.pos++

            if (RecyclerViewUtils.lookAhead(`in`.message, `in`.pos, 5) != 5) {
                `in`.newEncoding = 0
                break
            }
        }
        // rawCount excludes the length slot, while currentSize counts existing codewords, the data
        // and one length byte; for example 10 codewords and 20 characters give 31, which goes to
        // updateSymbolInfo before dataCapacity is read.
        val rawCount = buf.length - 1
        val codewords = `in`.codewords
        val currentSize = codewords.length + rawCount + 1
        `in`.updateSymbolInfo(currentSize)
        val mustPad = `in`.symbolInfo.dataCapacity - currentSize > 0

        // The length field is filled only when input remains or the symbol has spare capacity;
        // otherwise the placeholder keeps the value 0.
        if (`in`.hasMoreCharacters() || mustPad) {
            // Base 256
            if (rawCount <= 249) {
                buf.setCharAt(0, rawCount.toChar())
            } else if (rawCount <= 1555) {
                buf.setCharAt(0, (rawCount / 250 + 249).toChar())
                buf.insert(1, (rawCount % 250).toChar())
            } else {
                throw IllegalStateException("Message length not in valid ranges: $rawCount")
            }
        }

        // Randomize data bytes
        for (i in 0 until buf.length) {
            // Each byte gets an offset taken from codewords.length + 1 as read when that byte is
            // written. With a length of 0 the offset is 149%255+1 = 150, so 100 becomes 250 and
            // 200 becomes 350-256 = 94.
            val pseudoRandom = (codewords.length + 1) * 149 % 255 + 1
            val bufIndex = buf[i]
            var tempVariable = bufIndex.code + pseudoRandom
            if (tempVariable > 255) {
                tempVariable -= 256
            }
            `in`.writeCodeword(tempVariable.toChar())
        }
    }

    override fun construct(): Any {
        // Kind 18 gives an insertion-ordered map and 19 an insertion-ordered set. Any other kind
        // gives a sorted concurrent map, which without a comparator needs mutually comparable,
        // non-null keys.
        return when (kind) {
            18 -> LinkedHashMap<Any, Any>()
            19 -> LinkedHashSet<Any>()
            else -> ConcurrentSkipListMap<Any, Any>()
        }
    }

    override fun toString(): String {
        // Only kind 7 names itself EmptyConsumer; every other kind falls back to Any's
        // class-name-and-hash text.
        return when (kind) {
            7 -> {
                "EmptyConsumer"
            }
            else -> {
                super.toString()
            }
        }
    }

    /**
     * Copies the card's elevation and compat flags into its RoundRectBackground, then sets shadow
     * padding. cardBackground must be a RoundRectBackground and cardView must be non-null, or this
     * throws.
     */
    fun setCardElevation(shapeDrawableCache: LocaleState, elevation: Float) {
        val backgroundDrawable =
            shapeDrawableCache.cardBackground as RoundRectBackground
        val cardView = shapeDrawableCache.cardView as CardView?
        val useCompatPadding = cardView!!.useCompatPadding
        val preventCornerOverlap = cardView.preventCornerOverlap
        // Bounds update and invalidation run only when the elevation or either flag differs, so
        // repeating the same values redraws nothing.
        if (elevation != backgroundDrawable.elevation || backgroundDrawable.useCompatPadding != useCompatPadding || backgroundDrawable.preventCornerOverlap != preventCornerOverlap) {
            backgroundDrawable.elevation = elevation
            backgroundDrawable.useCompatPadding = useCompatPadding
            backgroundDrawable.preventCornerOverlap = preventCornerOverlap
            backgroundDrawable.updateBounds(null)
            backgroundDrawable.invalidateSelf()
        }
        // Without compat padding the shadow takes no space. With it, padding is derived from the
        // drawable's elevation and radius.
        if (!cardView.useCompatPadding) {
            shapeDrawableCache.setShadowPadding(0, 0, 0, 0)
        } else {
            val shapeDrawable =
                shapeDrawableCache.cardBackground as RoundRectBackground?

            val backgroundDrawable =
                shapeDrawable!!

            // This reads the elevation stored just above, so the padding reflects the new value.
            val maxShadowSize = backgroundDrawable.elevation
            val radius = backgroundDrawable.radius
            val preventCornerOverlap = cardView.getPreventCornerOverlap()
            // Fractional paddings round up to whole pixels, so 3.2 becomes 4; the horizontal value
            // goes to left and right and the vertical value to top and bottom.
            val hPadding = ceil(
                CardPadding.horizontalPadding(
                    maxShadowSize,
                    radius,
                    preventCornerOverlap
                ).toDouble()
            )
                .toInt()
            val vPadding = ceil(
                CardPadding.verticalPadding(maxShadowSize, radius, preventCornerOverlap)
                    .toDouble()
            ).toInt()
            shapeDrawableCache.setShadowPadding(hPadding, vPadding, hPadding, vPadding)
        }
    }

    /**
     * Objects built from style values always have kind 17, so construct() yields a
     * ConcurrentSkipListMap and toString() uses the default text. Only the four inset sides are
     * passed to requireNonNegative.
     */
    constructor(
        itemFillColor: ColorStateList?,
        itemTextColor: ColorStateList?,
        itemStrokeColor: ColorStateList?,
        itemStrokeWidth: Int,
        itemShapeAppearanceModel: ShapeModel,
        insets: Rect,
    ) : this(17) {
        RecyclerViewUtils.requireNonNegative(insets.left)
        RecyclerViewUtils.requireNonNegative(insets.top)
        RecyclerViewUtils.requireNonNegative(insets.right)
        RecyclerViewUtils.requireNonNegative(insets.bottom)
    }


    companion object{
        /**
         * instance2 fills this with AppUtils(0) on first access; because it is a writable field,
         * setting it to null makes the next instance2 call create a new one.
         */
        @JvmField
        var instance:AppUtils?=null
        @JvmField
        var secondaryInstance:AppUtils?=null

        @JvmStatic
        fun describeRequest(request: NetworkRequest): Array<String> {

            // Produces "Method: @" plus the method, a section separator, and then a Headers block
            // only when the headers text is not blank.
            val requestDetails = StringBuilder().also {
                it.append("Method: @")
                it.append(request.method)
                it.append(LogConstants.sectionSeparator)
                it.append(
                    StringBuilder().also { builder ->
                        if (!isBlank(request.headers.toString())) {

                            builder.append("Headers:")
                            builder.append(LogConstants.lineSeparator)
                            builder.append(formatTreeLines(request.headers.toString()))
                        }
                    }
                )
            }.toString()

            // Splitting on lineSeparator turns the text into one array entry per log line,
            // including the tree lines from formatTreeLines when it uses the same separator.
            return requestDetails.split(LogConstants.lineSeparator).toTypedArray()
        }

        @JvmStatic
        fun describeResponse(
            headers: String,
            responseTimeMilli: Long,
            responseCode: Int,
            successful: Boolean,
            complications: ArrayList<String>,
            responseErrorMessage: String,
        ): Array<String> {

            // Each complication is prefixed with a slash, so [timeout, retry] gives
            // /timeout/retry, which then leads the first line followed by " - "; an empty list
            // adds nothing.
            val complicationsTxt = StringBuilder().also {
                for (complication in complications) {
                    it.append("/")
                    it.append(complication)
                }
            }.toString()

            // Layout: the optional complications, the success flag and time (e.g. "is success :
            // true - Received in: 120ms"), the status code with error message, and then the
            // optional Headers block, with section separators between the parts.
            val details = StringBuilder().also {
                if (!TextUtils.isEmpty(complicationsTxt))
                    it.append("$complicationsTxt - ")
                it.append("is success : ")
                it.append(successful)
                it.append(" - Received in: ")
                it.append(responseTimeMilli)
                it.append("ms")
                it.append(LogConstants.sectionSeparator)
                it.append("Status Code: ")
                it.append(responseCode)
                it.append(" / ")
                it.append(responseErrorMessage)
                it.append(LogConstants.sectionSeparator)
                it.append(
                    StringBuilder().also {
                        if (!isBlank(headers)) {

                            it.append("Headers:")
                            it.append(LogConstants.lineSeparator)
                            it.append(formatTreeLines(headers))
                        }
                    }
                )
            }.toString()


            return details.split(LogConstants.lineSeparator).toTypedArray()
        }

        @JvmStatic
        fun formatTreeLines(data: String): String {
            // Splits on LogConstants.lineSeparator but ends each output line with \n. Lines x, y,
            // z become "┌ x", "├ y" and "└ z", while a single line, even an empty string, becomes
            // "─ " followed by the text.
            val lines = data.split(LogConstants.lineSeparator).toTypedArray()
            val builder = StringBuilder()
            if (lines.size > 1) {
                for (i in lines.indices) {
                    builder.append(if (i == 0) "┌ " else if (i == lines.size - 1) "└ " else "├ ")
                    builder.append(lines[i]).append("\n")
                }
            } else {
                for (line in lines) builder.append("─ ").append(line).append("\n")
            }
            return builder.toString()
        }

        @JvmStatic
        fun logLines(lines: Array<String>, stacktrace: Boolean) {

            for (line in lines) {
                // long lines are cut into chunks of 110 characters
                val lineLength = if (stacktrace) 110 else maxOf(line.length, 1)
                val chunkCount = line.length / lineLength     // integer division
                for (i in 0..chunkCount) {
                    // end is clamped to the line length, so the final slice may be shorter than
                    // lineLength or empty.
                    val start = i * lineLength
                    var end = (i + 1) * lineLength
                    if (end > line.length) {
                        end = line.length
                    }
                    // LogConstants.tagIndex is shared across calls and reset to 0 once it reaches
                    // 4, so successive chunks take tags 0, 1, 2, 3, 0 and so on; tags therefore
                    // needs at least four entries.
                    val tagIndex = LogConstants.tagIndex
                    if ((tagIndex.get() as Number).toInt() >= 4) {
                        tagIndex.set(0)
                    }
                    val tag = LogConstants.tags[(tagIndex.get() as Number).toInt()]
                    tagIndex.set((tagIndex.get() as Number).toInt() + 1)
                    val chunk = line.substring(start, end)
                }
            }
        }

        @JvmStatic
        fun withoutBody(response: Response2?): Response2? =
            if (response != null && response.body != null) {
                response.newBuilder().run {
                    body = null
                    build()
                }
            } else {
                response
            }

        /**
         * Check whether a particular List of permissions have been granted by a particular context.
         *
         * @param context The Context by which to checks the permissions.
         * @param permissions The permission ids.
         * @return true if every permission is granted
         */
        @JvmStatic
        fun hasPermissions(
            context: Context,
            permissions: Array<String>,
        ): Boolean {
            // Stops at the first permission that is not granted, and an empty array yields true;
            // the check always goes through the application context.
            var result = true
            for (perms in permissions) {
                if (ContextCompat.checkSelfPermission(
                        context.applicationContext,
                        perms
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
            return result
        }


        @JvmStatic
        fun hasStoragePermission(
            context: Context,
            mediaTypeInfo: Int
        ): Boolean {
            // On Tiramisu or later, type 1 checks images, 2 video and 3 audio, and any other value
            // needs both images and video. Earlier versions check only READ_EXTERNAL_STORAGE,
            // whatever the type.
            if (LoadingHelper.isTiramisuOrAbove()) {
                if (mediaTypeInfo == 1) {
                    return hasPermissions(context, arrayOf(Manifest.permission.READ_MEDIA_IMAGES))
                } else if (mediaTypeInfo == 2) {
                    return hasPermissions(context, arrayOf(Manifest.permission.READ_MEDIA_VIDEO))
                } else if (mediaTypeInfo == 3) {
                    return hasPermissions(context, arrayOf(Manifest.permission.READ_MEDIA_AUDIO))
                } else
                {
                    //both the image and the video permission must be granted
                    return hasPermissions(
                        context, arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
                    )
                            && hasPermissions(
                        context, arrayOf(Manifest.permission.READ_MEDIA_VIDEO)
                    )
                }
            }
            else
            {
                return hasPermissions(
                    context,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                )
            }
        }



        @JvmStatic
        fun isBlank(text: String?): Boolean {
            // Null, empty, or exactly one newline or tab is blank at once. Otherwise i moves right
            // past characters with code up to 0x20 until a visible one sets isBlank; then j moves
            // left the same way. "  a " stops at i=2, j=2 and gives false, while "   " ends at
            // i=3, j=2 and gives true.
            if (TextUtils.isEmpty(text) || "\n" == text || "\t" == text) {
                return true
            }
            var i = 0
            var j = text!!.length - 1
            var isBlank = false
            while (i <= j) {
                val index = if (isBlank) j else i
                val mark = text[index].code <= 0x20 // ascii code <= 32
                if (!isBlank) {
                    if (!mark) isBlank = true else i++
                    continue
                }
                if (!mark) break else j--
            }
            return TextUtils.isEmpty(text.subSequence(i, j + 1).toString())
        }

        @JvmStatic
        fun md5(message: String?): String {
            var messageDigest: ByteArray? = byteArrayOf()
            var digest = ""
            try {
                // Null or empty input skips hashing and returns an empty string, as does a missing
                // MD5 algorithm. Otherwise the UTF-8 bytes are hashed and the digest is read as a
                // positive BigInteger.
                if (!TextUtils.isEmpty(message)) {
                    val md = MessageDigest.getInstance("MD5")
                    messageDigest = md.digest(message!!.toByteArray())
                    val number = BigInteger(1, messageDigest)
                    var md5 = number.toString(16)
                    // toString(16) drops leading zeros, so the hex is left-padded back to 32
                    // characters; a digest starting with byte 0x0a would otherwise lose its first
                    // 0.
                    while (md5.length < 32) {
                        md5 = "0$md5"
                    }
                    digest = md5
                }
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }

            return digest
        }


        /**
         * Signals whether a particular String header name corresponds to an end-to-end HTTP header.
         */
        @JvmStatic
        fun isEndToEndHeader(header: String): Boolean {

            // Comparison ignores case, so "keep-alive" or "te" give false while "Content-Type"
            // gives true; every name outside these eight counts as end-to-end.
            return (!"Connection".equals(header, ignoreCase = true)
                    && !"Keep-Alive".equals(header, ignoreCase = true)
                    && !"Proxy-Authenticate".equals(header, ignoreCase = true)
                    && !"Proxy-Authorization".equals(header, ignoreCase = true)
                    && !"TE".equals(header, ignoreCase = true)
                    && !"Trailers".equals(header, ignoreCase = true)
                    && !"Transfer-Encoding".equals(header, ignoreCase = true)
                    && !"Upgrade".equals(header, ignoreCase = true))
        }

        @JvmStatic
        val instance2: AppUtils?
            get() {
                if (instance == null) {
                    synchronized(AppUtils::class.java) {
                        // The second check inside the class lock stops a thread that waited on the
                        // lock from replacing an instance another thread created meanwhile.
                        if (instance == null) {
                            instance = AppUtils(0)
                        }
                    }
                }
                return instance
            }

        /**
         * Reads a calendar item style from the given style resource.
         *
         * @param context a [Context] for getting the array of attributes.
         * @param resId   the style resource id
         * @return an [AppUtils] object
         */
        @JvmStatic
        fun fromStyleRes(context: Context, resId: Int): AppUtils {
            // A zero id is rejected before anything is read. Styleable.calendarItem is read by
            // position: insets left 0, right 1, top 2, bottom 3, then fill color 4, shape ids 5
            // and 6, stroke color 7, stroke width 8 and text color 9. Missing dimensions and ids
            // default to 0.
            RecyclerViewUtils.requireArgument("Cannot create a CalendarItemStyle with a styleResId of 0", resId != 0)
            val styleAttributes: TypedArray =
                context.obtainStyledAttributes(resId, Styleable.calendarItem)
            val insetLeft = styleAttributes.getDimensionPixelOffset(0, 0)
            val insetTop = styleAttributes.getDimensionPixelOffset(2, 0)
            val insetRight = styleAttributes.getDimensionPixelOffset(1, 0)
            val insetBottom = styleAttributes.getDimensionPixelOffset(3, 0)
            val insets = Rect(insetLeft, insetTop, insetRight, insetBottom)
            val itemFillColor =
                AdapterBinder.getColorStateList(
                    context,
                    styleAttributes,
                    4
                )
            val itemTextColor =
                AdapterBinder.getColorStateList(
                    context,
                    styleAttributes,
                    9
                )
            val itemStrokeColor =
                AdapterBinder.getColorStateList(
                    context,
                    styleAttributes,
                    7
                )
            val itemStrokeWidth = styleAttributes.getDimensionPixelSize(8, 0)


            val itemShapeAppearanceId = styleAttributes.getResourceId(5, 0)
            val itemShapeAppearanceOverlayId = styleAttributes.getResourceId(6, 0)

            val itemShapeAppearanceModel = ShapeModel.builder(
                context,
                itemShapeAppearanceId,
                itemShapeAppearanceOverlayId,
                CornerSize(0)
            ).build()

            // The TypedArray is recycled only after every attribute and the shape model have been
            // read, because a recycled array must not be read again.
            styleAttributes.recycle()

            return AppUtils(
                itemFillColor,
                itemTextColor,
                itemStrokeColor,
                itemStrokeWidth,
                itemShapeAppearanceModel,
                insets
            )


        }

        @JvmStatic
        fun toPath(path: String, normalize: Boolean): Path {
            // The string is written as UTF-8 into a fresh Buffer, and PathFunctions.toPath builds
            // the Path from that buffer, normalizing when asked.
            val buffer = Buffer()
            buffer.writeUtf8(path)
            return PathFunctions.toPath(buffer, normalize)
        }

        @JvmStatic
        fun requestPermissions(fragment: Fragment, permissions: Array<String>, callback: PermissionCallback) {
            // The permissions form one group checked against the fragment's activity. Nothing
            // happens, and the callback is never called, when the activity is finishing or the
            // fragment is not a PermissionFragment.
            val permissionGroups = ArrayList<Array<String>>()
            permissionGroups.add(permissions)
            if (!AdapterBinder.isActivityFinishing(fragment.activity) && fragment is PermissionFragment) {
                val activity = fragment.activity
                val missing = ArrayList<String>()
                for (group in permissionGroups) {
                    for (permission in group) {
                        if (ContextCompat.checkSelfPermission(activity!!, permission) != PackageManager.PERMISSION_GRANTED) {
                            missing.add(permission)
                        }
                    }
                }
                // Only the missing permissions are requested, and the callback is stored on the
                // fragment before the request; when none are missing, onGranted fires at once.
                if (missing.size > 0) {
                    fragment.callback = callback
                    val missingPermissions = missing.toTypedArray()
                    fragment.requestPermissions(missingPermissions, 10086)
                } else {
                    callback.onGranted()
                }
            }
        }

    }


}
