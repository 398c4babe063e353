/*
 * Adapts one object to many unrelated callback interfaces: the constructor that was used fixes
 * which object sits in target and, for some constructors, a type code, and each callback casts
 * target to the one kind of object it serves. A method only works on an instance built for it; a
 * mismatched call fails with ClassCastException or NullPointerException. Most methods forward to
 * the cast target, so the main state is that single field. The companion keeps one process-wide
 * instance built from a Context, and clearPreferences depends on that instance's LoadingCounter
 * target.
 */
package media.capture

import app.player.ObjectWrapper
import app.player.ToastMessage
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.RenderEffect
import android.graphics.Shader
import android.net.Uri
import android.os.Environment
import android.os.Parcel
import android.os.SystemClock
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.t0_2
import androidx.core.content.FileProvider
import api.ApiClient
import auth.AuthCallbackStub
import auth.AuthClient
import auth.AuthServiceProxy
import auth.BaseBinderProxy
import auth.ParcelHelper
import binder.ParcelProxy
import binder.ParcelableSource
import cancellation.ChoiceListener
import checks.Checks
import collecting.CollectorScope
import com.contrarywind.view.WheelView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.talvatro.tianju.AUIVideoEpisode.view.AUIVideoEpisodeListView
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.lxj.xpopup.core.ImageViewerPopupView
import config.ConfigBundle
import dataflow.DataFlow
import dataflow.FlowSink
import effects.RenderEffects
import emoji.DelayBlock
import emoji.TextSpanData
import app.login.LoaderOptions
import encoding.LoginCallback
import episodeevents.EventCallback
import episodeevents.PlayCallback
import episodelist.EpisodeScrollRunnable
import app.series.episodes.EpisodePlayerHolder
import fido2.Fido2CallbackStub
import gallery.CallbackHolder
import gallery.GalleryPickFragment
import imageloading.GlideImageLoader
import keyframes.ScaleStop
import lifecycle.AdapterBinder
import listeners.MediaListener
import app.cover.AppUtils
import menu.CascadingMenu
import menu.CoinCardConfirmListener
import menu.HoverRunnable
import menu.MenuEntry
import menu.PrepareLambda
import naming.DurationFormatter
import options.ServiceRequest
import owner.ActionOwner
import parcel.ParcelableData
import permission.PermissionCallback
import permission.PermissionConstants
import picker.PickerFragment
import playback.FloatViewController
import remote.ActionHandler
import rendering.RenderNodeFactory
import request.RequestData
import helper.LoadingHelper
import tasks.ResultCallback
import app.http.ListUtils
import viewcompat.FocusRunnable
import app.view.util.InsetsCompat
import app.view.util.InsetsListener
import wheel.WheelSelectionListener
import wheeladapter.ListWheelAdapter
import wheelpicker.LinkedWheelState
import zoom.ZoomAttacher
import zoom.ZoomCallback
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlin.collections.Grouping
import kotlin.coroutines.coroutineContext
import java.util.Collections
import java.util.Objects
import java.util.concurrent.Executors

/**
 * type is read only by the constructor, dispatchTransact, onHidden and startVideoCapture; every
 * other override ignores it and depends on target alone.
 */
class ConstantAction : LoginCallback, ActionHandler, ChoiceListener, MediaListener, e.b_2, ZoomCallback, InsetsListener, PermissionCallback, EventCallback, PlayCallback, DataFlow, DelayBlock, Grouping<Any?, Any?>, t0_2, WheelSelectionListener {
    /**
     * Holds the object every method casts and works on; constructors set it, and as a public var
     * it can be replaced after construction.
     */
    @JvmField
    var target: Any? = null

    // Selects which of the shared callbacks' behaviours this instance runs
    @JvmField
    val type: Int

    /**
     * Type 23 leaves target null; any other type starts with an empty ArrayList, which
     * sourceIterator can walk.
     */
    constructor(type: Int) {
        this.type = type
        when (type) {
            23 -> {
            }

            else -> {
                target = ArrayList<Any?>()
            }
        }
    }

    /**
     * General form: any object becomes target under a caller-chosen type that selects the branch
     * in the type-switching methods.
     */
    constructor(`object`: Any?, type: Int) {
        this.type = type
        this.target = `object`
    }

    /**
     * Only the ServiceRequest is stored, as target.
     */
    constructor(listener: ApiClient?, retrofit: ServiceRequest?, type: Int) {
        this.type = type
        this.target = retrofit
    }

