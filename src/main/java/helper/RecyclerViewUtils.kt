package helper

import android.content.Context
import android.content.Intent
import android.os.Build
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.network.bean.CdKeyHistoryBean
import com.talvatro.tianju.network.bean.PlayRecordsBean
import com.talvatro.tianju.network.bean.SeriesListBean
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object RecyclerViewUtils {
    /** Gives the list its layout manager and adapter. */
    fun applyRecyclerView(recyclerView: RecyclerView, layoutManager: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>) {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    /** The same set-up under the names the lists call it by. */
    fun setup(recyclerView: RecyclerView, layoutManager: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>) =
        applyRecyclerView(recyclerView, layoutManager, adapter)

    /** A vertical linear list in the given context. */
    fun setup(recyclerView: RecyclerView, context: Context, adapter: RecyclerView.Adapter<*>) =
        applyRecyclerView(recyclerView, LinearLayoutManager(context), adapter)

    fun setupRecyclerView(recyclerView: RecyclerView, layoutManager: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>) =
        applyRecyclerView(recyclerView, layoutManager, adapter)

    fun setupRecycler(recyclerView: RecyclerView, layoutManager: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>) =
        applyRecyclerView(recyclerView, layoutManager, adapter)

    fun bindRecyclerView(recyclerView: RecyclerView, layoutManager: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>) =
        applyRecyclerView(recyclerView, layoutManager, adapter)

    fun bind(recyclerView: RecyclerView, layoutManager: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>) =
        applyRecyclerView(recyclerView, layoutManager, adapter)

    /** A byte count as the largest whole unit with one decimal: 1536 gives "1.5KB". */
    fun formatCount(bytes: Long): String {
        if (bytes < 1024) return "${bytes.coerceAtLeast(0)}B"
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = bytes / 1024.0
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit])
    }

    /** A time in milliseconds as local date and minute, e.g. "2024-05-01 18:30". */
    fun formatTime(timeMillis: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(timeMillis))

    /** dp to whole pixels at the context's density, rounding half up. */
    fun dpToPx(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Hands a downloaded APK to the package installer. From Android N the file goes through the
     * FileProvider of the given authority with read permission granted to the installer.
     */
    fun installApk(context: Context, authority: String, apkFile: File?) {
        val file = apkFile ?: return
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            FileProvider.getUriForFile(context, authority, file)
        } else {
            Uri.fromFile(file)
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        context.startActivity(intent)
    }

    /**
     * A redeemed-key record as a series row: the series it unlocked, counted as purchased, with the
     * redeem time as its creation time. Counts the record doesn't carry are zero.
     */
    fun toSeriesListBean(record: CdKeyHistoryBean): SeriesListBean = SeriesListBean(
        coverUrl = record.coverUrl.orEmpty(),
        language = "",
        seriesId = record.seriesId,
        title = record.title.orEmpty(),
        price = "",
        collectNum = 0,
        playCount = 0,
        episodeCount = 0,
        billingMode = 0,
        isCollect = false,
        isSeriesPurchased = true,
        type = record.type.orEmpty(),
        serializationStatus = "",
        createTime = record.createTime,
    )

    /**
     * A play-history record as a series row: the series it played, with its description, tags and
     * heat and its episode count. Counts and prices the record doesn't carry are zero or empty.
     */
    fun toSeriesListBean(record: PlayRecordsBean): SeriesListBean = SeriesListBean(
        coverUrl = record.coverUrl.orEmpty(),
        description = record.description,
        language = "",
        seriesId = record.seriesId,
        title = record.title.orEmpty(),
        price = "",
        collectNum = 0,
        playCount = 0,
        episodeCount = record.episodeCount,
        billingMode = 0,
        isCollect = false,
        isSeriesPurchased = false,
        type = record.type.orEmpty(),
        serializationStatus = "",
        tags = record.tags,
        heatValue = record.heatValue,
    )

    /** The list row of a redeemed-key record (the same series row). */
    fun toListItem(record: CdKeyHistoryBean): SeriesListBean = toSeriesListBean(record)
}
