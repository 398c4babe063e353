/*
 * Bundles unrelated callbacks behind one class: kind and value come from whichever constructor
 * ran, and each method casts value to the object its role needs, so a method meant for another
 * kind throws ClassCastException. Constructors prepare value for the roles that need setup: a pool
 * deque, a LinkedList of selection configs, an application context, heart mask Paths parsed from
 * raw XML, a ContentInfo, an ApiRequest or a copied header map. Other roles expect value to be
 * assigned afterwards. The feed activity methods forward episode events to playerInteractions or
 * the sheets, the picker methods drive camera and image selection, and the rest send binder
 * transactions, resume credential continuations, draw a gradient heart icon or rebuild lunar day
 * wheels.
 */
package app.holder2

import feedplayer.DelayedTask
import feedplayer.TaskRunnable
import feedplayer.TitleController

import gmsclient.ApiClient
import gmsclient.CallbackBinder
import gmsclient.ClientHost
import gmsclient.ParcelWriter
import gmsclient.ServiceProxy

import gmscommon.Checks
import gmscommon.ParcelableRequest

import gmsservice.ServiceClient
import gmsservice.ServiceStub

import requests.ApiRequest

import tasks.TaskSource

import fragmenthost.FragmentAware

import viewcompat.ContentInfoSource
import app.view.util.InsetsListener
import viewcompat.WindowInsetsData

import credential.CredentialHandler
import credential.CredentialResponse
import credentialerror.CredentialError
import coroutine.ResumableContinuation

import selector.MediaResultListener

import common.DateFormats
import common.HeaderMap

import permission.PermissionConfig
import permission.PermissionResultCallback

import remote.RemoteCall

import service.CompositeService
import service.ServiceParams
import service.ServiceSettings
import provider.ServiceProvider
import hook.ServiceHook

import adapter.FeedbackImageAdapter
import feedback.ImageItem

import binding.RootViewProvider
import activityresult.ActivityResultListener
import loading.LoadingListener
import listener.EpisodeActionListener
import font.FontApplyCallback
import emoji.MetadataLoader
import emoji.NamedThreadFactory
import factory.InstanceFactory
import sheet.SheetActions
import wheel.WheelSelectListener
import callback.StateCallback
import pickercallback.PickerCallback
import poolcallback.PoolCallback

import text.CollapsingTextDrawer
import picker.BasePickerFragment
import systempicker.SystemPickerFragment
import pickerdialog.PreviewDialog
import media.MediaItem
import sdk.SdkUtils
import naming.FileNames
import lifecycle.ActivityState
import episodes.EpisodePanel
import wheelpicker.LunarDateWheels
import lunar.LunarDates
import wheeladapter.DayWheelAdapter
import popup.PopupConfig
import pool.PooledEntry
import svg.SvgPathParser

import android.content.ClipData
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.Typeface
import android.net.Uri
import android.os.Environment
import android.os.Parcel
import android.provider.MediaStore
import android.text.TextUtils
import android.view.ContentInfo
import android.widget.FrameLayout

import androidx.appcompat.widget.X0_2
import androidx.core.content.FileProvider

import com.google.android.material.appbar.AppBarLayout
import com.google.gson.internal.ObjectConstructor
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadLayout
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.activity.FeedbackActivity
import com.talvatro.tianju.ui.popup.SeriesSharePopup
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity
import com.lxj.xpopup.core.BasePopupView

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.EnumSet
import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.Locale
import java.util.Objects
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Only sendRequest reads kind; every other method relies on value's runtime type. The primary
 * constructor is private, so value starts as whatever a secondary constructor passes or sets.
 */
