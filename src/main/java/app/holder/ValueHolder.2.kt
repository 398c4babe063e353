/*
 * Packs many unrelated roles into one class: each constructor fixes kind and stores in value the
 * object one role needs, and every method casts value to that type, so a method called on a holder
 * of another kind throws ClassCastException. The stream readers expect value to have been set to
 * an InputStream, and the scope checks expect a deque of Long markers. The ContentInfo builder
 * methods expect the builder made by the (ClipData, source) constructor, and createPicker expects
 * the PopupBuilder of the (Context, listener) constructor. The remaining methods forward player,
 * picker, popup and feed events to the view or activity held in value, and getInstance publishes
 * one shared holder whose value is the default LoadSir, used by register.
 */
package app.holder

import app.model.QueueList
import app.player.ui.EpisodeViewHolder
import app.callbacks2.AccountViewModel
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import app.popup.CreatorApplyPresenter
import app.popup.PopupManager
import app.popup.WheelHolder
import app.series.episodes.EpisodePlayerHolder
import app.holder2.MultiTypeWrapper
import app.listener.OnOptionsSelectListener
import app.image.ByteReader
import app.image.EndOfStreamException
import app.gms.ApiClient
import app.gms.BaseProxy
import app.gms.GmsClient
import app.gms.ResultBinder
import app.gms.ServiceProxy
import app.fragment.BaseFragment
import app.fragment.ViewProvider
import app.imageselect.ImageSelectDelegate
import app.select.SelectDelegate
import app.content.ContentInfoBuilder
import app.content.ValueWrapper
import app.inputcontent.InputContentApi25
import app.inputcompat.InputContentBase
import app.episode.ProgressBarListener
import app.selector.MediaResultListener
import app.selector.ResetListener
import app.pool.IdleConnectionPool
import app.taskrunner.TaskScheduler
import app.wheeladapter.ListItemAdapter
import app.playback.PlaybackState
import app.result.ResultCallback
import app.feedlist.RefreshListener
import app.compat.ClipHelper
import app.compat.TypefaceCallback
import app.remote.RemoteCall
import app.speed.SpeedListener
import app.keyboard.KeyboardState
import app.keyboard.SoftInputListener
import app.visibility.VisibilityListener
import app.wheel.ItemSelectedListener
import app.episodeitem.PlayerItemView
import app.tasks.TaskSource
import app.task.TaskRunnable
import app.popuptask.PopupRunnable
import app.mediaitem.Item
import app.util.Util
import app.lunar.Range
import app.pickeroptions.PopupBuilder
import app.checks.Checks
import app.emoji.EmojiTextHelper
import app.font.TypefaceHolder

import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.ContentInfo
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.aliyun.player.bean.ErrorInfo
import com.contrarywind.view.WheelView
import com.google.gson.internal.ObjectConstructor
import com.kingja.loadsir.core.LoadLayout
import com.talvatro.tianju.AUIVideoEpisode.view.AUIVideoEpisodeListView
import com.talvatro.tianju.ui.activity.EditProfileActivity
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity
import com.talvatro.tianju.ui.view.ExpandableVideoProgressBar
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.PartShadowPopupView

import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import android.view.View
import android.widget.LinearLayout
import app.episode.EpisodeListener
import com.aliyun.player.bean.InfoBean

