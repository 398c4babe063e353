/*
 * Keeps one F_2 field per kind of result and fills those fields from service calls. Each load
 * method gives launchRequest three things: a suspend request, a success block that passes the
 * response to one field, and an error block that either passes the message to errorMessage or
 * drops it. Fields can be shared, so configList receives results from both loadConfigList and
 * loadConfig. uploadFile is the only method that does work before the request: it builds a
 * multipart part from a local file, and its header checks can throw synchronously before
 * launchRequest is reached.
 */
package app.callbacks2

import androidx.lifecycle.F_2
import app.api.ApiClient
import app.cover.AppUtils
import app.player.MultiActionLambda
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.ConfigInfoBean
import com.talvatro.tianju.network.bean.CreatorApplicationBean
import com.talvatro.tianju.network.bean.RevenueDataBean
import com.talvatro.tianju.network.bean.UploadFileBean
import com.talvatro.tianju.network.bean.VideoAssetsBean
import com.talvatro.tianju.network.bean.VideoSeriesTagBean
import java.io.File
import java.util.Locale

class AccountViewModel : BaseViewModel() {
    val configList = F_2<List<ConfigInfoBean>>()
    val tagList = F_2<List<VideoSeriesTagBean>>()
    val pageResponse = F_2<BasePageResponse<*>>()
    val saveResult = F_2<Unit>()
    private val userInfo = F_2<Any?>()
    val applicationResult = F_2<CreatorApplicationBean?>()
    val revenueData = F_2<RevenueDataBean>()
    val successFlag = F_2<Boolean>()
    val errorMessage = F_2<String>()
    val progress = F_2<Int>()
    val status = F_2<Pair<Boolean, String>>()
    val refreshState = F_2<Any?>()
    val uploadResult = F_2<BaseResponse<UploadFileBean>?>()
    val deleteResult = F_2<Unit>()
    val updateResult = F_2<Unit>()
    val pageCount = F_2<Int>()
    val draftState = F_2<Any?>()
    val detail = F_2<VideoAssetsBean>()

    fun loadConfigList() {
        launchRequest(
            requestBlock = { ApiClient.getService().getConfigList() },
            successBlock = { configList.l(it) },
            errorBlock = { errorMessage.l(it) }
        )
    }

    /**
     * Failures are dropped by the empty error block, so neither tagList nor errorMessage receives
     * anything when the request fails.
     */
    fun loadTags() {
        launchRequest(
            requestBlock = { ApiClient.getService().getVideoSeriesTags() },
            successBlock = { tagList.l(it) },
            errorBlock = {}
        )
    }

    fun loadRevenue() {
        launchRequest(
            requestBlock = { ApiClient.getService().getRevenueData() },
            successBlock = { revenueData.l(it) },
            errorBlock = { errorMessage.l(it) }
        )
    }

    /**
     * Writes the result for configKey into the same configList that loadConfigList fills.
     */
    fun loadConfig(configKey: String) {
        launchRequest(
            requestBlock = { ApiClient.getService().queryConfig(configKey) },
            successBlock = { configList.l(it) },
            errorBlock = { errorMessage.l(it) }
        )
    }

    /**
     * Success is handled by a MultiActionLambda built from 5, this view model and the key, while
     * errors are ignored by the empty block.
     */
    fun saveConfig(configKey: String) {
        launchRequest(
            requestBlock = { ApiClient.getService().setConfig(configKey) },
            successBlock = MultiActionLambda(5, this, configKey),
            errorBlock = {}
        )
    }

    /**
     * Uploads the file at filePath as one multipart part. The response, possibly null, goes to
     * uploadResult, and failures go to errorMessage.
     */
    fun uploadFile(filePath: String) {
        val file = File(filePath)
        val fileName = file.name
        val dotIndex = fileName.lastIndexOf(".")
        var mimeType: String? = "*/*"
        if (dotIndex >= 0) {
            val extension = fileName.substring(dotIndex, fileName.length).lowercase(Locale.getDefault())
            if (extension != "") {
                // Looks the extension up in the MIME table; the last match wins.
                for (i in 0 until 63) {
                    val table = AppUtils.mimeTypeTable
                    if (extension == table[i][0]) {
                        mimeType = table[i][1]
                    }
                }
            }
        }
        // mediaType is null only when mimeType is null; otherwise the type string is passed to
        // e_2.t.
        val mediaType = mimeType?.let { com.bumptech.glide.e_2.t(it) }
        val requestBody = c6.I_2(mediaType, file, 0)

        // Builds the multipart form-data part for the file.
        val partFileName: String? = file.name
        // The disposition starts as form-data; name= followed by the field name "file", then ";
        // filename=" and the file name, each passed through l6.d_2.d.
        val disposition = StringBuilder("form-data; name=")
        l6.d_2.d(disposition, "file")
        if (partFileName != null) {
            disposition.append("; filename=")
            l6.d_2.d(disposition, partFileName)
        }
        val headersBuilder = c6.u_2()
        headersBuilder.d("Content-Disposition", disposition.toString())
        val headers = headersBuilder.e()
        // If either header is present, the method throws IllegalArgumentException before any
        // request is launched.
        if (headers.a("Content-Type") != null) {
            throw IllegalArgumentException("Unexpected header: Content-Type")
        }
        if (headers.a("Content-Length") != null) {
            throw IllegalArgumentException("Unexpected header: Content-Length")
        }
        // Pairs the headers with the request body built above, and the request lambda captures the
        // resulting part.
        val part = c6.B_2(headers, requestBody)
        launchRequest(
            requestBlock = { ApiClient.getService().uploadFile(part) },
            successBlock = { uploadResult.l(it) },
            errorBlock = { errorMessage.l(it) }
        )
    }
}