    /**
     * Used by getInstance with type 0: binds the context's LoadingCounter as target and calls
     * prepare, then restore, before the instance is handed out.
     */
    constructor(context: Context) {
        type = 0
        val loadingCounter = LoadingCounter.getInstance(context)
        target = loadingCounter
        loadingCounter.prepare()
        loadingCounter.restore()
    }

    /**
     * Type 5 for interpolateValue; the stops should be ordered by position and non-empty, since
     * first() throws on an empty array.
     */
    constructor(keys: Array<ScaleStop>) {
        type = 5
        this.target = keys
    }

    /**
     * Type 4: a render node carrying the same blur radius on both axes; CLAMP repeats edge pixels
     * at the borders instead of tiling. RenderEffect exists only from API 31.
     */
    constructor(radius: Float) {
        type = 4
        val renderNode = RenderNodeFactory.create()
        RenderEffects.setEffect(
            renderNode,
            RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP)
        )
        target = renderNode
    }

    /**
     * Type 19: the entries are copied into a new HashMap and wrapped read-only, so later changes
     * to config do not show through.
     */
    constructor(config: ConfigBundle) {
        type = 19
        target = Collections.unmodifiableMap(HashMap(config.entries))
    }

    private fun noOp() {}

    override fun onCancel() {
        ((target) as androidx.transition.g_2).cancel()
    }

    /**
     * The insets are kept in A only when the layout fits system windows, otherwise null, and
     * layout is requested only when that stored value changes. System insets are always returned
     * consumed, and insets must be non-null or the !! throws.
     */
    override fun applyWindowInsets(
        v: View?,
        insets: InsetsCompat?
    ): InsetsCompat? {
        val hostView = target as CollapsingToolbarLayout
        val newInsets = if (hostView.getFitsSystemWindows()) insets else null
        if (!Objects.equals(hostView.A, newInsets)) {
            hostView.A = newInsets
            hostView.requestLayout()
        }
        return insets!!.impl.consumeSystemInsets()
    }

    /**
     * Type 2 makes a raw Binder call carrying a Fido2CallbackStub; any other type sends the
     * RequestData in target through the auth proxy. Both cast client.q() to the proxy and need
     * completion to be a ResultCallback, which is wrapped into the stub sent to the remote side.
     */
    override fun dispatchTransact(
        client: Any?,
        completion: Any?
    ) {
        when (type) {
            2 -> {
                val parcelableSource = client as ParcelableSource
                val listener = completion as ResultCallback
                val stub = Fido2CallbackStub(listener)
                val proxy = parcelableSource.q() as ParcelProxy

                val obtain = Parcel.obtain()
                // The interface token must be first so the receiver can check the descriptor
                // before reading any argument.
                obtain.writeInterfaceToken(proxy.descriptor)
                obtain.writeStrongBinder(stub)
                val data = target as ParcelableData?
                if (data == null) {
                    // Nullable payload layout: 0 for null, or 1 followed by the data; the receiver
                    // must read it back in this order.
                    obtain.writeInt(0)
                } else {
                    obtain.writeInt(1)
                    data.writeToParcel(obtain, 0)
                }

                val obtain2 = Parcel.obtain()
                try {
                    // Synchronous call with code 1 and flags 0; readException rethrows any
                    // exception the remote side wrote into the reply.
                    proxy.remote.transact(1, obtain, obtain2, 0)
                    obtain2.readException()
                } finally {
                    // Recycling in finally returns both parcels even when transact or
                    // readException throws.
                    obtain.recycle()
                    obtain2.recycle()
                }
            }

            else -> {
                val parcelableSource = client as AuthClient
                val listener = completion as ResultCallback
                val callback = AuthCallbackStub(listener, 2)
                val proxy: BaseBinderProxy = parcelableSource.q() as AuthServiceProxy
                val request = (target) as RequestData

                // verify runs before any parcel is obtained, so if it throws nothing is sent.
                Checks.verify(request)

                val parcel = proxy.obtainData()

                // The callback binder precedes the request; the receiving side must read them in
                // that order.
                parcel.writeStrongBinder(callback)
                ParcelHelper.writeParcelable(parcel, request)
                proxy.send(parcel, 3)
            }
        }
    }

    override fun asObject(): Any {
        return this
    }

    /**
     * Only type 14 reacts, hiding the speed panel with animation and showing the episode bar
     * again; target must be a non-null EpisodePlayerHolder.
     */
    override fun onHidden() {
        when (type) {
            14 -> {
                val holder = target as EpisodePlayerHolder?
                EpisodePlayerHolder.animateVisibility(
                    holder!!.speedPanel,
                    false
                )
                holder.episodeBar!!.visibility = View.VISIBLE
            }

            else -> return
        }
    }

    /**
     * Copies the whole stream into file through a 65536-byte array obtained with c on target and
     * returns true only if every write and the close succeeded. An IOException is logged at debug
     * level when enabled and yields false; the array is passed to i in finally either way.
     */
    override fun encode(
        p: Any?,
        file: File,
        p2: LoaderOptions
    ): Boolean {
        val inputStream = p as InputStream
        val byteArrayPool = target as t6.f_2
        val bytes = byteArrayPool.c(65536, ByteArray::class.java) as ByteArray
        var success = false
        var fos: OutputStream? = null
        try {
            fos = FileOutputStream(file)
            var read: Int
            // read returns -1 at end of stream and each write uses only the count read, e.g. 70000
            // bytes are written as 65536 then 4464.
            while (inputStream.read(bytes).also { read = it } != -1) {
                fos.write(bytes, 0, read)
            }

            // Closing inside try means a failing close counts as an error before success is set.
            fos.close()
            success = true
        } catch (e: IOException) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            try {
                // fos is still null when FileOutputStream itself threw, hence the safe call.
                fos?.close()
            } catch (ignored: IOException) {
            }
            byteArrayPool.i(bytes)
        }
        return success
    }

    /**
     * Runs the suspend block in target with a CollectorScope built from collector and the caller's
     * coroutine context; releaseIntercepted runs in finally, also on cancellation or error.
     */
    override suspend fun collectFlow(collector: FlowSink<*>) {
        val scope = CollectorScope(collector as FlowSink<Any?>, coroutineContext)
        try {
            (target as suspend (Any?) -> Unit).invoke(scope)
        } finally {
            scope.releaseIntercepted()
        }
    }

    override fun onProgressChanged(f: Float?) {
        // target must be non-null, but a null listener just drops the update.
        val listener = (target as EpisodePlayerHolder?)!!.progressListener
        listener?.onProgressChanged(f)
    }

    /**
     * Compares source from start to end with the String in target. On a match the flags keep their
     * low two bits, gain the 4 bit and false is returned, e.g. 7 stays 7 and 8 becomes 4;
     * otherwise flags are untouched and true is returned.
     */
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        spanned: TextSpanData?
    ): Boolean {
        if (TextUtils.equals(source!!.subSequence(start, end), target as String?)) {
            spanned!!.flags = spanned.flags and 3 or 4
            return false
        }
        return true
    }

    /**
     * Type 13 starts the system video recorder writing to a new output; any other type hands the
     * viewer's current item to a background task.
     */
    override fun startVideoCapture() {
        when (type) {
            13 -> {
                val cameraFragment = target as PickerFragment
                // Stops silently when the activity is gone or no installed app handles
                // ACTION_VIDEO_CAPTURE.
                if (AdapterBinder.isDestroyed(cameraFragment.getActivity())) {
                    return
                }
                cameraFragment.prepareCamera()
                val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                if (intent.resolveActivity(cameraFragment.getActivity().packageManager) == null) {
                    return
                }
                cameraFragment.appContext()
                val context = cameraFragment.appContext()
                val config2 = cameraFragment.config
                // An empty outputFileName gives an empty name; otherwise the current milliseconds
                // are prefixed, e.g. 123_clip.mp4.
                val videoFileName = if (TextUtils.isEmpty(config2.outputFileName)) "" else
                    System.currentTimeMillis().toString() + "_" + config2.outputFileName
                // The MediaStore branch runs only when isAtLeastQ holds and no output directory is
                // set; otherwise a file is made and shared through FileProvider.
                val radix10 = LoadingHelper.isAtLeastQ() && TextUtils.isEmpty(config2.outputDirectory)
                var fileUri: Uri?
                if (radix10) {
                    val outputMimeType = config2.mimeType
                    val appCtx = context.applicationContext
                    var outputUri: Uri? = null
                    val state = Environment.getExternalStorageState()
                    val dateTaken = ListUtils.formatDate(System.currentTimeMillis())
                    val contentValues = ContentValues(3)
                    if (TextUtils.isEmpty(videoFileName)) {
                        contentValues.put(
                            MediaStore.MediaColumns.DISPLAY_NAME,
                            DurationFormatter.withPrefix("VID_")
                        )
                    } else {
                        // The text from the last dot is used as a regex and removed, so clip.mp4
                        // becomes clip; a name without a dot gets a VID_ prefixed name instead.
                        val dotIndex = videoFileName.lastIndexOf(".")
                        contentValues.put(
                            MediaStore.MediaColumns.DISPLAY_NAME,
                            if (dotIndex == -1) DurationFormatter.withPrefix("VID_") else videoFileName.replace(
                                videoFileName.substring(dotIndex).toRegex(), ""
                            )
                        )
                    }
                    // Empty or image types become video/mp4 so the row is a video, e.g. image/jpeg
                    // turns into video/mp4 while video/3gpp is kept.
                    val mimeType =
                        if (TextUtils.isEmpty(outputMimeType) || outputMimeType.startsWith("image")) "video/mp4" else outputMimeType
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                    // RELATIVE_PATH is a MediaStore column only from API 29; here it places the
                    // file under Movies.
                    if (LoadingHelper.isAtLeastQ()) {
                        contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, dateTaken)
                        contentValues.put(
                            MediaStore.MediaColumns.RELATIVE_PATH,
                            Environment.DIRECTORY_MOVIES
                        )
                    }
                    // External video storage is used when mounted, internal otherwise; a null
                    // insert result leaves cameraPath empty and skips the launch.
                    outputUri = if (state == Environment.MEDIA_MOUNTED) {
                        appCtx.getContentResolver()
                            .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
                    } else {
                        appCtx.getContentResolver()
                            .insert(MediaStore.Video.Media.INTERNAL_CONTENT_URI, contentValues)
                    }
                    fileUri = outputUri
                    config2.cameraPath = if (outputUri != null) outputUri.toString() else ""
                } else {
                    val cameraFile = com.bumptech.glide.e_2.j(
                        context,
                        2, videoFileName, config2.videoFormat, config2.outputDirectory
                    )
                    // cameraPath holds the absolute path here; getUriForFile throws unless a
                    // provider with this .luckProvider authority covering the file is declared.
                    config2.cameraPath = cameraFile.getAbsolutePath()
                    val authority = context.packageName + ".luckProvider"
                    fileUri = FileProvider.getUriForFile(
                        context,
                        authority, cameraFile
                    )
                }
                if (fileUri != null) {
                    // The extras pass the output uri and the config's quick capture, duration
                    // limit and quality; the outcome comes back to the fragment's onActivityResult
                    // with request code 909.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
                    intent.putExtra(
                        "android.intent.extra.quickCapture",
                        cameraFragment.config.quickCapture
                    )
                    intent.putExtra(
                        MediaStore.EXTRA_DURATION_LIMIT,
                        cameraFragment.config.durationLimit
                    )
                    intent.putExtra(
                        MediaStore.EXTRA_VIDEO_QUALITY,
                        cameraFragment.config.videoQuality
                    )
                    cameraFragment.startActivityForResult(
                        intent,
                        909
                    )
                }
            }

            else -> {
                // target must be a non-null ImageViewerPopupView; the entry of A at the real
                // position and the loader go to a ToastMessage run on a new single-thread
                // executor, off the calling thread.
                val model = target as ImageViewerPopupView?
                val context = model!!.context
                val loader = model.B as GlideImageLoader?

                val `object` = model.A[model.getRealPosition()]
                val executor = Executors.newSingleThreadExecutor()
                executor.execute(
                    ToastMessage(
                        loader, context, `object`
                    )
                )
                executor.shutdown()
            }
        }
    }

    /**
     * Clears everything pending on the menu handler, finds the entry whose menu is token and posts
     * a HoverRunnable with the following entry 200 ms later. A token not in the list posts
     * nothing, though the queue is still cleared.
     */
    override fun m(
        token: CoinCardConfirmListener?,
        runnable: PrepareLambda?
    ) {
        val task = (target) as CascadingMenu
        task.handler.removeCallbacksAndMessages(null)
        val tasks = task.items
        val size = tasks.size
        var currentIndex = -1
        var i = 0
        while (i < size) {
            val f = tasks[i] as MenuEntry
            if (token === f.menu) {
                currentIndex = i
                break
            }
            i++
        }
        if (currentIndex == -1) {
            return
        }
        val taskIndex = currentIndex + 1
        // Null when token's entry is the last one.
        val nextTask = if (taskIndex < tasks.size) tasks[taskIndex] as MenuEntry else null
        val f = HoverRunnable(this, nextTask, runnable, token)
        val uptimeMillis = SystemClock.uptimeMillis() + 200
        // Tagging the post with token lets f remove exactly this post.
        task.handler.postAtTime(f, token, uptimeMillis)
    }

    /**
     * Turns picked uris into media entries added to the fragment's selected results and dispatches
     * them once; null or empty input calls onSelectionEmpty instead. target must be a
     * GalleryPickFragment.
     */
    override fun k(data: Any?) {
        val fragment: PickerFragment = target as GalleryPickFragment
        val selectedPaths = data as List<Uri>?
        if (selectedPaths == null || selectedPaths.size == 0) {
            fragment.onSelectionEmpty()
            return
        }
        var i = 0
        while (i < selectedPaths.size) {
            val uri = selectedPaths[i]
            val path = uri.toString()
            val kMedia = fragment.buildMedia(path)
            // Each entry keeps its own path when isAtLeastQ holds, otherwise its realPath replaces
            // it.
            val uploadPath = if (LoadingHelper.isAtLeastQ()) kMedia.path else kMedia.realPath
            kMedia.path = uploadPath
            fragment.config.selectedResults.add(kMedia)
            i++
        }
        fragment.dispatchResult()
    }

    override fun keyOf(obj: Any?): Any? {
        // Each element is its own key, so non-String elements throw ClassCastException.
        return obj as String?
    }

    override fun setSelection(`object`: Any?) {
        CallbackHolder.applySelection(target as CallbackHolder?, `object` as IntArray?)
    }

    override fun sourceIterator(): Iterator<Any?> {
        // With the int constructor this walks the ArrayList it created, empty until filled.
        return (target as Iterable<Any?>).iterator()
    }

    override fun requestPermissions() {
        // Passes the fixed permission list to the fragment's denial handler; nothing is requested
        // here.
        val p = PermissionConstants.permissions
        val variable = target as PickerFragment?
        variable!!.handlePermissionDenied(p)
    }

    override fun runPendingAction() {
        // Does nothing when no action is pending.
        val pending = (target as ActionOwner).pendingAction
        if (pending != null) {
            pending.execute()
        }
    }

    /**
     * Fractions at or below the first stop give its value, above the last stop the last value;
     * otherwise the segment's starting stop's interpolator eases the local fraction. E.g. stops at
     * 0.0 and 0.5 with fraction 0.25 give a local fraction of (0.25 - 0) / (0.5 - 0) = 0.5.
     */
    fun interpolateValue(fraction: Float): Float {
        val keys = target as Array<ScaleStop>
        if (fraction <= keys.first().position) {
            return keys.first().value
        }
        val length = keys.size
        for (index in 1 until length) {
            val key = keys[index]
            val position = key.position
            if (fraction <= position) {
                val previous = keys[index - 1]
                val previousPosition = previous.position
                val interpolation = previous.interpolator.getInterpolation(
                    (fraction - previousPosition) / (position - previousPosition)
                )
                return kotlin.collections.a_2.a(key.value, previous.value, interpolation, previous.value)
            }
        }
        return keys.last().value
    }

    /**
     * One instance per process, built from the application context so no activity is kept; created
     * on first call under the class lock and reused afterwards.
     */
    companion object {
        @JvmField
        var instance: ConstantAction? = null

        @Synchronized
        @JvmStatic
        fun getInstance(context: Context): ConstantAction {
            val applicationContext = context.applicationContext
            synchronized(ConstantAction::class.java) {
                var monitor = instance
                if (monitor == null) {
                    monitor = ConstantAction(applicationContext)
                    instance = monitor
                }
                return monitor
            }
        }
    }

    /**
     * Removes only posts tagged with token, leaving other entries' pending hovers queued.
     */
    override fun f(
        token: CoinCardConfirmListener?,
        runnable: PrepareLambda?
    ) {
        val task = (target) as CascadingMenu
        task.handler.removeCallbacksAndMessages(token)
    }

    /**
     * Closes an open selection panel on the current page, then selects the chosen episode, scrolls
     * to it, notifies the page controller and records the new index as both the controller's last
     * and the list's current position.
     */
    override fun onEpisodeSelected(
        episode: SeriesEpisodeList
    ) {
        val player = this.target as AUIVideoEpisodeListView
        val currentPosition = player.currentPosition
        val controller: FloatViewController
        val currentHolder =
            player.findHolder(currentPosition)
        if (currentHolder is EpisodePlayerHolder) {
            if (currentHolder.selectionPanel!!.visibility == View.VISIBLE) {
                EpisodePlayerHolder.animateVisibility(currentHolder.selectionPanel!!, false)
                currentHolder.episodeBar!!.visibility = View.VISIBLE
            }
        }
        val newPosition =
            AppUtils.indexOf(player.episodes, episode)
        player.selectPosition(newPosition)
        // Posting to contentView runs the scroll after pending layout work.
        player.contentView.post(EpisodeScrollRunnable(player, newPosition, 1))
        controller = player.pageController
        Log.i("CheckFunc", "onPageSelected (int) position $newPosition")
        controller.onPageSelected(newPosition, null)
        controller.lastPosition = newPosition
        player.currentPosition = newPosition
    }

    /**
     * When the parent wheel moves to index, the child wheel gets that index's sublist and keeps
     * its item clamped to the last index, or 0 when resetSelection is set; e.g. item 5 with 3 new
     * items selects 2. Nothing happens when childItems is null.
     */
    override fun onItemSelected(index: Int) {
        val wheelState = target as LinkedWheelState
        if (wheelState.childItems as List<*>? != null) {
            val currentItem: Int
            if (!wheelState.resetSelection) {
                var item = (wheelState.childWheel as WheelView).getCurrentItem()
                if (item >= ((wheelState.childItems as List<*>)[index] as List<*>).size - 1) {
                    item = ((wheelState.childItems as List<*>)[index] as List<*>).size - 1
                }
                currentItem = item
            } else {
                currentItem = 0
            }
            (wheelState.childWheel as WheelView).setAdapter(
                ListWheelAdapter((wheelState.childItems as List<*>)[index] as List<*>, 24)
            )
            (wheelState.childWheel as WheelView).setCurrentItem(currentItem)
            // The next level is refreshed through childListener only when grandchild items exist.
            if (wheelState.grandchildItems as List<*>? != null) {
                (wheelState.childListener as ObjectWrapper).onItemSelected(currentItem)
            }
        }
    }

    /**
     * Outside edit mode a non-editor view takes the root's current focus; otherwise the view
     * requests focus itself. With no focus the content view is used, and the FocusRunnable is
     * posted only if that view has window focus.
     */
    fun focusView() {
        val hostView = target as View?
        if (hostView == null) {
            return
        }
        val view = if (!hostView.isInEditMode &&
            !hostView.onCheckIsTextEditor()
        ) {
            hostView.rootView.findFocus()
        } else {
            hostView.requestFocus()
            hostView
        }
        var view1 = view
        if (view == null) {
            view1 = hostView.rootView.findViewById<View>(android.R.id.content)
        }
        if (view1 != null && view1.hasWindowFocus()) {
            view1.post(FocusRunnable(view1, 0))
        }
    }

    /**
     * Clears every preference key while holding both this object's monitor and the LoadingCounter
     * lock; apply commits in memory and writes to disk asynchronously.
     */
    @Synchronized
    fun clearPreferences() {
        val storage = target as LoadingCounter
        val lock = storage.lock
        lock.lock()
        try {
            val edit = storage.preferences.edit()
            edit.clear()
            edit.apply()
        } finally {
            lock.unlock()
        }
    }

    fun hideKeyboard() {
        // A null target does nothing; the view's window token selects the window whose keyboard is
        // hidden.
        val v = target as View?
        if (v != null) {
            val imm = v.context.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    /**
     * Scales by f around (f2, f3), then translates by (f4, f5), and applies the matrix. At or
     * above maxScale only f below 1 passes, so zooming out always works, e.g. at the limit 1.2 is
     * ignored but 0.8 applies.
     */
    fun setZoomMatrix(
        f: Float,
        f2: Float,
        f3: Float,
        f4: Float,
        f5: Float
    ) {
        val preference = target as ZoomAttacher?
        if (preference!!.currentScale() < preference.maxScale || f < 1.0f) {
            preference.matrix.postScale(f, f, f2, f3)
            preference.matrix.postTranslate(f4, f5)
            preference.applyMatrix()
        }
    }
}
