/*
 * Runs a DownloadSaveBlock, built from the activity and both item lists, on the IO dispatcher and
 * suspends until it ends. It then shows a success toast and clears the activity's selection.
 */
package app.ui.callbacks

import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.MyDownloadActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.cover.AppUtils

public class DownloadSaveCoroutine(
    public val activity: MyDownloadActivity,
    public val selectedItems: List<*>,
    public val pendingItems: List<*>
) : suspend (CoroutineScope) -> Unit {

    public override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO, DownloadSaveBlock(this.activity, this.selectedItems, this.pendingItems, null))
        // Reached only when the block returns normally; if it throws, no toast is shown and the
        // selection stays as it was.
        val string = this.activity.getString(R.string.download_save_success)
        AppUtils.showToast(string)
        this.activity.clearSelection()
    }
}
