/*
 * Implements several unrelated callbacks on one object, and each callback casts the shared
 * receiver to the type it needs. Profile-install results expect a ProfileInstallReceiver, the
 * OkHttp callbacks a ContentViewModel, the progress-bar callbacks a DramaDetailsActivity, and
 * grouping a Sequence. A callback whose receiver type does not match throws ClassCastException.
 * Install results are logged and set back on the receiver, HTTP results are parsed into LiveData,
 * and bar moves update a time label or seek the player.
 */
package app.callbacks2

import android.os.RemoteException
import android.util.Log
import androidx.profileinstaller.ProfileInstallReceiver
import app.cover.AppUtils
import app.playback.PlayerHolder
import app.series.ui.SeriesCard
import viewsupport.Observer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.ui.activity.DramaDetailsActivity
import com.talvatro.tianju.ui.view.ExpandableVideoProgressBar
import androidx.profileinstaller.ProfileInstaller
import java.io.IOException
import java.io.Serializable
import java.util.ArrayDeque
import org.json.JSONObject
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ResultCallbackHandler(val receiver: Any?) : ProfileInstaller.DiagnosticsCallback, Callback,
        Observer, Grouping<Any?, Any?> {

    /**
     * The no-argument form supplies an empty ArrayDeque as the receiver.
     */
    constructor() : this(ArrayDeque<Any>())

    override fun onResultReceived(resultCode: Int, diagnostic: Any?) {
        // Maps the code to its name for logging, so 9 or any unlisted code gives an empty message.
        val msg = when (resultCode) {
            1 ->
                "RESULT_INSTALL_SUCCESS"

            2 ->
                "RESULT_ALREADY_INSTALLED"

            3 ->
                "RESULT_UNSUPPORTED_ART_VERSION"

            4 ->
                "RESULT_NOT_WRITABLE"

            5 ->
                "RESULT_DESIRED_FORMAT_UNSUPPORTED"

            6 ->
                "RESULT_BASELINE_PROFILE_NOT_FOUND"

            7 ->
                "RESULT_IO_EXCEPTION"

            8 ->
                "RESULT_PARSE_EXCEPTION"

            10 ->
                "RESULT_INSTALL_SKIP_FILE_SUCCESS"

            11 ->
                "RESULT_DELETE_SKIP_FILE_SUCCESS"

            else ->
                ""
        }
        // Failure codes log at error level and all others at debug level, and afterwards the code
        // is set as the receiver broadcast's result.
        when (resultCode) {

            // failure results carry the exception as their diagnostic
            6, 7, 8 ->
                Log.e("ProfileInstaller", msg, diagnostic as Throwable?)

            else -> {
                Log.d("ProfileInstaller", msg)
            }
        }

        (receiver as ProfileInstallReceiver).setResultCode(resultCode)
    }

    override fun onDraggingChanged(flag: Boolean) {
    }

    override fun onDiagnosticReceived(code: Int, data: Any?) {
        // Only the compressed-profile diagnostic is logged, and other codes are ignored.
        if (code == ProfileInstaller.DIAGNOSTIC_PROFILE_IS_COMPRESSED) h()
    }

    fun h() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun onFailure(call: Call, e: IOException) {
        val viewModel = receiver as ContentViewModel
        val errorMsg = e.message ?: ""
        viewModel.commentsLiveData.postValue(errorMsg)
    }

    /**
     * Errors go to commentsLiveData and page rows go to pageLiveData. For example, HTTP 200 with
     * {"code":500,"msg":"busy"} posts "busy", and a missing code field reads as 0, which also
     * fails.
     */
    override fun onResponse(call: Call, response: Response) {
        val viewModel = receiver as ContentViewModel
        try {
            if (!response.isSuccessful)
                throw IllegalStateException("HTTP ${response.code}")
            val body = response.body?.string() ?: ""
            val resp = JSONObject(body)
            val code = resp.optInt("code")
            if (code != 200) {
                val msg = resp.optString("msg")
                throw IllegalStateException(msg)
            }
            // The anonymous TypeToken subclass keeps the generic argument that erasure would drop,
            // so Gson builds SeriesListBean rows.
            val type = object : TypeToken<BasePageResponse<SeriesListBean>>() {}.type
            val pageResponse = Gson().fromJson<BasePageResponse<SeriesListBean>>(
                resp.optString("data"), type
            )
            viewModel.pageLiveData.postValue(pageResponse.rows)
        } catch (e: Exception) {
            viewModel.commentsLiveData.postValue(e.message ?: "")
        } finally {
            // Closes the response on every path, whether parsing succeeded or threw.
            response.use {/* close */ }
        }
    }

    override fun onProgressChanged(
        seekBar: ExpandableVideoProgressBar,
        progress: Int
    ) {
        val activity = receiver as DramaDetailsActivity
        // Formats the raw progress value so the label follows the bar as it moves.
        val timeText = AppUtils.formatDuration(progress)
        activity.binding.progressTimeText.text = timeText
    }

    override fun onStartTrackingTouch(seekBar: ExpandableVideoProgressBar) {
    }

    override fun onStopTrackingTouch(seekBar: ExpandableVideoProgressBar) {
        // Dragging only updates the time label. The seek happens here, on release, to where the
        // bar was let go.
        val seekPos = seekBar.getProgress()
        try {
            // When PlayerHolder.player is null, nothing seeks, and a RemoteException is printed,
            // not rethrown.
            PlayerHolder.player?.seekTo(seekPos)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    override fun sourceIterator(): Iterator<Any?> {
        // Supplies the elements to group, so the receiver must be a Sequence.
        return (receiver as Sequence<*>).iterator()
    }

    override fun keyOf(element: Any?): Any? {
        // Keys each element by its section's layout, so every element must be a SeriesCard.
        return (element as SeriesCard).section.layout
    }
}
