/*
 * Gathers several callback implementations in one open class: profile-installer results are logged
 * by code, bitmaps are handed out new and recycled on release with nothing kept for reuse, and
 * barcodes are encoded by a writer picked from the format. The other callbacks do nothing and
 * resolveFile returns null, so calls through those interfaces have no effect here.
 */
package app.login

import com.lxj.xpopup.core.PopupInfo
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import app.animation.AnimatorHolder
import app.barcode.encoder.AztecWriter
import app.barcode.format.FormatResolver
import app.barcode.model.BitMatrix
import app.barcode.writer.BarcodeWriter
import app.barcode.writers.CodeWriter
import app.barcode.writers.QrWriter
import app.barcode.writers.UpcAWriter
import app.download.DownloadManager
import app.episode.EpisodeIntents
import app.player.ObjectWrapper
import app.util.listener.Listener
import app.util.pool.PoolCallback
import app.util.profile.ProfileCallback
import com.talvatro.tianju.ui.popup.LoginTipsDialog
import com.lxj.xpopup.core.BasePopupView
import java.io.File
import java.io.Serializable
import java.security.MessageDigest
import java.util.EnumMap

open class LoginTipsLauncher : CardRedeemViewModel, Listener, BarcodeWriter, PoolCallback,
    ProfileCallback {
    override fun onStatusChanged(resultCode: Int) {
    }

    override fun onLoadCompleted(model: ActivitySignInGiftBinding?, target: AnimatorHolder?) {
    }

    override fun resolveFile(model: ActivitySignInGiftBinding?): File? {
        return null
    }

    override fun logInstallResult(resultCode: Int, throwable: Serializable?) {
        // Maps the code to its constant name; 9 and any unlisted code give an empty message, e.g.
        // code 9 logs an empty string at debug level.
        val msg = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Codes 6, 7 and 8 are the failures, logged at error level with their cause; the cast
        // needs throwable to be a Throwable or null, anything else throws ClassCastException.
        if (
            resultCode == 6
            || resultCode == 7
            || resultCode == 8
        ) {
            Log.e("ProfileInstaller", msg, throwable as Throwable?)
        } else {
            Log.d("ProfileInstaller", msg)
        }
    }

    override fun updateDigest(
        data: ByteArray,
        offset: Any?,
        varargs: MessageDigest
    ) {

    }

    override fun logCompressedProfile() {
        val msg = "DIAGNOSTIC_PROFILE_IS_COMPRESSED"
        Log.d("ProfileInstaller", msg)
    }

    override fun onReset() {
    }

    /**
     * No pooling: each request allocates a new bitmap of the asked size and config, so
     * obtainBitmap and getDirtyBitmap behave alike.
     */
    override fun obtainBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    override fun getDirtyBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    /**
     * Recycles instead of storing, so the bitmap must not be drawn or read after release.
     */
    override fun releaseBitmap(bitmap: Bitmap) {
        bitmap.recycle()
    }

    override fun encodeBarcode(contents: String, format: Int,width: Int,height: Int,map: EnumMap<*, *>?): BitMatrix {

        // FormatResolver turns the format into an index; indices 9, 12, 13 and any above 15 have
        // no writer and throw. E.g. index 4 gives CodeWriter(1), index 8 gives CodeWriter(0).
        val writer: BarcodeWriter = when (FormatResolver.toIndex(format)) {
            0 -> AztecWriter()
            1 -> QrWriter()
            2 -> CodeWriter(2)
            3 -> CodeWriter(3)
            4 -> CodeWriter(1)
            5 -> DownloadManager(1)
            6 -> UpcAWriter(1)
            7 -> UpcAWriter(0)
            8 -> CodeWriter(0)
            10 -> DownloadManager(5)
            11 -> EpisodeIntents(6)
            14 -> ObjectWrapper(4)
            15 -> UpcAWriter(2)
            else -> throw IllegalArgumentException(
                "No encoder available for format " + kotlin.collections.a_2.y(
                    format
                )
            )
        }
        // Delegates with the same arguments, so the chosen writer receives the original format,
        // not the index.
        return writer.encodeBarcode(contents, format,width,height,map)
    }
}