class MultiTypeWrapper private constructor(
        val kind: Int, var value: Any?)
    : RootViewProvider, RemoteCall, FragmentAware, MediaResultListener, ActivityResultListener, LoadingListener, ContentInfoSource, InsetsListener, PermissionResultCallback, EpisodeActionListener, CredentialHandler, ObjectConstructor<Any>, FontApplyCallback, MetadataLoader, InstanceFactory, SheetActions, WheelSelectListener, StateCallback, PickerCallback, PoolCallback {
    /**
     * Kind 3 gets the empty deque that recycle returns entries to. Any other kind, including 0
     * from getInstance, gets a LinkedList, which is what getSelectionConfig reads.
     */
    constructor(kind:Int):this(kind,null){
        when(kind){
            3-> value = ArrayDeque<PooledEntry>(0)
            else -> value = LinkedList<Any>()
        }
    }
    /**
     * flag is ignored, and value stays null until it is assigned.
     */
    constructor(kind: Int, flag: Boolean) : this(kind, null)
    /**
     * Kind 20 keeps the application context rather than the context passed in. Any other kind
     * parses the heart mask from a raw XML resource into the Paths that drawIcon draws.
     */
    constructor(context: Context, kind: Int) : this(kind, null){
        when (kind) {
            20 -> value = context.applicationContext
            else -> {
                val paths = ArrayList<Path>()
                value = paths
                context.resources.openRawResource(R.raw.ustv_predplaying_heart).use { stream ->
                    val parser = XmlPullParserFactory.newInstance().newPullParser()
                    parser.setInput(stream, "UTF-8")
                    // Walks every parser event from the start of the document. Each path start
                    // tag's d attribute becomes one Path, in document order, and next() advances
                    // until END_DOCUMENT. use closes the resource stream even if parsing throws.
                    while (parser.eventType != XmlPullParser.END_DOCUMENT) {
                        if (
                            parser.eventType == XmlPullParser.START_TAG &&
                                parser.name == "path"
                        ) {
                            val data = parser.getAttributeValue(null, "d")
                            paths += SvgPathParser.parse(data)
                        }
                        parser.next()
                    }
                }
                // Exactly two paths must be found, or construction fails with
                // IllegalStateException.
                check(paths.size == 2) { "The like-heart mask must contain the two original HTML paths" }
            }
        }
    }
    /**
     * Kind 11 holds the ContentInfo read by getContentInfo, getFlags2, getClip2 and getSource.
     */
    constructor(info: ContentInfo):this(11,info)
    /**
     * Kind 2: the ClientHost is not kept, and the request is held for sendRequest.
     */
    constructor( d: ClientHost, b1:ApiRequest):this(2,b1){}
    constructor(headers: HeaderMap):this(17,null){
        // associate yields a LinkedHashMap, the type setCacheControlHeader casts to. Each value
        // list is copied into a new mutable list, so later edits leave the HeaderMap unchanged.
        value = headers.map.entries.associate { (key, values) -> key to (values as Collection<*>).toMutableList() }
    }
    companion object{
        @Volatile var instance: MultiTypeWrapper?=null
        fun getInstance(): MultiTypeWrapper {
            if (instance== null) {
                synchronized(MultiTypeWrapper::class.java) { if (instance == null) instance = MultiTypeWrapper(0) }
            }
            return instance!!
        }
    }
    /**
     * Keeps the insets only when the bar fits system windows, otherwise null. On a change it
     * stores them, draws only when there is a status bar foreground and a positive top inset, and
     * requests layout. The insets are always returned unconsumed.
     */
    override fun onApplyWindowInsets(p0: View, p1: WindowInsetsData): WindowInsetsData {
        (value as AppBarLayout).apply {
            val newInsets = if (fitsSystemWindows) p1 else null
            if (!Objects.equals(lastInsets, newInsets)) {
                lastInsets = newInsets
                setWillNotDraw(!(statusBarForeground != null && topInset > 0))
                requestLayout()
            }
            return p1
        }
    }

    override fun sendRequest(p0: Any?, p1: Any?) {
        // Kind 2 writes a callback binder and then the ApiRequest, with Checks.notNull rejecting a
        // null request, and sends transaction 1 one-way through the client's ServiceProxy.
        if(kind==2) {
            val client = p0 as ApiClient
            val listener = p1 as TaskSource
            val callback = CallbackBinder(listener, 1)
            val proxy = client.q() as ServiceProxy
            val request = value as ApiRequest?
            Checks.notNull(request)
            val parcel = proxy.obtainParcel()
            parcel.writeStrongBinder(callback)
            ParcelWriter.writeParcelable(parcel, request)
            proxy.transactOneway(parcel, 1)
        }else {
            // Other kinds write the stub's interface token, then 0 when there is no request, or 1
            // followed by the request itself.
            val client = p0 as ServiceClient
            val listener = p1 as TaskSource
            val stub = client.q() as ServiceStub
            val parcel = Parcel.obtain()
            parcel.writeInterfaceToken(stub.descriptor)
            val request = value as ParcelableRequest?
            if (request == null) parcel.writeInt(0)
            else { parcel.writeInt(1)
                request.writeToParcel(parcel,0)
            }
            try{
                // The last argument 1 is IBinder.FLAG_ONEWAY, so the call does not wait for a
                // reply. The parcel is recycled either way, and the listener's result is set to
                // null only when transact did not throw.
                stub.remote.transact(1,parcel,null,1)
            }finally {
                parcel.recycle()
            }
            listener.setResult(null)
        }
    }

    override fun onTypefaceChanged(p0: Typeface?) {
        val textDrawer = value as CollapsingTextDrawer
        // The recalculation runs only when setTypeface returns true.
        if(textDrawer.setTypeface(p0))textDrawer.recalculate(false)
    }

    override fun showSharePopup(item: SeriesEpisodeList) {
        val activity = value as HomeRecommendFeedPlayerActivity
        // Every display option is set explicitly: a shadow background, no blur, focus requested,
        // and dismissal on back press or outside touch.
        val config = PopupConfig().apply {
            autoDismiss = true
            atView = null
            popupAnimation = null
            hasBlurBg = false
            hasShadowBg = true
            touchPoint = null
            maxWidth = 0
            isRequestFocus = true
            isClickThrough = false
            isCenterHorizontal = false
            offsetX = 0
            isDarkTheme = false
            dismissOnBackPressed = true
            dismissOnTouchOutside = true
        }
        val popup: BasePopupView = SeriesSharePopup(activity, item)
        popup.popupInfo = config
        popup.show()
    }

    /**
     * Passes false to toggleLike, while onEpisodeLiked and onEpisodeLongPressed pass true.
     */
    override fun onEpisodeAction(p0: SeriesEpisodeList) {
        (value as HomeRecommendFeedPlayerActivity)
            .playerInteractions
            .toggleLike(p0, false)
    }

    override fun getContentInfo(): ContentInfo { return value as ContentInfo }

    /**
     * Resumes only while the continuation is active, so a callback that arrives after it stopped
     * being active is dropped. Errors resume it with a failure, and onResult resumes it with a
     * success.
     */
    fun onError(p0: Any?) {
        val error = p0 as CredentialError
        val continuation = value as ResumableContinuation
        if(continuation.isActive())continuation.resumeWith(Result.failure(error))
    }

    fun onResult(p0: Any?) {
        val response = p0 as CredentialResponse
        val continuation = value as ResumableContinuation
        if(continuation.isActive())continuation.resumeWith(Result.success(response))
    }

    /**
     * Returns the last config in the list, or a new default when the list is empty; that default
     * is not added to the list.
     */
    fun getSelectionConfig(): SelectionConfig {
        val configs = value as LinkedList<*>
        return if (configs.size > 0) configs.last as SelectionConfig else SelectionConfig()
    }

    /**
     * The gradient runs from (24, 22) to (110, 133) in the icon's 152-unit space, with stops at
     * the start, middle and end; CLAMP extends the end colors beyond that line.
     */
    fun drawGradientIcon(size: Int, startColor: Int, centerColor: Int, endColor: Int): Bitmap {
        return drawIcon(size,
            LinearGradient(24f, 22f, 110f, 133f, intArrayOf(startColor, centerColor, endColor), floatArrayOf(0f, 0.5f, 1f),
                Shader.TileMode.CLAMP), Color.WHITE)
    }

    /**
     * Clears key and data so the pooled entry keeps no references, then queues it on the kind-3
     * deque. The method is synchronized on this wrapper so concurrent recycles do not interleave
     * on the deque.
     */
    @Synchronized
    fun recycle(t: PooledEntry) {
        with(t){
            key=null
            data=null}
        (value as ArrayDeque<PooledEntry>).offer(t)
    }

    // Draws the heart mask paths and fills them with the gradient
    fun drawIcon(size: Int, gradient: LinearGradient, abgr:Int): Bitmap {
        // Scales the canvas by size/152 so that paths drawn in 152 units fill the bitmap, for
        // example 0.5 for size 76. The paths are first drawn opaque with a 9.5-unit round stroke.
        // A SRC_IN rectangle over the whole 152 square then keeps the shader only where those
        // paths left pixels.
        return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).also { bitmap ->
            val canvas = Canvas(bitmap)
            val scale = size / 152f
            canvas.scale(scale, scale)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                style = Paint.Style.FILL_AND_STROKE
                strokeWidth = 9.5f
                strokeCap = Paint.Cap.ROUND
                strokeJoin = Paint.Join.ROUND
            }
            for (path in value as ArrayList<Path>) canvas.drawPath(path, paint)
            with(paint) {
                style = Paint.Style.FILL
                // With a shader set, Paint uses only the alpha of this color, so abgr scales the
                // gradient's opacity.
                color = abgr
                shader = gradient
                xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            }
            canvas.drawRect(0f, 0f, 152f, 152f, paint)
        }
    }

    /**
     * Replaces any values under the lowercase key "cache-control" with the single given value; it
     * needs the kind-17 map from the HeaderMap constructor.
     */
    fun setCacheControlHeader(p1: String) {
        ((value) as LinkedHashMap<String,MutableList<String>>)["Cache-Control".lowercase(Locale.ROOT)] = mutableListOf(p1)
    }

    /**
     * value must be a LoadLayout, which switches to the page of the given callback class.
     */
    fun showCallback(p0: Class<out Callback>) = (value as LoadLayout).showCallback(p0)
    override fun getFlags2():Int = (value as ContentInfo).flags

    override fun getClip2():ClipData? = (value as ContentInfo).clip

    /**
     * The cast is non-null, so a null value throws here.
     */
    override fun getView(): View =(value as ConstraintLayout)

    override fun create(): Any {
        val all=value as X0_2
        return CompositeService(all.b as ServiceProvider,all.c as ServiceProvider,all.d as ServiceProvider,all.e as ServiceProvider
            ,all.f as ServiceSettings,all.g as ServiceParams,all.h as ServiceHook)
    }

    /**
     * Does nothing once the host activity is destroyed, and starts the camera only when some
     * activity handles ACTION_IMAGE_CAPTURE. The output Uri is passed in EXTRA_OUTPUT, and the
     * result comes back on request code 909.
     */
    override fun openCamera() {
        val navigator= value as BasePickerFragment
        if(ActivityState.isDestroyed(navigator.activity))return
        navigator.beforeOpenCamera()
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(navigator.activity!!.packageManager) != null) {
            navigator.requireAppContext()
            val contentUri: Uri?
            val content: Context = navigator.requireAppContext()
            val e= navigator.config
            // A custom camera file name is prefixed with the current milliseconds and an
            // underscore, so photo.jpg becomes <millis>_photo.jpg; without a custom name the path
            // is empty.
            val outputPath =  if (TextUtils.isEmpty(e.cameraFileName)) "" else System.currentTimeMillis().toString() + "_" + e.cameraFileName
            // On Android Q and later, with no output directory, the photo goes through MediaStore;
            // otherwise a file is used and shared through FileProvider.
            if (SdkUtils.isAndroidQ() && TextUtils.isEmpty(e.cameraOutputDir)) {
                val mediaType = e.cameraMimeType
                val values = ContentValues(3)
                    val application = content.applicationContext
                    var contentResolver: Uri? = null
                    val sateStatus = Environment.getExternalStorageState()
                    val dateTaken: String = DateFormats.formatMillis(System.currentTimeMillis())
                    // An empty path, or a name without a dot, gets a generated IMG_ name;
                    // otherwise the part from the last dot on is removed to form the display name.
                    if (TextUtils.isEmpty(outputPath)) {
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, FileNames.createName("IMG_"))
                    } else {
                        // 对文件名进行判断
                        values.put(
                            MediaStore.MediaColumns.DISPLAY_NAME, if (outputPath.lastIndexOf(".") == -1)
                                FileNames.createName("IMG_")
                            else outputPath.replace(Regex(outputPath.substring(outputPath.lastIndexOf("."))), "")
                        )
                    }
                    // A missing mime type, or one starting with video, falls back to image/jpeg.
                    val outputMimeType = if (TextUtils.isEmpty(mediaType) || mediaType!!.startsWith("video")) "image/jpeg" else mediaType
                    values.put(MediaStore.MediaColumns.MIME_TYPE, outputMimeType)
                    if (SdkUtils.isAndroidQ()) {
                        values.put(MediaStore.MediaColumns.DATE_TAKEN, dateTaken)
                        values.put(
                            MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera")
                    }
                   // Inserts into external storage when it is mounted and into internal storage
                   // otherwise. A failed insert leaves cameraPath empty and no camera is started.
                   contentResolver = if (sateStatus == Environment.MEDIA_MOUNTED) application.contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) else application.contentResolver.insert(
                        MediaStore.Images.Media.INTERNAL_CONTENT_URI,  values)
                contentUri=contentResolver
                e.cameraPath = if (contentResolver != null) contentResolver.toString() else ""
            } else {
                val cameraFile = com.bumptech.glide.e_2.j(content, 1, outputPath, e.cameraImageFormat, e.cameraOutputDir)
                e.cameraPath = cameraFile!!.absolutePath
                // getUriForFile requires the authority, the package name plus .luckProvider, to
                // match a declared FileProvider.
                contentUri = FileProvider.getUriForFile(content, content.packageName + ".luckProvider", cameraFile)
            }


            if (contentUri != null)  {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri)
                navigator.startActivityForResult(takePictureIntent, 909)}
        }
    }

    /**
     * Hides the empty view and shows the list.
     */
    override fun showProgress() {
        val experience = value as EpisodePanel
        EpisodePanel.setViewVisible(experience.emptyView,false)
        experience.listView.visibility = View.VISIBLE
    }

    /**
     * Loads the emoji metadata on a single background thread.
     */
    override fun initEmojiCompat(context:com.bumptech.glide.d_2) {
        val threadFactory: ThreadFactory = NamedThreadFactory("EmojiCompatInitializer")
        // No core threads and at most one worker, so tasks run one at a time. With
        // allowCoreThreadTimeOut the worker ends after 15 idle seconds, and the unbounded deque
        // holds any waiting tasks.
        val executor = ThreadPoolExecutor(
            0,
            1,
            15L,
            TimeUnit.SECONDS,
            LinkedBlockingDeque<Runnable>(),
            threadFactory,
        )
        executor.allowCoreThreadTimeOut(true)
        // The TaskRunnable receives this loader, the context and the executor itself.
        executor.execute(TaskRunnable(this,context,executor,2))
    }

    /**
     * No handling for this event; onEpisodeShown and onEpisodeShare2Placeholder are no-ops too.
     */
    override fun onEpisodeChanged(p0: SeriesEpisodeList) {
    }
    override fun getSource():Int = (value as ContentInfo).source

    override fun onEpisodeLiked(item: SeriesEpisodeList) {
        (value as HomeRecommendFeedPlayerActivity)
            .playerInteractions
            .toggleLike(item, true)
    }

    /**
     * Passes the camera permission config to the picker's denied handler.
     */
    override fun requestPermissions() {
        val navigator= value as BasePickerFragment
        navigator.handlePermissionDenied(PermissionConfig.CAMERA)
    }

    override fun onEpisodeFavorited(episode: SeriesEpisodeList) {
        val activity = value as HomeRecommendFeedPlayerActivity
        val interactionHandler = activity.playerInteractions
        interactionHandler.toggleFavorite(episode)
    }
   
    /**
     * A null Uri closes the picker. Otherwise the media item keeps its path on Android Q and later
     * or takes realPath before that. It is dispatched only when confirmSelect returns 0, and any
     * other return closes the picker.
     */
    override fun onImageSelected(p0: Any?) {
        val uri = p0 as Uri?
        val navigator: BasePickerFragment = value as SystemPickerFragment
        if (uri==null) {
            navigator.exitPicker()
            return
        }else{
            val media = navigator.buildMedia(uri.toString())
            media.path= if(SdkUtils.isAndroidQ())media.path else media.realPath
            if(navigator.confirmSelect(media,false) == 0) navigator.dispatchResult()
            else navigator.exitPicker()
        }
    }

    /**
     * When episodeListener is null nothing is forwarded.
     */
    override fun forwardList(p0: SeriesEpisodeList?) {
        (value as EpisodePanel).episodeListener?.forwardList(p0)
    }

    /**
     * Selects the series first. The sheet opens only with a controller, a non-empty episode id and
     * comments available. If the info panel is showing, it is dismissed and the sheet opens from a
     * task posted 350 ms later; otherwise it opens at once with the cached title or an empty one.
     */
    override fun openCommentSheet(item: SeriesEpisodeList) {
        val seriesId = item.seriesId
        val activity = value as HomeRecommendFeedPlayerActivity
        activity.selectSeries(seriesId)
        val episodeId = item.episodeId
        val title = activity.seriesTitles[item.seriesId].orEmpty()
        if (activity.commentSheetController != null && episodeId.isNotEmpty()&& activity.isCommentAvailable()) {
            val panel = activity.episodeInfoPanel
            if(panel != null && panel.isShowing) { panel.dismiss(null)
                (activity.homeRecommendFragmentLayoutBinding.root as FrameLayout).postDelayed(TaskRunnable(activity,episodeId,title,1),350L)
            }else {activity.commentSheetController!!.show(episodeId, title, "","")}
        }
    }

    override fun navigateToSeries(item: SeriesEpisodeList) {
        (value as HomeRecommendFeedPlayerActivity).openSeries(item.seriesId)
    }

    /**
     * Nothing happens when no dismiss listener is set.
     */
    override fun dismissSheet() {
        (value as PreviewDialog).dismissListener?.onDismiss()
    }

    override fun onEpisodeLongPressed(item: SeriesEpisodeList): Boolean{
        val interactionHandler = (value as HomeRecommendFeedPlayerActivity).playerInteractions
        return interactionHandler.toggleLike(item, true)
    }

    override fun onEpisodeRemoved(item: SeriesEpisodeList) {
        ((value as HomeRecommendFeedPlayerActivity)
            .playerInteractions).remove(item)
    }

    override fun onEpisodeShare(item: SeriesEpisodeList) {
        (value as HomeRecommendFeedPlayerActivity)
            .playerInteractions.share(item)
    }

    /**
     * Always returns true, consuming the long click. With no info panel or a blank series id
     * nothing else happens. If the comment sheet is expanded it is collapsed and a DelayedTask is
     * posted 350 ms later; otherwise the episode info is shown at once.
     */
    override fun onEpisodeLongClick(p0: SeriesEpisodeList): Boolean {
        val activity = value as HomeRecommendFeedPlayerActivity
        val seriesId = p0.seriesId
        if (activity.episodeInfoPanel == null || seriesId.isBlank())return true
        val controller = activity.commentSheetController
        if(controller == null || !controller.sheetState.isExpanded)activity.showEpisodeInfo(p0)
        else{controller.collapse()
            (activity.homeRecommendFragmentLayoutBinding.root as FrameLayout).postDelayed(DelayedTask(2, activity,p0),350L)
        }
        return true    }

    override fun onSeriesClicked(p0: SeriesEpisodeList) {
        val  activity=value as HomeRecommendFeedPlayerActivity
        HomeRecommendFeedPlayerActivity.handleSeriesClick(activity, p0)
    }

    /**
     * A missing or blank cached title marks the series as pending and asks the view model to load
     * it; a cached title is shown at once when a titleController exists.
     */
    override fun onSeriesSelected(p0: SeriesEpisodeList) {
        val activity = value as HomeRecommendFeedPlayerActivity
        val cached = activity.seriesTitles[p0.seriesId]
        if (cached.isNullOrBlank()) {
            activity.pendingTitleSeriesId = p0.seriesId
            activity.seriesViewModel.loadSeriesTitle(p0.seriesId)
        } else if (!cached.isBlank()) activity.titleController?.let{ TitleController.showTitle(it, cached) }
    }

    override fun onEpisodeShown(p0: SeriesEpisodeList) {
    }
    /**
     * Replaces the selected media with result and rebuilds the image items from each entry's
     * availablePath, falling back to path. Blank paths are skipped and at most 3 items are kept,
     * and the adapter gets a copy of the list.
     */
    override fun updateFeedbackImages(result: ArrayList<*>) {
        val activity = value as FeedbackActivity
        activity.selectedMedia.clear()
        activity.selectedMedia.addAll(result)
        activity.imageItems.clear()
        result.forEach { entry ->
            val media = entry as MediaItem?
            val path = media?.availablePath ?: media?.path
            if (!path.isNullOrBlank() && activity.imageItems.size < 3) activity.imageItems.add(ImageItem(path))
        }
        (activity.imageAdapter.value as FeedbackImageAdapter).submitList(activity.imageItems.toList())
    }
    /**
     * p0 is the month wheel index. The day wheel is rebuilt for the month that index stands for,
     * and the selected day is clamped to the new last index.
     */
    override fun updateWheelAdapter(p0: Int) {
        val wheelDatePicker=value as LunarDateWheels
        with(wheelDatePicker) {
            val year = yearWheel.currentItem + startYear
            val dayIndex = dayWheel.currentItem
            val maxDay: Int
            // With no leap month, or with an index before it, index p0 is month p0 + 1. For
            // example, with leapMonth 6, index 5 is month 6, index 6 is the leap month and index 7
            // is month 7.
            if (LunarDates.leapMonth(year) == 0 || p0 <= LunarDates.leapMonth(year) - 1) {
                dayWheel.setAdapter(DayWheelAdapter(LunarDates.dayLabels(LunarDates.monthDays(year, p0 + 1)), 24))
                maxDay = LunarDates.monthDays(year, p0 + 1)
            } else {
                // After a leap month the wheel has one extra entry: position leapMonth uses
                // the leap month's length, and later indexes use month p0.
                if (p0 == LunarDates.leapMonth(year)) {
                    dayWheel.setAdapter(DayWheelAdapter(LunarDates.dayLabels(LunarDates.leapMonthDays(year)), 24))
                    maxDay = LunarDates.leapMonthDays(year)
                } else {
                    dayWheel.setAdapter(DayWheelAdapter(LunarDates.dayLabels(LunarDates.monthDays(year, p0)), 24))
                    maxDay = LunarDates.monthDays(year, p0)
                }
            }
            // Keeps the day index inside the new month: with 29 days and index 29 selected, it
            // moves to 28.
            if (dayIndex > maxDay - 1) dayWheel.currentItem = maxDay - 1
        }
    }

    /**
     * value must be a parameterized Type whose first argument is a concrete class, as in
     * EnumSet<TimeUnit>; a raw or wildcard type throws. The result is an empty EnumSet of that
     * class.
     */
    override fun construct(): Any {
        val type = value as Type
        if (type !is ParameterizedType) {
            throw com.google.gson.l_2("Invalid EnumSet type: $type", 8)
        }
        val elementType = type.actualTypeArguments[0]
        if (elementType !is Class<*>) {
            throw com.google.gson.l_2("Invalid EnumSet type: $type", 8)
        }
        // The enum class is only known at runtime; the type argument is erased
        @Suppress("UNCHECKED_CAST")
        return EnumSet.noneOf(elementType as Class<TimeUnit>)
    }

    override fun onEpisodeShare2Placeholder() = Unit
}
