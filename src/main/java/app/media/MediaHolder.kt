/*
 * Runs many unrelated callback interfaces over one stored value, and the type of that value is
 * fixed by the integer kind. Each overridden method casts value to the type it needs, so calling a
 * method on a holder built with another kind fails with a ClassCastException. The constructors
 * choose the kind, either from a numeric code or from the object they wrap. The methods then hand
 * the work on: builder calls go to ContentInfoApi, picker calls to PickerFragmentBase, HTTP
 * results to ContentViewModel and binder calls into Parcels. getInstance shares one kind-0 holder.
 */
package app.media

import params.ParcelableValue

import content.ContentCallback
import content.ContentInfoApi

import binder.BinderHolder
import binder.BinderProxy

import picker.PickerHost

import fragment.FragmentCallbacks
import fragment.FragmentHost

import contentinfo.ContentBuilderOwner
import contentinfo.ContentPayload

import progress.ViewHolderCallbacks

import request.ListenerCallbacks
import request.LoadTask
import request.TaskCallback

import android.content.ClipData
import android.content.ClipDescription
import android.content.ContentValues
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcel
import android.provider.MediaStore
import android.text.TextUtils
import android.view.ContentInfo
import android.view.View
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider

import app.core.TaggedHolder as CoreTaggedHolder
import app.episode.list.EpisodeViewHolder
import app.feed2.PlayerDefaults
import app.popup.PopupManager
import app.ui2.AnimatorHolder
import app.ui2.TaggedHolder
import app.callbacks2.ContentViewModel
import app.viewmodel.TypeTokenHolder

import http.HttpCall
import http.HttpCallback
import http.HttpResponse

import com.bumptech.glide.c_2
import com.bumptech.glide.e_2
import com.contrarywind.view.WheelView
import com.google.gson.Gson
import com.google.gson.internal.ObjectConstructor
import com.talvatro.tianju.AUIVideoEpisode.view.AUIVideoEpisodeListView
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.ui.view.ExpandableVideoProgressBar
import com.luck.picture.lib.service.ForegroundService

import connection.DelegatingTimeout
import tasks.TaskScheduler

import java.io.IOException
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.ArrayDeque
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

import javax.net.ssl.SSLSocket

import listener.ResponseListener

import org.json.JSONObject

import transcode.SocketAdapter

import resource.ResourceWrapper
import options.TranscodeOptions
import drawable.LazyDrawableResource

import wheel.WheelItemListener
import result.OnResultListener
import grant.PermissionResultListener
import permission.PermissionHandler
import permission.PermissionGroups
import speed.SpeedListener
import playback.PlaybackCallback
import loading.LoadingCallback
import tls.TlsSocketAdapterFactory
import tls.TlsSocketAdapter
import tls.PlatformSocketAdapter
import remote.RemoteTask

import selector.PickerFragmentBase
import util.RequestHelper
import naming.FileNames
import dates.TimeFormat
import dialog.DialogController
import delegate.LoadDispatcher
import source.SourceSpec
import adapter.ListWheelAdapter
import player.EpisodePlayerHolder
import inputcontent.InputContentApi25
import gmsservice.ServiceCallback
import gmsservice.ServiceClient
import gmsservice.ServiceProxy
import gmsservice.ServiceRequest
import task.TaskResultSource
import gmsapi.ApiClient
import gmsapi.TaskBinderCallback

