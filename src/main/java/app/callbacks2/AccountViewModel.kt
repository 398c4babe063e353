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

import androidx.lifecycle.MutableLiveData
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
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

open class AccountViewModel : BaseViewModel() {
    val configList = MutableLiveData<Any?>()
    val tagList = MutableLiveData<List<VideoSeriesTagBean>>()
    val pageResponse = MutableLiveData<BasePageResponse<*>>()
    val saveResult = MutableLiveData<Unit>()
    private val userInfo = MutableLiveData<Any?>()
    val applicationResult = MutableLiveData<CreatorApplicationBean?>()
    val revenueData = MutableLiveData<RevenueDataBean>()
    val successFlag = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()
    val progress = MutableLiveData<Int>()
    val status = MutableLiveData<Pair<Boolean, String>>()
    val refreshState = MutableLiveData<Any?>()
    val uploadResult = MutableLiveData<UploadFileBean?>()
    val deleteResult = MutableLiveData<Unit>()
    val updateResult = MutableLiveData<Unit>()
    val pageCount = MutableLiveData<Int>()
    val draftState = MutableLiveData<Any?>()
    val detail = MutableLiveData<VideoAssetsBean>()

    /** The value of a config key, once loaded (see saveConfig). */
    val eventLiveData = MutableLiveData<ServiceEvent>()

    fun loadConfigList() {
        launchRequest(
            requestBlock = { ApiClient.getService().getConfigList() },
            successBlock = { configList.value = it },
            errorBlock = { errorMessage.value = it }
        )
    }

    /**
     * Failures are dropped by the empty error block, so neither tagList nor errorMessage receives
     * anything when the request fails.
     */
    fun loadTags() {
        launchRequest(
            requestBlock = { ApiClient.getService().getVideoSeriesTags() },
            successBlock = { tagList.value = it },
            errorBlock = {}
        )
    }

    fun loadRevenue() {
        launchRequest(
            requestBlock = { ApiClient.getService().getRevenueData() },
            successBlock = { revenueData.value = it },
            errorBlock = { errorMessage.value = it }
        )
    }

    /**
     * Writes the result for configKey into the same configList that loadConfigList fills.
     */
    fun loadConfig(configKey: String) {
        launchRequest(
            requestBlock = { ApiClient.getService().queryConfig(configKey) },
            successBlock = { configList.value = it },
            errorBlock = { errorMessage.value = it }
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
        val mediaType = mimeType?.toMediaTypeOrNull()
        val requestBody = file.asRequestBody(mediaType)

        // Builds the multipart form-data part for the file.
        val partFileName: String? = file.name
        // The disposition starts as form-data; name= followed by the field name "file", then ";
        // filename=" and the file name, each passed through l6.d_2.d.
        val disposition = StringBuilder("form-data; name=")
        appendQuotedString(disposition, "file")
        if (partFileName != null) {
            disposition.append("; filename=")
            appendQuotedString(disposition, partFileName)
        }
        val headersBuilder = Headers.Builder()
        headersBuilder.addUnsafeNonAscii("Content-Disposition", disposition.toString())
        val headers = headersBuilder.build()
        // If either header is present, the method throws IllegalArgumentException before any
        // request is launched.
        if (headers["Content-Type"] != null) {
            throw IllegalArgumentException("Unexpected header: Content-Type")
        }
        if (headers["Content-Length"] != null) {
            throw IllegalArgumentException("Unexpected header: Content-Length")
        }
        // Pairs the headers with the request body built above, and the request lambda captures the
        // resulting part.
        val part = MultipartBody.Part.create(headers, requestBody)
        launchRequest(
            requestBlock = { ApiClient.getService().uploadFile(part) },
            successBlock = { uploadResult.value = it },
            errorBlock = { errorMessage.value = it }
        )
    }

    // Appends key in double quotes, escaping line breaks and quotes as a form-data header needs.
    private fun appendQuotedString(builder: StringBuilder, key: String) {
        builder.append('"')
        for (ch in key) {
            when (ch) {
                '\n' -> builder.append("%0A")
                '\r' -> builder.append("%0D")
                '"' -> builder.append("%22")
                else -> builder.append(ch)
            }
        }
        builder.append('"')
    }
}
