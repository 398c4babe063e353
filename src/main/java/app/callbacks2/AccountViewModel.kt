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

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.api.ApiClient
import app.cover.AppUtils
import app.player.MultiActionLambda
import com.talvatro.tianju.network.bean.AppUpdateInfoBean
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.ConfigInfoBean
import com.talvatro.tianju.network.bean.CreatorApplicationBean
import com.talvatro.tianju.network.bean.DetectLanguageBean
import com.talvatro.tianju.network.bean.RevenueDataBean
import com.talvatro.tianju.network.bean.UploadFileBean
import com.talvatro.tianju.network.bean.VideoAssetsBean
import com.talvatro.tianju.network.bean.VideoSeriesTagBean
import java.io.File
import java.net.URLConnection
import java.util.Locale
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import request.RequestHelper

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

    // The app-wide requests many screens share through this view model: language detection, the
    // registration locales, the setup languages, the popups, the app update, the splash images and
    // image uploads. ResultObserverLambda posts each result into its holder below; screens observe
    // the same holders under the names they know them by.

    /** The language and currency the server detected for this device. */
    val detectResult = MutableLiveData<DetectLanguageBean>()
    val detectFailure = MutableLiveData<Unit>()

    /** The week-update dates (never null). */
    val currencyList = MutableLiveData<List<*>>()
    val currencyListFailed = MutableLiveData<Unit>()

    /** The registration locales (countries with their language and phone code), never null. */
    val localeList = MutableLiveData<List<*>>()

    /** The popups to show on the index screen, never null. */
    val optionList = MutableLiveData<List<*>>()

    /** The languages the app can be set to, never null, and the signal that loading them failed. */
    val itemList = MutableLiveData<List<*>>()
    val itemListFailed = MutableLiveData<Unit>()

    /** The latest app version, for the update popup. */
    val appUpdate = MutableLiveData<AppUpdateInfoBean?>()

    /** The address a code was sent to, and the signal that sending it failed. */
    val emailCodeSent = MutableLiveData<String>()
    val emailCodeFailed = MutableLiveData<Unit>()

    /** The splash images, null when the server sent none, and true when loading them failed. */
    val historyList = MutableLiveData<List<*>?>()
    val historyFailed = MutableLiveData<Boolean>()

    /** The signal that an image upload (uploadImage) failed; its result goes to uploadResult. */
    val uploadFailed = MutableLiveData<Unit>()

    // The names the screens observe these holders by.
    val configData: MutableLiveData<List<*>> get() = localeList
    val codeResult: MutableLiveData<List<*>> get() = localeList
    val languageData: MutableLiveData<List<*>> get() = itemList
    val regionData: MutableLiveData<Unit> get() = itemListFailed
    val setupOptions: MutableLiveData<List<*>> get() = itemList
    val setupState: MutableLiveData<Unit> get() = itemListFailed
    // The setup screen reads the language list as setupStateLiveData and the detected language as
    // setupOptionsLiveData.
    val setupOptionsLiveData: MutableLiveData<DetectLanguageBean> get() = detectResult
    val setupStateLiveData: MutableLiveData<List<*>> get() = itemList
    val userLiveData: MutableLiveData<AppUpdateInfoBean?> get() = appUpdate
    val pageLiveData: MutableLiveData<List<*>> get() = optionList
    val configEvent: MutableLiveData<DetectLanguageBean> get() = detectResult
    val launchEvent: MutableLiveData<List<*>?> get() = historyList
    val loadingEvent: MutableLiveData<Unit> get() = detectFailure
    val errorEvent: MutableLiveData<Boolean> get() = historyFailed
    val uploadError: MutableLiveData<Unit> get() = uploadFailed
    val userInfoResult: MutableLiveData<UploadFileBean?> get() = uploadResult
    val appStatusResult: MutableLiveData<Unit> get() = uploadFailed
    val accountLiveData: MutableLiveData<UploadFileBean?> get() = uploadResult
    val accountStatusLiveData: MutableLiveData<Unit> get() = uploadFailed
    val uploadFailure: MutableLiveData<Unit> get() = uploadFailed

    /** The address of each uploaded image. */
    val uploadSuccess: LiveData<String?> = uploadResult.map { it?.url }

    /** Loads the registration locales into localeList. */
    fun loadConfig() {
        RequestHelper.launchRequest(
            this,
            { ApiClient.service().getLocales() },
            ResultObserverLambda(this, 4),
            MessageHandler.DEFAULT,
        )
    }

    /** Loads the languages into itemList; a failure signals itemListFailed. */
    fun loadLanguages() {
        RequestHelper.launchRequest(
            this,
            { ApiClient.service().getLanguageList() },
            ResultObserverLambda(this, 6),
            ResultObserverLambda(this, 7),
        )
    }

    /**
     * Asks the server which language this device gets: the result goes to detectResult, a failure
     * signals detectFailure (the splash and setup screens wait on one of the two).
     */
    fun hideLoading() {
        RequestHelper.launchRequest(
            this,
            { ApiClient.service().detectLanguage() },
            ResultObserverLambda(this, 0),
            ResultObserverLambda(this, 1),
        )
    }

    open fun refresh() = loadLanguages()

    fun loadCountryCodes() = loadConfig()

    fun loadSetupOptions() = loadLanguages()

    fun fetchLanguageOptions() = loadLanguages()

    // Config values the server keeps per key (page addresses, the share link, contact details).

    /** The value of the config key last asked for by load or fetchConfigUrl, e.g. a page address. */
    val configUrl = MutableLiveData<String?>()

    /** Posted once such a load has ended, whether it succeeded or not. */
    val configLoaded = MutableLiveData<Unit>()

    /** The signal that such a load failed. */
    val configFailed = MutableLiveData<Unit>()

    val firstLiveData: MutableLiveData<String?> get() = configUrl
    val secondLiveData: MutableLiveData<Unit> get() = configLoaded
    val configValue: MutableLiveData<ServiceEvent> get() = eventLiveData
    val shareLiveData: MutableLiveData<ServiceEvent> get() = eventLiveData

    /** Loads the value of configKey into configUrl; a failure shows its message. */
    fun load(configKey: String) {
        launchRequest(
            requestBlock = { ApiClient.getService().queryConfig(configKey) },
            successBlock = { value ->
                configUrl.value = value
                configLoaded.value = Unit
            },
            errorBlock = { message ->
                if (message.isNotBlank()) AppUtils.showToast(message)
                configLoaded.value = Unit
                configFailed.value = Unit
            },
            mode = RequestScope.Global,
        )
    }

    fun fetchConfigUrl(configKey: String) = load(configKey)

    // The value of a key as a (key, value) event in eventLiveData.
    fun fetchConfig(configKey: String) = saveConfig(configKey)
    fun requestShareUrl(configKey: String) = saveConfig(configKey)
    fun trackPageView(configKey: String) = saveConfig(configKey)

    /** Uploads the image at path as the form's "file" part; the result goes to uploadResult. */
    fun uploadImage(path: String) {
        val file = File(path)
        val mediaType = (URLConnection.guessContentTypeFromName(file.name) ?: "*/*").toMediaTypeOrNull()
        val part = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody(mediaType))
        RequestHelper.launchRequest(
            this,
            { ApiClient.service().uploadFile(part) },
            ResultObserverLambda(this, 13),
            ResultObserverLambda(this, 14),
        )
    }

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
            requestBlock = { ApiClient.getService().queryConfig(configKey) },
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