class MediaHolder :
    SocketAdapter,
    WheelItemListener,
    ViewHolderCallbacks,
    OnResultListener,
    FragmentCallbacks,
    PermissionResultListener,
    ContentBuilderOwner,
    PermissionHandler,
    SpeedListener,
    ContentCallback,
    ListenerCallbacks,
    ObjectConstructor<Any?>,
    PlaybackCallback,
    ResponseListener,
    LoadingCallback,
    TlsSocketAdapterFactory,
    RemoteTask,
    HttpCallback {

    companion object {
        /**
         * Volatile makes the write inside the lock visible to threads that read the field in the
         * unlocked first check.
         */
        @Volatile
        @JvmField
        var instance: MediaHolder? = null

        /**
         * The first call creates a kind-0 holder, whose value is an empty LinkedList of
         * SelectionConfig. The second null check inside the lock means two threads that both pass
         * the first check still create only one instance.
         */
        @JvmStatic
        fun getInstance(): MediaHolder {
            if (instance == null) {
                synchronized(MediaHolder::class.java) {
                    if (instance == null) {
                        instance = MediaHolder(0)
                    }
                }
            }
            return instance!!
        }
    }


    /**
     * Fixed at construction; writeToParcel and toString read it to choose a branch.
     */
    @JvmField
    val kind: Int

    // What this holds depends on kind
    @JvmField
    var value: Any? = null


    /**
     * Maps a code to a fresh value, and any unlisted code, including 0, gets an empty LinkedList
     * of SelectionConfig. For example, MediaHolder(5) holds an ArrayDeque<Long> with capacity 16
     * that the scope methods use, and MediaHolder(26) holds the package prefix that matchesSocket
     * compares against.
     */
    constructor(kind : Int) {
        this.kind   = kind

        this.value = when (kind) {
            1               -> HashMap<Any?, Any?>()
            4               -> null
            5               -> ArrayDeque<Long>(16)
            17              -> AtomicReference<Any?>(null)
            18              -> DelegatingTimeout(TaskScheduler.INSTANCE, TimeUnit.MINUTES)
            26              -> "com.google.android.gms.org.conscrypt"
            else            -> LinkedList<SelectionConfig>()
        }
    }

    /**
     * Stores a possibly null ParcelableValue under kind 2, which selects the raw-transact branch
     * of writeToParcel.
     */
    constructor(holder: ApiClient, value: ParcelableValue?) : this(value, 2)

    /**
     * Kind 11 holds a ContentInfo.Builder made by ContentInfoApi; setFlags, setUri, restoreState
     * and build all cast value back to that builder.
     */
    constructor(data: ClipData, updateAvatarHolder: Int) : this(
        ContentInfoApi.createBuilder(data, updateAvatarHolder),
        11
    )

    /**
     * On API 25 (N_MR1) and later the value is an InputContentApi25; on older releases it is an
     * AnimatorHolder tagged 6. Both are stored under kind 13.
     */
    constructor(uri: Uri, description: ClipDescription?, linkUri: Uri?) :this(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
            InputContentApi25(uri, description, linkUri)
        else
            AnimatorHolder(
                uri,
                description,
                linkUri,
                6
            ),
        13
    )

    /**
     * Checking for null before wrapping makes a null editText fail here, at construction, rather
     * than at a later cast; the result is kind 23.
     */
    constructor(editText: EditText?) : this(run {
        RequestHelper.checkNotNull(editText, "editText cannot be null")
        TaggedHolder(editText)
    }, 23)

    /**
     * Stores the pair as given and does not check that value has the type the kind implies.
     */
    constructor(value: Any?, kind: Int) {
        this.kind = kind
        this.value = value
    }




    /**
     * Returns when the top scope equals expected or is anything other than -1 or -2. It throws
     * only when the top is -1 or -2 and differs from expected: top -1 with expected 3 throws, and
     * top 7 with expected 3 returns.
     */
    fun expectScope(expected: Long) {
        val scope = currentScope()

        if (scope == expected) return
        if (scope != -1L && scope != -2L) return
        throw IOException(
            "expected non-string scope or scope ${expected} but found ${scope}"
        )
    }

    /**
     * Needs the kind-5 ArrayDeque. peek reads the head, which is the most recently pushed entry,
     * and an empty stack reports scope 0.
     */
    fun currentScope(): Long {
        val list = value as ArrayDeque<Long>
        return if (list.isEmpty()) {
            0L
        } else {
           list.peek()
        }
    }

    /**
     * Returns the last appended entry. When the list is empty it returns a new SelectionConfig
     * that is never added to the list, so changes made to it are not kept.
     */
    fun lastEntry(): SelectionConfig = if ((value as LinkedList<SelectionConfig>).size > 0) {
        (value as LinkedList<SelectionConfig>).last
    } else {
        SelectionConfig()
    }

    /**
     * Throws while any scope remains open; the message gives the stack size and the top scope.
     */
    fun verifyStackEmpty() {
        val list = value as ArrayDeque<Long>
        if (list.isEmpty()) return else throw IOException("data item not completed, stackSize: ${list.size} scope: ${currentScope()}")

    }

    override fun getOffset(): Long = 0L

    override fun getView(): View = value as ConstraintLayout

    override fun build(): ContentPayload = ContentPayload(
        CoreTaggedHolder((value as ContentInfo.Builder) .build())
    )


    /**
     * Needs kind 26. The trailing dot limits the match to classes inside the package: prefix a.b
     * matches a.b.X but not a.bc.X.
     */
    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        var applicationId = ""
        applicationId = (value as String)
        var name = sslSocket.javaClass.name
        return name.startsWith("$applicationId.")
    }

    override fun clear() {
        // No-op
    }

    /**
     * A null resource passes through as null; otherwise it is wrapped lazily with the Resources
     * held in value.
     */
    override fun wrapResources(
        resourceWrapper: ResourceWrapper?,
        options: TranscodeOptions?
    ): ResourceWrapper? {
        return if(resourceWrapper == null) null else LazyDrawableResource(
            value as Resources,
            resourceWrapper
        )
    }

    override fun reset() {
        // No-op
    }

    /**
     * Does nothing when e_2.R holds for the activity or when no activity can handle the capture
     * intent. Otherwise it builds an output Uri in one of two ways, records the path in
     * config.cameraPath and launches the capture with request code 909, which the result handler
     * has to match.
     */
    override fun startVideoCapture() {
        val client = (value as PickerFragmentBase)
        if (!e_2.R(client.getActivity())) {
            client.prepareCamera()
            var takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)

            if (takeVideoIntent.resolveActivity(client.getActivity()!!.getPackageManager()) != null) {
                client.getAppContext()
                val permissionHandler = ForegroundService.a
                val permissionHelper = client.getAppContext()
                val permissionInterceptor = client.config
                var videoUri: Uri? = null
                // Stays empty when no cameraFileName is configured; otherwise a millisecond
                // timestamp is prefixed, e.g. 1234_clip.mp4.
                val videoFileName = if (TextUtils.isEmpty(permissionInterceptor.cameraFileName)) {
                    ""
                } else {
                    (System.currentTimeMillis().toString() + "_") + permissionInterceptor.cameraFileName
                }

                // When c_2.r() holds and no output directory is set, a MediaStore row is inserted;
                // otherwise a file is created and exposed through FileProvider.
                if (c_2.r() && TextUtils.isEmpty(permissionInterceptor.outputDirectory)) {
                    val fileHelper = permissionInterceptor.videoMimeType
                    val permissionInfoCollector = permissionHelper.applicationContext
                    val videoBaseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    val initVideoContentValues = arrayOfNulls<Uri>(1)
                    val uriOutputResults = initVideoContentValues
                    val permissionUserManager = Environment.getExternalStorageState()
                    val folderName = TimeFormat.format(System.currentTimeMillis())
                    val startingExtensionIndex = ContentValues(3)
                    if (TextUtils.isEmpty(videoFileName)) {
                        startingExtensionIndex.put("_display_name", FileNames.create("VID_"))

                    } else {
                        // Strips the extension: for clip.mp4 the dot is at 4, so .mp4 is replaced
                        // and the display name is clip. A name with no dot falls back to a
                        // generated VID_ name.
                        val dotIndex =  videoFileName.lastIndexOf(".")
                        val videoFileNameWithoutExtension =
                            if (dotIndex.toLong() == -1L) FileNames.create("VID_") else videoFileName.replace(
                                videoFileName.substring(dotIndex).toRegex(), "")

                        startingExtensionIndex.put("_display_name", videoFileNameWithoutExtension)

                    }
                    // Falls back to video/mp4 when no MIME type is configured or the configured
                    // one is an image type.
                    val currentVideoMimeType =
                        if (TextUtils.isEmpty(fileHelper) || fileHelper.startsWith("image")) {
                            "video/mp4"
                        } else {
                            fileHelper

                        }
                    startingExtensionIndex.put("mime_type", currentVideoMimeType)
                    // The date taken and the Movies relative path are put only when c_2.r() holds.
                    if (c_2.r()) {
                        startingExtensionIndex.put("datetaken", folderName)
                        startingExtensionIndex.put(
                            "relative_path",
                            Environment.DIRECTORY_MOVIES
                        )
                    }
                    // Inserts into external storage only when the storage state is mounted;
                    // otherwise the internal video collection is used.
                    if (permissionUserManager == "mounted") {
                        initVideoContentValues[0] = permissionInfoCollector.contentResolver.insert(
                            videoBaseUri, startingExtensionIndex
                        )
                    } else {
                        initVideoContentValues[0] = permissionInfoCollector.contentResolver.insert(
                            MediaStore.Video.Media.INTERNAL_CONTENT_URI, startingExtensionIndex
                        )
                    }
                    videoUri = uriOutputResults[0]
                    // Stores an empty path when the insert returned no Uri.
                    permissionInterceptor.cameraPath =
                        if (videoUri != null) videoUri.toString() else ""
                } else {
                    // Creates the capture file on disk, passing type 2 along with the configured
                    // format and directory.
                    val file = RequestHelper.createCameraFile(
                        permissionHelper,
                        videoFileName,
                        permissionInterceptor.cameraVideoFormat,
                        2,
                        permissionInterceptor.outputDirectory
                    )
                    permissionInterceptor.cameraPath = file.absolutePath
                    // FileProvider resolves the file against the authority made from the package
                    // name plus .luckProvider, so that authority must match the declared provider.
                    videoUri = FileProvider.getUriForFile(
                        permissionHelper,
                        permissionHelper.packageName + ".luckProvider", file
                    )
                }
                // The intent is launched only when an output Uri was obtained. Quick capture,
                // duration limit and quality come from config.
                if (videoUri != null) {
                    takeVideoIntent.putExtra("output", videoUri)
                    takeVideoIntent.putExtra("android.intent.extra.quickCapture", client.config.quickCapture)
                    takeVideoIntent.putExtra("android.intent.extra.durationLimit", client.config.durationLimit)
                    takeVideoIntent.putExtra("android.intent.extra.videoQuality", client.config.videoQuality)
                    client.startActivityForResult(
                        takeVideoIntent,
                        909
                    )
                }
            }
        }
    }

    /**
     * Reports a CAMERA denial straight to the fragment.
     */
    override fun requestPermissions() {
        (value as PickerFragmentBase).onPermissionDenied(PermissionGroups.CAMERA)
    }

    /**
     * Walks up the superclass chain until a class whose simple name is OpenSSLSocketImpl.
     * socketClass2 keeps the starting class for the AssertionError thrown when the chain runs out
     * without a match.
     */
    override fun findOpenSslSocket(sslSocket: SSLSocket): TlsSocketAdapter {
        var socketClass1: Class<*> = sslSocket.javaClass
        var socketClass2 = socketClass1
        while (socketClass1.simpleName != "OpenSSLSocketImpl") {
            socketClass1 = socketClass1.superclass ?: throw AssertionError("No OpenSSLSocketImpl superclass of socket of type $socketClass2")
        }

        return PlatformSocketAdapter(
            socketClass1
        )
    }

    /**
     * A null or empty list cancels the selection. Otherwise each Uri becomes a local media entry
     * whose path is replaced by realPath unless c_2.r() holds, and it is appended to
     * selectedMedia. dispatchResult then runs once, after the loop.
     */
    override fun addPickedUris(result: Any?) {
        val selectImgList = result as List<Uri>?
        val delegate   = value as PickerHost
        if (selectImgList != null && selectImgList.size != 0) {
            for (i in selectImgList.indices) {
                delegate.buildLocalMedia(selectImgList[i].toString())
                    .apply {
                        path = if (c_2.r()) path else realPath
                    }
                    .also {
                        delegate.config.selectedMedia.add(it)
                    }

            }
            delegate.dispatchResult()
        } else {
            delegate.onSelectionCancelled()
        }
    }

    /**
     * True shows the overlay. False hides it, unless the badge is pinned and
     * PlayerDefaults.pinEnabled is set, in which case the overlay is left as it is.
     */
    override fun setEnabledState(adSkipRules: Boolean) {
        val badge = value as EpisodeViewHolder

        if ( adSkipRules ) {
            EpisodeViewHolder.showView( badge.overlayView )
        } else {
            if ( badge.pinned && PlayerDefaults.pinEnabled ) {
            } else {
                EpisodeViewHolder.hideView( badge.overlayView )
            }
        }


    }

    /**
     * Copies the saved bundle into the builder as its extras.
     */
    override fun restoreState(savedInstanceState: Bundle) {
       ContentInfoApi.setExtras(
            value as ContentInfo.Builder,
            savedInstanceState
        )
    }

    /**
     * Does nothing when no callback is set.
     */
    override fun dismissLoading() {
        (value as DialogController)
            .callback
            ?.onDismiss()
    }

    override fun getRequestCallback(priority: LoadTask): TaskCallback? {
        return null
    }

    override fun isCancelled(priority: LoadTask): Boolean {
        return false
    }

    /**
     * Acts only when third-level items exist; index is the new position of the middle wheel. The
     * first wheel's position is clamped to the last group, index is clamped within that group, and
     * the third wheel resets to 0 while isShowing. Otherwise its current item is clamped. For
     * example, with 3 groups and the first wheel at 5, the group is 2, and with 4 entries a middle
     * index of 6 becomes 3.
     */
    override fun onWheelScrolled(index: Int) {
        val viewModel =  value as PopupManager
        var currentIndex = index

        if (viewModel.thirdItems != null) {
            val thirdItems = viewModel.thirdItems as List<List<List<*>>>
            val secondItems = viewModel.secondItems as List<List<*>>
            var wheelPosition = currentIndex

            currentIndex = (viewModel.firstWheel as WheelView).currentItem

            val wheelPositionTemp: Int = if (currentIndex >= thirdItems.size - 1) {
                thirdItems.size - 1
            } else {
                currentIndex
            }
            var wheelPositionDatesTemp = wheelPosition

            if (wheelPositionDatesTemp >= secondItems[wheelPositionTemp].size - 1) {
                wheelPositionDatesTemp = secondItems[wheelPositionTemp].size - 1
            }
            val curDateIndexTemp: Int = if (viewModel.isShowing) {
                0
            } else {
                currentIndex = (viewModel.thirdWheel as WheelView).currentItem

                if (currentIndex >= thirdItems[wheelPositionTemp][wheelPositionDatesTemp].size - 1) {
                    thirdItems[wheelPositionTemp][wheelPositionDatesTemp].size - 1
                } else {
                    currentIndex
                }
            }
            (viewModel.thirdWheel as WheelView).setAdapter(
                ListWheelAdapter(
                    thirdItems[(viewModel.firstWheel as WheelView).currentItem][wheelPositionDatesTemp]
                )
            )
            (viewModel.thirdWheel as WheelView).currentItem = curDateIndexTemp
        }
    }

    /**
     * Posts the exception message, or an empty string when there is none.
     */
    override fun onFailure(call: HttpCall, e: IOException) {
        (value as ContentViewModel).errorMessage.i(e.message ?: "")
    }

    /**
     * use closes the response on every path. Every failure below, including a non-2xx status, a
     * null body that makes JSONObject fail, or a JSON code other than 200, is caught and posted to
     * errorMessage.
     */
    override fun onResponse(call: HttpCall, response: HttpResponse) {
        val viewModel = value as ContentViewModel

        response.use {
            try {
                check(response.isSuccessful()) { "HTTP ${response.code}" }
                val body = response.body?.string()
                val json = JSONObject(body ?: "")
                val code = json.optInt("code")
                // The JSON code must be 200; otherwise msg becomes the error text.
                check(code == 200) { json.optString("msg") }

                // Gson parses the data field with the type from TypeTokenHolder into a
                // BasePageResponse, and its rows are posted.
                val listType = TypeTokenHolder().type
                val res: BasePageResponse<*> =
                    Gson().fromJson(json.optString("data"), listType)

                viewModel.pageRows.i(res.rows)
            } catch (e: Exception) {
                viewModel.errorMessage.i(e.message ?: "")
            }
        }
    }

    /**
     * Forwards every argument unchanged to the LoadDispatcher held in value.
     */
    override fun onDataLoaded(priority: LoadTask, dataSource: SourceSpec, data: Map<*, *>, lockTime: Long) {
        val updateRecipientHolder = value as LoadDispatcher
        updateRecipientHolder.onLoaded(priority, dataSource, data, lockTime)
    }

    /**
     * Seeks to the bar's progress for this row's adapter position; nothing happens when no
     * listener is set.
     */
    override fun onProgressUpdated(expandableVideo: ExpandableVideoProgressBar) {
        val badge = value as EpisodeViewHolder
        val listener = badge.listener
        if (listener != null) {
            listener.onSeekTo(badge.adapterPosition, expandableVideo.progress)
        }
    }

    override fun onStartTrackingTouch(expandableVideoProgressBar: ExpandableVideoProgressBar) {
        //NO_OP
    }

    override fun onProgressChanged(expandableVideoProgressBar: ExpandableVideoProgressBar, progress: Int) {
        //NO_OP
    }

    /**
     * Sets the link Uri on the held ContentInfo builder.
     */
    override fun setUri(uri: Uri) {
        ContentInfoApi.setLinkUri(
            value as ContentInfo.Builder,
            uri
        )
    }

    override fun onSeek(pressedPosition: Long) {
        //NO_OP
    }

    /**
     * Sets the flags on the held ContentInfo builder.
     */
    override fun setFlags(updateAvatarHolder: Int) {
        ContentInfoApi.setFlags(
            value as ContentInfo.Builder,
            updateAvatarHolder
            )
    }

    /**
     * Calls the held constructor with no arguments. An InstantiationException is wrapped in a
     * RuntimeException, an InvocationTargetException is unwrapped to its target cause before
     * wrapping, and an IllegalAccessException becomes an AssertionError.
     */
    override fun construct(): Any? {
        val exception = value as
                Constructor<*>
        try {
            return exception.newInstance()
        } catch (e: InstantiationException) {
            throw RuntimeException("Failed to invoke $exception with no args", e)
        } catch (e: InvocationTargetException) {
            throw RuntimeException("Failed to invoke $exception with no args", e.targetException)
        } catch (e: IllegalAccessException) {
            throw AssertionError(e)
        }

    }

    /**
     * Kind 2 builds and sends a raw transaction; every other kind expects value to be a
     * ServiceRequest and goes through the proxy's own parcel and call.
     */
    override fun writeToParcel(client: Any?, source: Any?) {
        when (kind) {
            2 -> {
                val binderCallback = TaskBinderCallback(source as TaskResultSource)
                val proxy = (client as BinderHolder).q() as BinderProxy
                val parcel = Parcel.obtain()
                // The write order is the interface token, the callback binder, a presence flag of
                // 0 or 1, and the value only when the flag is 1; the receiver reads them in that
                // order.
                parcel.writeInterfaceToken(proxy.descriptor)
                parcel.writeStrongBinder(binderCallback)
                val parcelableValue = value as ParcelableValue?
                if (parcelableValue == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcelableValue.writeToParcel(parcel, 0)
                }
                val reply = Parcel.obtain()
                try {
                    // Transaction code 1 with flags 0 is synchronous, and readException rethrows
                    // any exception reported by the remote side. The finally block recycles both
                    // parcels even when the call fails.
                    proxy.remote.transact(1, parcel, reply, 0)
                    reply.readException()
                } finally {
                    parcel.recycle()
                    reply.recycle()
                }
            }

            else -> {
                val request = value as ServiceRequest
                val serviceCallback = ServiceCallback(source as TaskResultSource)
                val proxy = (client as ServiceClient).q() as ServiceProxy
                val parcel = proxy.obtainParcel()
                // Writes the callback binder and then the payload string, and sends them as call
                // code 2.
                parcel.writeStrongBinder(serviceCallback)
                parcel.writeString(request.payload)
                proxy.call(parcel, 2)
            }
        }
    }

    /**
     * Kind 9 appends the held fragment host to the default text.
     */
    override fun toString(): String {
        return when (kind) {
            9 -> "${super.toString()}{fragment=${value as FragmentHost}}"
            else -> super.toString()
        }
    }

    /**
     * Closes the speed panel if it is visible and shows the control panel, then applies the speed.
     * A null speed throws at the non-null assertion.
     */
    override fun setPlaybackSpeed(playbackSpeed: Float?) {
        val viewModel = value as AUIVideoEpisodeListView
        val holder = viewModel.findHolder(viewModel.currentPosition)
        if (holder is EpisodePlayerHolder) {
            if (holder.speedPanel.visibility == View.VISIBLE) {
                EpisodePlayerHolder.setPanelShown(holder.speedPanel, false)
                holder.controlPanel.setVisibility(View.VISIBLE)
            }
        }
        viewModel.playerHolder.player.setSpeed(playbackSpeed!!)
    }


}
