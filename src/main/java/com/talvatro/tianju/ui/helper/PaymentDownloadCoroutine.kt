/*
 * Writes a data URL to Downloads on the IO dispatcher, then shows a started or failed toast back
 * on the caller's context. The finally block clears downloading on every outcome, so another
 * download can begin afterwards.
 */
package com.talvatro.tianju.ui.helper

import app.cover.AppUtils
import com.talvatro.tianju.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

suspend fun PaymentDownloadHelper.saveDataUrl(data: String, fileName: String) {
    try {
        val saved = withContext(Dispatchers.IO) {
            SaveDataUrlAction(this@saveDataUrl, data, fileName).save()
        }
        AppUtils.showToast(
            activity.getString(if (saved) R.string.payment_download_started else R.string.payment_download_failed)
        )
    } catch (e: CancellationException) {
        // Rethrown so cancelling the coroutine stops it rather than showing a download error.
        throw e
    } catch (e: Exception) {
        showError()
    } finally {
        downloading = false
    }
}
