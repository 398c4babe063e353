/*
 * Wraps a single untyped value and uses an integer kind to record which role the instance plays.
 * Each constructor picks a kind and stores the matching object in value, and each method casts
 * value to the type it needs. Because the class implements many unrelated interfaces, a method
 * only works on an instance built by the constructor that stored that type; on any other instance
 * the cast throws ClassCastException. The roles include a preference-store singleton,
 * option-picker construction, stream-to-file encoding, keyframe interpolation, a raw SQL query, a
 * header map, continuation resuming, binder writing, EnumSet creation, a ContentInfo view and
 * lunar date wheels.
 */
package app.core

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.ContentInfo
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.motion.range.MotionRange
import app.popup.LunarDateWheels
import app.popup.OptionPicker
import app.popup.PopupManager
import binding.LayoutBinding
import calendar.LunarCalendar
import calls.PairConsumer
import checks.Checks
import com.contrarywind.view.WheelView
import com.google.gson.l_2
import com.kingja.loadsir.core.LoadLayout
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.lxj.xpopup.core.ImageViewerPopupView
import content.ContentInfoSource
import coroutines.PendingContinuation
import errors.CallError
import flow.ValueCollector
import flow.ValueFlow
import fonts.FontApplier
import http.HttpHeaders
import jobs.SaveImageTask
import load.DataEncoder
import load.EncodeOptions
import picker.PickerFragment
import pickerbase.BasePickerFragment
import pickerconfig.PickerConfig
import player.EpisodePanelFragment
import pool.ArrayBufferPool
import popuputil.GlideBackedImageLoader
import records.ActionCallback
import records.PlayRecordsHost
import remote.ParcelHelper
import remote.RemoteApi
import remote.RemoteClient
import remote.RemoteService
import remote.ResultCallbackBinder
import remote.ServiceProxy
import requests.RemoteRequest
import results.OnResultListener
import series.EpisodeListener
import signals.CancelListener
import sockets.SocketAdapter
import sqlite.SqlProgram
import sqlite.SqlQuery
import styles.DialogStyleables
import tasks.ResultSource
import text.CollapsingTitleHelper
import textviews.TextViewHelper
import util.RequestHelper
import app.ui.callbacks.TimeSelectListener
import app.ui.callbacks.TweenHelper
import wheel.ItemSelectedCallback
import wheeladapters.ListWheelAdapter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.SoftReference
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.EnumSet
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Unchecked-cast warnings are suppressed because value is cast to generic maps, arrays and classes
 * whose type arguments cannot be checked at runtime.
 */