class ValueHolder : ProgressBarListener, EpisodeListener, ByteReader, ListItemAdapter, ViewProvider,
    MediaResultListener, ResultCallback, ContentInfoBuilder, RefreshListener, TypefaceCallback,
    ObjectConstructor<Any?>, RemoteCall, SpeedListener, SoftInputListener, VisibilityListener,
    ItemSelectedListener, ResetListener {

    /**
     * Fixed at construction; only toString reads it, and kind 8 adds the fragment there, while
     * every other method relies on value's runtime type instead.
     */
    val kind: Int

    /**
     * Mutable and read without locking, apart from the publication in getInstance; callers may
     * replace it after construction, as getInstance does with the default LoadSir.
     */
    var value: Any?

    constructor(kind: Int) {
        this.kind = kind
        // Only kinds 7, 16, 17 and 20 get their own container; any other number, including the 0
        // passed by getInstance, gets a QueueList(500L).
        when (kind) {
            // This is the deque type that peekScope, expectScope and checkCompleted cast value to;
            // 16 is only its starting capacity.
            7 -> value = ArrayDeque<Any?>(16)
            16 -> value = AtomicReference<Any?>(null)
            17 -> {
                val unit = TimeUnit.MINUTES
                value = IdleConnectionPool(TaskScheduler.instance, unit)
            }
            20 -> value = LinkedHashSet<Any?>()
            else -> value = QueueList(500L)
        }
    }

    /** 单例模式 */
    companion object {
        @Volatile
        @JvmField
        var instance: ValueHolder? = null

        @JvmStatic
        fun getInstance(): ValueHolder {
            // Double-checked locking on the @Volatile field. value is set before the holder is
            // published, so no thread sees the instance without its LoadSir.
            if (instance == null) {
                synchronized(ValueHolder::class.java) {
                    if (instance == null) {
                        // ValueHolder(0) first stores a QueueList through the else branch, and the
                        // next line replaces it before instance is assigned.
                        val holder = ValueHolder(0)
                        holder.value = LoadSir.getDefault()
                        instance = holder
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Kind 11: value is the ContentInfo builder that setFlags, setImageUri, setExtras and build
     * cast to.
     */
    constructor(clipData: ClipData, source: Int) {
        kind = 11
        value = ClipHelper.create(clipData, source)
    }

    /**
     * Kind 25 stores the picker options that createPicker reads later; a null context or listener
     * is copied into the builder as given.
     */
    constructor(context: Context?, listener: OnOptionsSelectListener?) {
        kind = 25
        val builder = PopupBuilder(1)
        value = builder
        builder.context = context
        builder.selectListener = listener
    }

    constructor(contentUri: Uri, description: ClipDescription, linkUri: Uri?) {
        kind = 13
        // On API 25 and above this uses InputContentApi25, and older versions use
        // InputContentBase.
        value = if (Build.VERSION.SDK_INT >= 25) InputContentApi25(contentUri, description, linkUri)
        else InputContentBase(contentUri, description, linkUri, 6)
    }

    constructor(textView: TextView) {
        kind = 23
        // A null view is rejected with this message before EmojiTextHelper is built.
        Checks.checkNotNull(textView, "textView cannot be null")
        value = EmojiTextHelper(textView)
    }

    /**
     * Fills buffer from offset 0 with up to length bytes, looping because one read may return
     * fewer bytes than asked. It stops early at end of stream and returns the count read.
     * EndOfStreamException comes only when the stream ends before any byte, and length 0 returns 0
     * without reading. Example: length 8 with 5 bytes left returns 5, and the next call throws.
     */
    @Throws(IOException::class)
    fun readBytes(length: Int, buffer: ByteArray): Int {
        var total = 0
        var read = 0
        while (total < length) {
            read = (value as InputStream).read(buffer, total, length - total)
            if (read == -1) {
                break
            }
            total += read
        }
        // 一个字节都没读到就到了流末尾
        if (total == 0 && read == -1) {
            throw EndOfStreamException()
        }
        return total
    }

    /**
     * The holder argument is ignored; the position comes from the view itself through
     * safeAdapterPosition, and nothing is sent when sourceListener is null. The other notify
     * methods below follow the same pattern.
     */
    override fun notifyInfo(holder: Int, info: InfoBean?) {
        (value as PlayerItemView).apply {
            sourceListener?.notifyInfo(PlayerItemView.safeAdapterPosition(this), info)
        }
    }

    /**
     * Throws while any scope is still on the deque; the message carries the depth and the top
     * marker from peekScope.
     */
    @Throws(IOException::class)
    fun checkCompleted() {
        val deque = value as ArrayDeque<*>
        if (!deque.isEmpty()) {
            throw IOException("data item not completed, stackSize: " + deque.size + " scope: " + peekScope())
        }
    }

    /**
     * Throws only when the top marker differs from scope and is -1 or -2; a match returns, and so
     * does a mismatch against any other marker. Example: for scope 3, a top of -1 throws, a top of
     * 5 returns, and an empty deque (peekScope 0) returns.
     */
    @Throws(IOException::class)
    fun expectScope(scope: Long) {
        var p = peekScope()

        if (p != scope) {
            if (p != -1L) {
                if (p != -2L) return
                p = -2L
            }
            throw IOException("expected non-string scope or scope $scope but found $p")
        }
    }

    /**
     * Returns 0 for an empty deque, otherwise the head cast to Long, so every element must be a
     * Long.
     */
    fun peekScope(): Long {
        val deque = value as ArrayDeque<*>
        return if (deque.isEmpty()) 0L else deque.peek() as Long
    }

    override fun getView(): View? {
        // The cast is nullable, so a null value gives a null view instead of throwing.
        return (value as LinearLayout?)
    }

    /**
     * Neither tracking start nor progress changes are handled; only onSeekBarStop reports the
     * seek.
     */
    override fun onStartTracking(seekBar: ExpandableVideoProgressBar?) { }

    override fun onProgressChanged(seekBar: ExpandableVideoProgressBar?, progress: Int) { }

    override fun onSeekBarStop(seekBar: ExpandableVideoProgressBar?) {
        (value as EpisodeViewHolder).apply {
            // Reports the final progress together with the holder's adapter position; when
            // callback is null nothing is sent and seekBar is not read, otherwise seekBar must be
            // non-null.
            callback?.onSeek(this.adapterPosition, seekBar!!.progress)
        }
    }

    override fun onError(error: ErrorInfo?) { }

    /**
     * If the current item's inline player is visible, it is animated out and its preview shown
     * before the new speed goes to the list's shared player; speed must not be null.
     */
    override fun setPlaybackSpeed(speed: Float?) {
        (value as AUIVideoEpisodeListView).apply {
            val currentViewHolder = this.findViewHolder(mCurrentPosition)
            if (currentViewHolder is EpisodePlayerHolder) {
                if (currentViewHolder.playerContainer.visibility == View.VISIBLE) {
                    EpisodePlayerHolder.animateVisibility(currentViewHolder.playerContainer, false)
                    currentViewHolder.previewLayout.visibility = View.VISIBLE
                }
            }

            val core = playerCore
            val floatValue: Float = speed!!
            core.player.setSpeed(floatValue)
        }
    }

    override fun onCancel() { }

    override fun onReset() { }

    /**
     * These three setters and build expect the builder stored by the (ClipData, source)
     * constructor; ClipHelper applies each change to it.
     */
    override fun setFlags(flags: Int) {
        ClipHelper.setFlags(value as ContentInfo.Builder, flags)
    }

    override fun setImageUri(imageUri: Uri?) {
        ClipHelper.setLinkUri(value as ContentInfo.Builder, imageUri)
    }

    override fun setExtras(extras: Bundle?) {
        ClipHelper.setExtras(value as ContentInfo.Builder, extras)
    }

    override fun build(): ValueWrapper {
        // The built ContentInfo goes through MultiTypeWrapper's ContentInfo constructor, which
        // gives it kind 11, and is then wrapped in a ValueWrapper.
        return ValueWrapper(MultiTypeWrapper((value as ContentInfo.Builder).build()))
    }

    override fun refreshFeed() {
        val fs = (value as HomeRecommendFeedPlayerActivity).feedSession
        fs.refresh()
    }

    override fun notifyPageChanged(holder: Int) {
        (value as PlayerItemView).apply {
            sourceListener?.notifyPageChanged(PlayerItemView.safeAdapterPosition(this))
        }
    }

    /**
     * Refreshes this view's own progress first, then forwards the duration with the view's adapter
     * position.
     */
    override fun notifyProgress(holder: Int, duration: Long) {
        (value as PlayerItemView).apply {
            this.refreshProgress()
            this.sourceListener?.notifyProgress(PlayerItemView.safeAdapterPosition(this), duration)
        }
    }

    override fun notifyStateChanged(state: Int) {
        (value as PlayerItemView).apply {
            this.sourceListener?.notifyStateChanged(PlayerItemView.safeAdapterPosition(this))
        }
    }

    override fun notifyFlagChanged(flag: Int, isLast: Boolean) {
        (value as PlayerItemView).apply {
            this.sourceListener?.notifyFlagChanged(PlayerItemView.safeAdapterPosition(this), isLast)
        }
    }

    /**
     * Wraps the TaskSource in a ResultBinder and writes it, then the ApiClient's calling package,
     * into a parcel from the client's ServiceProxy, and sends it as transaction 2. requestContext
     * must be a GmsClient and l a TaskSource.
     */
    override fun registerCallback(requestContext: Any?, l: Any?) {
        val gmsClient: com.google.android.gms.common.internal.a_2 = requestContext as GmsClient
        val taskSource = l as TaskSource
        val apiClient = value as ApiClient
        val binder = ResultBinder(taskSource)
        val proxy: BaseProxy = gmsClient.q() as ServiceProxy
        val parcel = proxy.obtainParcel()
        parcel.writeStrongBinder(binder)
        parcel.writeString(apiClient.callingPackage)
        proxy.transact(parcel, 2)
    }

    override fun applyTypeface(typeface: Typeface?) {
        val instant = (value as TypefaceHolder)

        // The refresh runs only when updateTypeface returns true.
        if (instant.updateTypeface(typeface)) {
            instant.refresh(false)
        }
    }

    /**
     * Wraps target, a view, in a LoadLayout that shows the default LoadSir's pages in its place.
     */
    fun register(target: Any?): LoadService<*> = (value as LoadSir).register(target as View)

    override fun onVisibilityChanged(visible: Boolean) {
        val holder = value as EpisodeViewHolder
        // Showing is unconditional; hiding is skipped only when both holder.keepVisible and
        // PlaybackState.keepControls are true.
        if (visible) {
            EpisodeViewHolder.showView(holder.controlLayout)
        } else if (!holder.keepVisible || !PlaybackState.keepControls) {
            EpisodeViewHolder.hideView(holder.controlLayout)
        }
    }

    /**
     * A null or empty result cancels the selection. Otherwise every Uri becomes a media item added
     * to the config's selected list, and the result is dispatched once after the loop.
     */
    override fun addUris(result: Any?) {
        val list = result as List<*>?
        val delegate: SelectDelegate = (value as ImageSelectDelegate)

        if (list != null && list.size != 0) {
            for (i in list.indices) {
                val item = delegate.buildMedia((list[i] as Uri).toString())

                // When content Uris are in use the built path stays; otherwise realPath replaces
                // it.
                item.path = if (Util.useContentUri()) item.path else item.realPath
                delegate.config.selectedList.add(item)
            }

            delegate.dispatchResult()
        } else {
            delegate.cancel()
        }
    }

    /**
     * Uses only the first item, preferring its cutPath and falling back to path. A null or empty
     * list, or an item with neither path, does nothing.
     */
    override fun applyResult(matchPaths: ArrayList<*>?) {
        if (matchPaths != null && matchPaths.size > 0) {
            val item: Item? = (matchPaths[0] as Item?)
            var imagePath = item?.cutPath

            if (imagePath == null) {
                imagePath = item?.path
            }

            if (imagePath != null) {
                (value as EditProfileActivity).apply {
                    // The upload is marked and loading is shown before uploadAvatar is called.
                    isUploading = true

                    Util.showLoading(this)

                    (viewModel.value as AccountViewModel).also { instance ->
                        instance.uploadAvatar(imagePath)
                    }
                }
            }
        }
    }

    @Throws(IOException::class)
    override fun skipBytes(byteCount: Long): Long {
        if (byteCount < 0) return 0

        var toSkip = byteCount
        while (toSkip > 0) {
            val stream = value as InputStream
            val skipped = stream.skip(toSkip)
            if (skipped > 0) {
                toSkip -= skipped
            } else if (stream.read() == -1) {
                break // Reached EOF.
            } else {
                toSkip--
            }
        }
        return byteCount - toSkip
    }

    @Throws(IOException::class)
    override fun readShort(): Short {
        // Reads a single byte, 0 to 255, and throws at end of stream; readUnsignedShort builds on
        // it.
        val r0 = (value as InputStream).read()
        if (r0 == -1) {
            throw EndOfStreamException()
        }

        return r0.toShort()
    }

    /**
     * i is the year wheel's index, offset by startYear. The month wheel is rebuilt for that year,
     * and its index moves on by one when the year's leap month falls before the current month. The
     * day wheel is then rebuilt for the month now selected, and the day is clamped to its last
     * entry.
     */
    override fun updateWheels(i: Int) {
        val wheelHolder = (value as WheelHolder)
        val year = i + wheelHolder.startYear
        wheelHolder.monthWheel.setAdapter(ValueHolder(Range.monthsOf(year), 24))

        // 有闰月且当前月份在闰月之后时，月份索引后移一位
        val monthWheel: WheelView
        val monthIndex: Int
        if (Range.leapMonth(year) != 0 && wheelHolder.monthWheel.currentItem > Range.leapMonth(year) - 1) {
            monthWheel = wheelHolder.monthWheel
            monthIndex = monthWheel.currentItem + 1
        } else {
            monthWheel = wheelHolder.monthWheel
            monthIndex = monthWheel.currentItem
        }
        monthWheel.setCurrentItem(monthIndex)

        val currentDay = wheelHolder.dayWheel.currentItem
        var maxDay: Int
        // Re-reads monthWheel.currentItem after the shift above. In a leap year past the leap
        // month, index leapMonth+1 takes the leap month's length and other indexes pass the index
        // itself to monthDays; every other case passes index+1.
        if (Range.leapMonth(year) != 0 && wheelHolder.monthWheel.currentItem > Range.leapMonth(year) - 1) {
            if (wheelHolder.monthWheel.currentItem == Range.leapMonth(year) + 1) {
                wheelHolder.dayWheel.setAdapter(ValueHolder(Range.daysOf(Range.leapDays(year)), 24))
                maxDay = Range.leapDays(year)
            } else {
                wheelHolder.dayWheel.setAdapter(ValueHolder(Range.daysOf(Range.monthDays(year, wheelHolder.monthWheel.currentItem)), 24))
                val month = wheelHolder.monthWheel.currentItem
                maxDay = Range.monthDays(year, month)
            }
        } else {
            wheelHolder.dayWheel.setAdapter(ValueHolder(Range.daysOf(Range.monthDays(year, wheelHolder.monthWheel.currentItem + 1)), 24))
            val month = wheelHolder.monthWheel.currentItem + 1
            maxDay = Range.monthDays(year, month)
        }
        // --maxDay turns the day count into the last valid index: with 29 days and day index 29
        // selected, the day moves to 28.
        if (currentDay > --maxDay) {
            wheelHolder.dayWheel.setCurrentItem(maxDay)
        }
    }

    @Throws(IOException::class)
    override fun readUnsignedShort(): Int {
        // Combines two single-byte reads big-endian. Kotlin evaluates the left read first, so
        // bytes 0x12 then 0x34 give 0x1234 (4660).
        return (readShort().toInt() shl 8) or readShort().toInt()
    }

    /**
     * Builds the picker from the stored PopupBuilder. The options are attached before initViews,
     * the stock or custom header is inflated into contentContainer, and the three wheels are
     * wrapped in a PopupManager and styled alike.
     */
    fun createPicker(): CreatorApplyPresenter {
        val popupBuilder = (value as PopupBuilder)

        val child = CreatorApplyPresenter(popupBuilder.context, 0)
        child.options = popupBuilder
        val layoutContext = popupBuilder.context
        child.initViews()
        val pickerContext = child.context
        child.inAnim = AnimationUtils.loadAnimation(pickerContext, com.talvatro.tianju.R.anim.pickerview_slide_in_bottom)
        child.outAnim = AnimationUtils.loadAnimation(pickerContext, com.talvatro.tianju.R.anim.pickerview_slide_out_bottom)
        val customListener = child.options.customListener
        // Without a custom listener the stock header is inflated, wired to the presenter and
        // styled here. With one, the inflated layout goes to customLayout and no default buttons
        // are wired.
        if (customListener == null) {
            LayoutInflater.from(layoutContext).inflate(child.options.layoutRes, child.contentContainer)
            val tvTitle = child.contentContainer.findViewById<View>(2131297559) as TextView
            val rvTop: View = child.contentContainer.findViewById<View>(2131297303) as RelativeLayout
            val btnSubmit = child.contentContainer.findViewById<View>(2131296387) as Button
            val btnCancel = child.contentContainer.findViewById<View>(2131296384) as Button
            btnSubmit.setTag("submit")
            btnCancel.setTag("cancel")
            btnSubmit.setOnClickListener(child)
            btnCancel.setOnClickListener(child)
            // TextUtils.isEmpty(null) is true, so both buttons always get their string resources
            // and the title is set to an empty string.
            btnSubmit.text = if (TextUtils.isEmpty(null))
                layoutContext.resources.getString(2131886986) else null
            btnCancel.text = if (TextUtils.isEmpty(null))
                layoutContext.resources.getString(2131886980) else null
            tvTitle.text = if (TextUtils.isEmpty(null)) "" else null
            btnSubmit.setTextColor(-16417281)
            btnCancel.setTextColor(-16417281)
            tvTitle.setTextColor(-16777216)
            rvTop.setBackgroundColor(-657931)
            btnSubmit.textSize = 17f
            btnCancel.textSize = 17f
            tvTitle.textSize = 18f
        } else customListener.customLayout(
            LayoutInflater.from(layoutContext)
                .inflate(child.options.layoutRes, child.contentContainer)
        )
        // Both header branches inflate the same layoutRes, so the wheel container can be looked up
        // after either branch.
        val pickerView: View = child.contentContainer.findViewById<View>(2131297095) as LinearLayout
        pickerView.setBackgroundColor(-1)
        val wheels = PopupManager()
        wheels.linkage = false
        wheels.firstWheel = pickerView.findViewById<View>(2131297091) as WheelView
        wheels.secondWheel = pickerView.findViewById<View>(2131297092) as WheelView
        wheels.thirdWheel = pickerView.findViewById<View>(2131297093) as WheelView
        // wheelOptions must be set here, because every styling block below reads the wheels back
        // from it.
        child.wheelOptions = wheels
        val manager = child.wheelOptions as PopupManager
        (manager.firstWheel as WheelView).setTextSize(18f)
        (manager.secondWheel as WheelView).setTextSize(18f)
        (manager.thirdWheel as WheelView).setTextSize(18f)
        val manager2 = child.wheelOptions as PopupManager
        val visibleCount = child.options.itemsVisibleCount
        (manager2.firstWheel as WheelView).setItemsVisibleCount(visibleCount)
        (manager2.secondWheel as WheelView).setItemsVisibleCount(visibleCount)
        (manager2.thirdWheel as WheelView).setItemsVisibleCount(visibleCount)
        val manager3 = child.wheelOptions as PopupManager
        (manager3.firstWheel as WheelView).setAlphaGradient(false)
        (manager3.secondWheel as WheelView).setAlphaGradient(false)
        (manager3.thirdWheel as WheelView).setAlphaGradient(false)
        val manager5 = child.wheelOptions as PopupManager
        (manager5.firstWheel as WheelView).setTextXOffset(0)
        (manager5.secondWheel as WheelView).setTextXOffset(0)
        (manager5.thirdWheel as WheelView).setTextXOffset(0)
        val manager6 = child.wheelOptions as PopupManager
        (manager6.firstWheel as WheelView).setCyclic(false)
        (manager6.secondWheel as WheelView).setCyclic(false)
        (manager6.thirdWheel as WheelView).setCyclic(false)
        val manager8 = child.wheelOptions as PopupManager
        val typeface = child.options.typeface
        (manager8.firstWheel as WheelView).setTypeface(typeface)//分别设置各自的字体
        (manager8.secondWheel as WheelView).setTypeface(typeface)
        (manager8.thirdWheel as WheelView).setTypeface(typeface)
        val cancelable = child.options.cancelable
        val root = child.rootView

        // The outside-touch listener is set only when rootView exists; cancelable decides whether
        // touches there go to onCancelableTouchListener or get no listener.
        if (root != null) {
            val container = root.findViewById<View>(2131297097)
            if (cancelable) {
                container.setOnTouchListener(child.onCancelableTouchListener)
            } else {
                container.setOnTouchListener(null)
            }
        }

        val manager9 = child.wheelOptions as PopupManager
        val dividerColor = child.options.dividerColor
        (manager9.firstWheel as WheelView).setDividerColor(dividerColor)//分割线的颜色
        (manager9.secondWheel as WheelView).setDividerColor(dividerColor)
        (manager9.thirdWheel as WheelView).setDividerColor(dividerColor)
        val manager10 = child.wheelOptions as PopupManager
        val dividerType = child.options.dividerType
        (manager10.firstWheel as WheelView).setDividerType(dividerType)//分割线的类型
        (manager10.secondWheel as WheelView).setDividerType(dividerType)
        (manager10.thirdWheel as WheelView).setDividerType(dividerType)
        //条目间距倍数
        val manager11 = child.wheelOptions as PopupManager
        (manager11.firstWheel as WheelView).setLineSpacingMultiplier(1.6f)
        (manager11.secondWheel as WheelView).setLineSpacingMultiplier(1.6f)
        (manager11.thirdWheel as WheelView).setLineSpacingMultiplier(1.6f)
        val manager12 = child.wheelOptions as PopupManager
        (manager12.firstWheel as WheelView).setTextColorOut(-5723992)//分割线外的字体颜色
        (manager12.secondWheel as WheelView).setTextColorOut(-5723992)
        (manager12.thirdWheel as WheelView).setTextColorOut(-5723992)

        val manager13 = child.wheelOptions as PopupManager
        (manager13.firstWheel as WheelView).setTextColorCenter(-14013910) //当前选项的字体颜色
        (manager13.secondWheel as WheelView).setTextColorCenter(-14013910)
        (manager13.thirdWheel as WheelView).setTextColorCenter(-14013910)
        val manager14 = child.wheelOptions as PopupManager
        val centerLabel = child.options.centerLabel
        (manager14.firstWheel as WheelView).g = centerLabel
        (manager14.secondWheel as WheelView).g = centerLabel
        (manager14.thirdWheel as WheelView).g = centerLabel

        return child
    }

    /**
     * value must be a no-argument Constructor. An InstantiationException becomes a
     * RuntimeException, a constructor that throws is unwrapped so its own exception is the cause,
     * and an IllegalAccessException becomes an AssertionError.
     */
    override fun construct(): Any? {
        val constructor = value as Constructor<*>
        try {
            return constructor.newInstance()
        } catch (e: InstantiationException) {
            throw RuntimeException("Failed to invoke $constructor with no args", e)
        } catch (e: InvocationTargetException) {
            throw RuntimeException("Failed to invoke $constructor with no args", e.targetException)
        } catch (e: IllegalAccessException) {
            throw AssertionError(e)
        }
    }

    /**
     * Kind 8 appends the held fragment, which may be null; every other kind uses the default text.
     */
    override fun toString(): String {
        when (kind) {
            8 -> return super.toString() + "{fragment=" + (value as BaseFragment?) + "}"
            else -> return super.toString()
        }
    }

    /**
     * A popupView of 0 posts a TaskRunnable for this holder. Any other value is stored as
     * KeyboardState.height before PopupRunnable is posted, except for the PartShadowPopupView case
     * that the check at the top of that branch returns on.
     */
    override fun setPopupVisible(popupView: Int) {
        (value as BasePopupView).apply {
            if (popupView == 0) {
                post(TaskRunnable(this@ValueHolder, 18))
                i_2 = false
            } else {
                if (this is PartShadowPopupView && this.e == 2) return

                KeyboardState.height = popupView
                post(PopupRunnable(this, 6))
                i_2 = true
            }
        }
    }
}
