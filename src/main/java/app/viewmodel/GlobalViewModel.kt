package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.api.ApiClient
import app.callbacks2.BaseViewModel
import app.callbacks2.MessageHandler
import app.callbacks2.ResultObserverLambda
import com.talvatro.tianju.network.bean.AppUpdateInfoBean
import com.talvatro.tianju.network.bean.DetectLanguageBean
import com.talvatro.tianju.network.bean.UploadFileBean
import java.io.File
import java.net.URLConnection
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import request.RequestHelper

/**
 * The app-wide requests many screens share (the "common request model"): language detection,
 * the registration locales, the setup languages, the popups, the app update, the splash images and
 * image uploads. ResultObserverLambda posts each result into its holder below; screens observe
 * the same holders under the names they know them by.
 */
class GlobalViewModel : BaseViewModel() {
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

    /** The stored file of the last upload, and the signal that an upload failed. */
    val uploadResult = MutableLiveData<UploadFileBean?>()
    val uploadFailed = MutableLiveData<Unit>()

    // The names the screens observe these holders by.
    val configData: MutableLiveData<List<*>> get() = localeList
    val languageData: MutableLiveData<List<*>> get() = itemList
    val regionData: MutableLiveData<Unit> get() = itemListFailed
    val setupOptions: MutableLiveData<List<*>> get() = itemList
    val setupState: MutableLiveData<Unit> get() = itemListFailed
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

    /** The address of each uploaded file. */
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

    fun loadSetupOptions() = loadLanguages()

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
}