@Suppress("UNCHECKED_CAST", "unchecked")
class TaggedHolder(val kind: Int) : DataEncoder, SqlQuery, SocketAdapter,
    PairConsumer, OnResultListener, CancelListener, ContentInfoSource, EpisodeListener, ActionCallback, ValueFlow,
    com.google.gson.internal.k_2, FontApplier, LayoutBinding, ItemSelectedCallback {

    companion object {
        /**
         * Stays null until the first getInstance call. After that, every call returns this same
         * instance, so the first caller's context is the only one ever used.
         */
        var instance: TaggedHolder? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): TaggedHolder {
            // Only the application context is kept, so the singleton does not hold on to an
            // activity.
            val applicationContext = context.applicationContext
            // The function lock and this class lock are both held, so the null check and the
            // assignment happen together and only one instance is ever created.
            synchronized(TaggedHolder::class.java) {
                // Passing a Context selects the kind 0 constructor, so state and settings are
                // loaded exactly once, when the singleton is first built.
                return instance ?: TaggedHolder(applicationContext).also { instance = it }
            }
        }

        @JvmStatic
        fun wrapContext(baseContext: Context): TaggedHolder {
            // Kind 24 holds a plain Context, which is what getDialogWidth and getScreenSizeType
            // cast value to.
            return TaggedHolder(24).apply { value = baseContext }
        }
    }

    /**
     * Holds the only payload; its runtime type must match the kind chosen by the constructor.
     */
    var value: Any? = null

    constructor() : this(20) {
        // Kind 20 starts with an empty set that keeps insertion order.
        value = LinkedHashSet<Any?>()
    }

    constructor(api: RemoteApi, request: RemoteRequest) : this(3) {
        // Kind 3 keeps only the request, which writeBinder later writes into the parcel; the api
        // argument is not stored.
        value = request
    }

    constructor(repository: HttpHeaders) : this(17) {
        // Kind 17 copies each header's values into a new mutable list, so later puts such as
        // addCacheControlHeader never touch the source map. Keys keep their original order, and a
        // value that is not a Collection throws ClassCastException here.
        val linkedHashMap = LinkedHashMap<Any?, Any?>()
        repository.headerMap.forEach { (key, value) ->
            linkedHashMap[key] = (value as Collection<*>).toMutableList()
        }
        this.value = linkedHashMap
    }

    constructor(activity: Activity) : this(12) {
        // A soft reference lets the activity be reclaimed under memory pressure instead of being
        // held by this object.
        value = SoftReference<Activity>(activity)
        SoftReference<Activity?>(null)
    }

    constructor(context: Context) : this(0) {
        // Kind 0 loads state before settings on the shared store and then keeps that store for
        // clearPreferences.
        value = ViewModelFactories.getInstance(context).also {
            it.loadState()
            it.loadSettings()
        }
    }

    constructor(context: Context, listener: TimeSelectListener) : this(25) {
        // Kind 25 builds a mode 1 config carrying the context and listener; buildPickerView later
        // reads it back.
        val config = PickerConfig(1)
        value = config
        config.context = context
        config.timeSelectListener = listener
    }

    constructor(payload: ContentInfo) : this(10) {
        payload.javaClass
        // Kind 10 is also the kind that toString formats specially.
        value = payload
    }

    constructor(view: TextView) : this(23) {
        // A null view fails immediately with the given message instead of failing later inside the
        // helper.
        RequestHelper.checkNotNull(view, "textView cannot be null")
        value = TextViewHelper(view)
    }

    constructor(value: Any?, kind: Int) : this(kind) {
        this.value = value
    }

    constructor(query: String) : this(2) {
        // Kind 2 holds raw SQL text, which getText returns unchanged.
        value = query
    }

    constructor(keys: Array<MotionRange>) : this(4) {
        // Kind 4 keyframes must be non-empty, because interpolate calls first(), and in ascending
        // start order, because interpolate scans them left to right.
        value = keys
    }

    fun showPage(page: Class<*>) {
        (value as LoadLayout).b(page)
    }

    @Synchronized
    fun clearPreferences() {
        // Runs while holding both this object's monitor and the store's own lock, so a clear
        // cannot interleave with other code that takes that lock.
        val store = value as ViewModelFactories
        val lock = store.lock
        lock.lock()
        try {
            // apply() clears the in-memory preferences at once and writes to disk in the
            // background.
            store.preferences.edit().clear().apply()
        } finally {
            lock.unlock()
        }
    }

    /**
     * Reads one layout dimension from the styled attributes. When the boolean resource is false,
     * it caps that value at a dimension resource: for example, a 900 px layout value with a 600 px
     * cap gives 600. The MATCH_PARENT and WRAP_CONTENT constants are negative, so minOf keeps them
     * unchanged.
     */
    fun getDialogWidth(): Int {
        val attrs = DialogStyleables.dialogAttrs
        val context = value as Context
        val obtainStyledAttributes = context.obtainStyledAttributes(null, attrs, com.talvatro.tianju.R.attr.actionBarStyle, 0)
        val layoutDimension = obtainStyledAttributes.getLayoutDimension(13, 0)
        val resources = context.resources
        val width = if (!(value as Context).resources.getBoolean(2130968576)) {
            minOf(layoutDimension, resources.getDimensionPixelSize(2131099657))
        } else {
            layoutDimension
        }
        // TypedArray instances are pooled, so the array is recycled only after every value has
        // been read from it.
        obtainStyledAttributes.recycle()
        return width
    }

    fun buildPickerView(): OptionPicker {
        // Needs a kind 25 instance; the config is shared with the picker, not copied.
        val aVar = value as PickerConfig
        val optionPicker = OptionPicker(aVar.context, 0)
        optionPicker.config = aVar
        val context = aVar.context
        // initViews must run first, because it creates the content container and context that
        // every following step reads.
        optionPicker.initViews()
        val pickerContext = optionPicker.context
        optionPicker.showAnimation = AnimationUtils.loadAnimation(pickerContext, com.talvatro.tianju.R.anim.pickerview_slide_in_bottom)
        optionPicker.dismissAnimation = AnimationUtils.loadAnimation(pickerContext, com.talvatro.tianju.R.anim.pickerview_slide_out_bottom)
        val customLayoutListener = optionPicker.config.customLayoutListener
        if (customLayoutListener == null) {
            LayoutInflater.from(context).inflate(optionPicker.config.layoutRes, optionPicker.contentContainer)
            val textView = optionPicker.contentContainer.findViewById<TextView>(2131297560)
            val relativeLayout = optionPicker.contentContainer.findViewById<RelativeLayout>(2131297304)
            val button = optionPicker.contentContainer.findViewById<Button>(2131296387)
            val button2 = optionPicker.contentContainer.findViewById<Button>(2131296384)
            // Both buttons use the same click listener, and these tags give that listener a way to
            // tell submit from cancel.
            button.tag = "submit"
            button2.tag = "cancel"
            button.setOnClickListener(optionPicker)
            button2.setOnClickListener(optionPicker)
            // No custom texts are configured, so the default strings are used.
            button.text = if (TextUtils.isEmpty(null)) {
                context.resources.getString(2131886992)
            } else {
                null
            }
            button2.text = if (TextUtils.isEmpty(null)) {
                context.resources.getString(2131886986)
            } else {
                null
            }
            textView.text = if (TextUtils.isEmpty(null)) "" else null
            button.setTextColor(-16417281)
            button2.setTextColor(-16417281)
            textView.setTextColor(-16777216)
            relativeLayout.setBackgroundColor(-657931)
            button.textSize = 17f
            button2.textSize = 17f
            textView.textSize = 18f
        } else {
            // With a custom layout listener, all default title and button styling is skipped, and
            // the listener receives the freshly inflated view.
            customLayoutListener.customLayout(
                LayoutInflater.from(context).inflate(optionPicker.config.layoutRes, optionPicker.contentContainer)
            )
        }
        val linearLayout2 = optionPicker.contentContainer.findViewById<LinearLayout>(2131297096)
        linearLayout2.setBackgroundColor(-1)
        // The three wheels are stored in the manager fields activity, repository and canShow, and
        // each setting below is applied identically to all three.
        val wheels = PopupManager()
        wheels.showing = false
        wheels.activity = linearLayout2.findViewById<WheelView>(2131297092)
        wheels.repository = linearLayout2.findViewById<WheelView>(2131297093)
        wheels.canShow = linearLayout2.findViewById<WheelView>(2131297094)
        optionPicker.wheels = wheels
        (wheels.activity as WheelView).setTextSize(18.0f)
        (wheels.repository as WheelView).setTextSize(18.0f)
        (wheels.canShow as WheelView).setTextSize(18.0f)
        val w = optionPicker.config.itemsVisibleCount
        (wheels.activity as WheelView).setItemsVisibleCount(w)
        (wheels.repository as WheelView).setItemsVisibleCount(w)
        (wheels.canShow as WheelView).setItemsVisibleCount(w)
        (wheels.activity as WheelView).setAlphaGradient(false)
        (wheels.repository as WheelView).setAlphaGradient(false)
        (wheels.canShow as WheelView).setAlphaGradient(false)
        (wheels.activity as WheelView).setTextXOffset(0)
        (wheels.repository as WheelView).setTextXOffset(0)
        (wheels.canShow as WheelView).setTextXOffset(0)
        (wheels.activity as WheelView).setCyclic(false)
        (wheels.repository as WheelView).setCyclic(false)
        (wheels.canShow as WheelView).setCyclic(false)
        val typeface = optionPicker.config.typeface
        (wheels.activity as WheelView).setTypeface(typeface)
        (wheels.repository as WheelView).setTypeface(typeface)
        (wheels.canShow as WheelView).setTypeface(typeface)
        // Touch-outside cancellation is wired only when a root view exists; when it is disabled,
        // any earlier listener is removed explicitly.
        val outsideCancelable = optionPicker.config.cancelOnTouchOutside
        val rootView = optionPicker.rootView
        if (rootView != null) {
            val outmostView = rootView.findViewById<View>(2131297098)
            if (outsideCancelable) {
                outmostView.setOnTouchListener(optionPicker.outsideTouchListener)
            } else {
                outmostView.setOnTouchListener(null)
            }
        }
        val dividerColor = optionPicker.config.dividerColor
        (wheels.activity as WheelView).setDividerColor(dividerColor)
        (wheels.repository as WheelView).setDividerColor(dividerColor)
        (wheels.canShow as WheelView).setDividerColor(dividerColor)
        val dividerType = optionPicker.config.dividerType
        (wheels.activity as WheelView).setDividerType(dividerType)
        (wheels.repository as WheelView).setDividerType(dividerType)
        (wheels.canShow as WheelView).setDividerType(dividerType)
        (wheels.activity as WheelView).setLineSpacingMultiplier(1.6f)
        (wheels.repository as WheelView).setLineSpacingMultiplier(1.6f)
        (wheels.canShow as WheelView).setLineSpacingMultiplier(1.6f)
        (wheels.activity as WheelView).setTextColorOut(-5723992)
        (wheels.repository as WheelView).setTextColorOut(-5723992)
        (wheels.canShow as WheelView).setTextColorOut(-5723992)
        (wheels.activity as WheelView).setTextColorCenter(-14013910)
        (wheels.repository as WheelView).setTextColorCenter(-14013910)
        (wheels.canShow as WheelView).setTextColorCenter(-14013910)
        // The config's labelCentered flag is copied into the same field on each of the three
        // wheels.
        val bool = optionPicker.config.labelCentered
        (wheels.activity as WheelView).g = bool
        (wheels.repository as WheelView).g = bool
        (wheels.canShow as WheelView).g = bool
        return optionPicker
    }

    /**
     * Copies the stream into the file through a 64 KiB buffer borrowed from the pool. It returns
     * true after a full copy and false on IOException, which is logged only when debug logging is
     * enabled for the StreamEncoder tag. Any other Throwable is rethrown. Every path returns the
     * buffer to the pool, and the input stream is never closed here.
     */
    override fun encodeToFile(data: Any, file: File, options: EncodeOptions): Boolean {
        val data2 = data as InputStream
        val pool = value as ArrayBufferPool
        val byteArrayPool = pool.getArray(ByteArray::class.java, 65536) as ByteArray
        var fileOutputStream2: OutputStream? = null
        try {
            val fileOutputStream = FileOutputStream(file)
            fileOutputStream2 = fileOutputStream
            while (true) {
                // read can return fewer bytes than the buffer holds, so only the bytes actually
                // read are written. For example, 100000 bytes may arrive as 65536, then 34464,
                // then -1.
                val read = data2.read(byteArrayPool)
                if (read == -1) break
                fileOutputStream.write(byteArrayPool, 0, read)
            }
            fileOutputStream.close()
            try {
                fileOutputStream2.close()
            } catch (e: IOException) {
                // ignored
            }
            pool.putArray(byteArrayPool)
            return true
        } catch (e: IOException) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
            fileOutputStream2?.let {
                try {
                    it.close()
                } catch (e: IOException) {
                }
            }
            pool.putArray(byteArrayPool)
            return false
        } catch (t: Throwable) {
            fileOutputStream2?.let {
                try {
                    it.close()
                } catch (e: IOException) {
                }
            }
            pool.putArray(byteArrayPool)
            throw t
        }
    }

    /**
     * Classifies the screen by dp size. A 411x891 phone passes the first test, then the second
     * with width 411 >= 360, and returns 3. A 320-wide screen returns 2, a 540-wide screen returns
     * 4, and any width or smallest width above 600 returns 5.
     */
    fun getScreenSizeType(): Int {
        val configuration = (value as Context).resources.configuration
        val screenWidthDp = configuration.screenWidthDp
        val screenHeightDp = configuration.screenHeightDp
        if (configuration.smallestScreenWidthDp <= 600 && screenWidthDp <= 600 && (screenWidthDp <= 960 || screenHeightDp <= 720) && (screenWidthDp <= 720 || screenHeightDp <= 960)) {
            if (screenWidthDp < 500 && (screenWidthDp <= 640 || screenHeightDp <= 480) && (screenWidthDp <= 480 || screenHeightDp <= 640)) {
                return if (screenWidthDp >= 360) 3 else 2
            }
            return 4
        }
        return 5
    }

    override fun loadUri(uri: Any?) {
        val picturePickActivity: BasePickerFragment = value as PickerFragment
        // A null result exits the picker without selecting anything.
        val result = uri as Uri?
        if (result == null) {
            picturePickActivity.exitPicker()
        } else {
            val media = picturePickActivity.buildMedia(result.toString())
            // Keeps path when the check returns true; otherwise path is replaced with realPath.
            media.path = (if (com.bumptech.glide.c_2.r()) media.path else media.realPath)
            // Only a zero result from confirmSelect delivers the selection; any other code closes
            // the picker.
            if (picturePickActivity.confirmSelect(media, false) == 0) {
                picturePickActivity.dispatchSelectResult()
            } else {
                picturePickActivity.exitPicker()
            }
        }
    }

    /**
     * Piecewise interpolation over the keyframes. Inputs at or below the first start return the
     * first end, and inputs above the last start return the last end. Otherwise, the first
     * keyframe whose start is at or above the input is paired with the keyframe before it.
     */
    fun interpolate(values: Float): Float {
        val t = value as Array<MotionRange>
        if (values <= t.first().start) {
            return t.first().end
        }
        val size = t.size
        for (i1 in 1 until size) {
            val e = t[i1]
            if (values <= e.start) {
                // The loop reaches index i only after the input has exceeded the previous start,
                // so with ascending starts the denominator is positive. For example, starts 0 and
                // 10 with input 5 give 0.5, which is then eased by the earlier keyframe's
                // interpolator.
                val adjusted = (values - t[i1 - 1].start) / (e.start - t[i1 - 1].start)
                val value2 = t[i1 - 1].interpolator.getInterpolation(adjusted)
                return TweenHelper.blend(e.end, t[i1 - 1].end, value2, t[i1 - 1].end)
            }
        }
        return t.last().end
    }

    override fun getText(): String = value as String

    override fun bindTo(statement: SqlProgram) {
        // A plain query has no arguments to bind.
    }

    fun resumeWithResult(s: Any?) {
        val v = s as PlayRecordsHost
        val target = value as PendingContinuation
        // The continuation is resumed only when canResume allows it, so a second or late result is
        // dropped rather than resuming twice. Resuming with the failure case below works the same
        // way.
        if (target.canResume()) {
            target.resumeWith(Result.success(v))
        }
    }

    fun resumeWithException(s: Any?) {
        val v = s as CallError
        val target = value as PendingContinuation
        if (target.canResume()) {
            target.resumeWith(Result.failure(v))
        }
    }

    /**
     * Lowercasing with Locale.ROOT gives the same key on every device locale. put replaces any
     * existing Cache-Control list with a one-element list.
     */
    fun addCacheControlHeader(value2: String) {
        (value as LinkedHashMap<String, Any?>)
            .put("Cache-Control".lowercase(Locale.ROOT), mutableListOf(value2))
    }

    fun saveCurrentImage() {
        val image = value as ImageViewerPopupView
        val context = image.context
        val loader = image.B
        // The real position, not the raw pager index, chooses the item to save.
        val current = image.A[image.getRealPosition()]
        // The save runs on its own single-thread executor, so the file work stays off the calling
        // thread.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute(
            SaveImageTask(loader as GlideBackedImageLoader, context, current)
        )
        executor.shutdown()
    }

    /**
     * Writes the callback binder first and the stored request second into the proxy's parcel, then
     * sends a one-way transaction with code 1. The receiver must read the values in that same
     * order. A missing request fails the null check before anything is written.
     */
    override fun writeBinder(client: Any?, source: Any?) {
        val gmsClient: com.google.android.gms.common.internal.a_2 = client as RemoteClient
        val resultSource = source as ResultSource
        val listener = ResultCallbackBinder(resultSource, 1)
        val proxy: ServiceProxy = gmsClient.q() as RemoteService
        val callbacks = value as RemoteRequest
        Checks.checkNotNull(callbacks)
        val obtain = proxy.obtainData()
        val flags = ParcelHelper.version
        obtain.writeStrongBinder(listener)
        ParcelHelper.writeParcelable(obtain, callbacks)
        proxy.transactOneWay(obtain, 1)
    }

    /**
     * Creates an empty EnumSet for the element type named by the stored Type. EnumSet<TimeUnit>
     * yields noneOf(TimeUnit). A raw type, a wildcard or a type-variable argument throws, with the
     * offending type in the message.
     */
    override fun w(): Any {
        val t = value as Type
        val type = if (t !is ParameterizedType) {
            throw l_2("Invalid EnumSet type: ${t.toString()}", 8)
        } else t.actualTypeArguments[0]
        val clazz = if (type !is Class<*>) {
            throw l_2("Invalid EnumSet type: ${t.toString()}", 8)
        } else type
        // The element type is only known at runtime; the cast just satisfies the enum bound.
        return EnumSet.noneOf(clazz as Class<TimeUnit>)
    }

    /**
     * All four ContentInfo accessors read through this one, so they all need a kind 10 instance.
     */
    override fun getContentInfo(): ContentInfo = value as ContentInfo

    override fun getClip(): ClipData = getContentInfo().clip

    override fun getSource(): Int = getContentInfo().source

    override fun getFlags(): Int = getContentInfo().flags

    override suspend fun runSuspend(listener: ValueCollector) {
        // Emits the stored value exactly once, with no transformation.
        listener.emit(value)
    }

    override fun onEpisodesLoaded(episodes: SeriesEpisodeList) {
        val listener = value as EpisodePanelFragment
        // When the fragment has no episode listener, the loaded episodes are silently dropped.
        listener.episodeListener?.onEpisodesLoaded(episodes)
    }

    override fun applyTypeface(face: Typeface?) {
        val target = value as CollapsingTitleHelper
        // The redraw is skipped when updateTypeface returns false.
        if (target.updateTypeface(face)) {
            target.refresh(false)
        }
    }

    override fun getView(): View = value as LinearLayout

    override fun showLoading() {
        val fragment = value as EpisodePanelFragment
        // Hides the loading view and makes the content visible.
        EpisodePanelFragment.setShown(fragment.loadingView, false)
        fragment.contentView.visibility = View.VISIBLE
    }

    override fun cancelAnimation() {
        val context = value as androidx.transition.g_2
        context.cancel()
    }

    /**
     * type is an offset from startYear. The month wheel is rebuilt with that year's month names,
     * and a leap month adds one entry. If the year has a leap month and the current month index is
     * past leapMonth - 1, the index shifts up by one.
     */
    override fun updateWheels(type: Int) {
        val view = value as LunarDateWheels
        val relativeType = type + view.startYear
        view.monthWheel.setAdapter(ListWheelAdapter(LunarCalendar.monthNames(relativeType)))
        val toolbarHeight = if (LunarCalendar.leapMonth(relativeType) != 0 && view.monthWheel.getCurrentItem() > LunarCalendar.leapMonth(
                relativeType
            ) - 1
        ) view.monthWheel.getCurrentItem() + 1 else view.monthWheel.getCurrentItem()
        view.monthWheel.setCurrentItem(toolbarHeight)
        val layoutHeight = view.dayWheel.getCurrentItem()
        val newHeight = if (LunarCalendar.leapMonth(relativeType) != 0 && view.monthWheel.getCurrentItem() > LunarCalendar.leapMonth(
                relativeType
            ) - 1
        ) {
            // An index equal to leapMonth + 1 uses the leap month's day count. Other shifted
            // indices pass the index itself to monthDays, while the non-leap branch passes the
            // index plus one.
            if (view.monthWheel.getCurrentItem() == LunarCalendar.leapMonth(relativeType) + 1) {
                view.dayWheel.setAdapter(ListWheelAdapter(LunarCalendar.dayNames(LunarCalendar.leapMonthDays(relativeType))))
                LunarCalendar.leapMonthDays(relativeType)
            } else {
                view.dayWheel.setAdapter(ListWheelAdapter(LunarCalendar.dayNames(LunarCalendar.monthDays(relativeType, view.monthWheel.getCurrentItem()))))
                LunarCalendar.monthDays(relativeType, view.monthWheel.getCurrentItem())
            }
        } else {
            view.dayWheel.setAdapter(ListWheelAdapter(LunarCalendar.dayNames(LunarCalendar.monthDays(relativeType, view.monthWheel.getCurrentItem() + 1))))
            LunarCalendar.monthDays(relativeType, view.monthWheel.getCurrentItem() + 1)
        }
        // layoutHeight holds the old day index and newHeight the new day count. If the old index
        // no longer fits, it is clamped to the last day: for example, index 29 in a 29-day month
        // becomes 28.
        if (layoutHeight > newHeight - 1) {
            view.dayWheel.setCurrentItem(newHeight - 1)
        }
    }

    /**
     * Only kind 10 has a custom format, which wraps the ContentInfo's own string; every other kind
     * uses the default Object string.
     */
    override fun toString(): String =
        when (kind) {
            10 -> "ContentInfoCompat{$value}"
            else -> super.toString()
        }
}
