/*
 * Acts as the success and failure callbacks for AccountViewModel requests, with the variant
 * choosing the branch. Most pairs are adjacent: an even variant posts the typed result and the
 * next odd one posts a failure signal. Results are cast to the expected type, and a mismatch
 * throws ClassCastException. Apart from that, only variant 0 writes outside the view model, by
 * storing a detected currency through AppUtils.
 */
package app.callbacks2

import com.talvatro.tianju.network.bean.AppUpdateInfoBean
import com.talvatro.tianju.network.bean.DetectLanguageBean
import com.talvatro.tianju.network.bean.UploadFileBean
import app.cover.AppUtils

class ResultObserverLambda(
    private val viewModel: AccountViewModel,
    private val variant: Int,
) : Function1<Any?, Unit> {

    override fun invoke(result: Any?) {
        when (variant) {

            0 -> {
                val bean = result as DetectLanguageBean?
                if (bean == null) {
                    viewModel.detectFailure.postValue(Unit)
                } else {
                    // The currency is trimmed, and a blank result counts as absent. For example, "
                    // EUR " is stored as "EUR", while "  " stores nothing.
                    val currency = bean.currency?.trim()?.takeIf { it.isNotEmpty() }
                    if (currency != null) {
                        // Reads the holder's lazy field before the currency is stored.
                        AppUtils.lazyStore
                        AppUtils.putString("locale_detected_currency", currency)
                    }
                    // The bean is posted whether or not a currency was stored.
                    viewModel.detectResult.postValue(bean)
                }
            }
            1 -> {
                viewModel.detectFailure.postValue(Unit)
            }
            2 -> {
                val list = result as List<*>?
                viewModel.currencyList.postValue(list ?: emptyList<Any?>())
            }
            3 -> {
                viewModel.currencyListFailed.postValue(Unit)
            }
            4 -> {
                val list = result as List<*>?
                viewModel.localeList.postValue(list ?: emptyList<Any?>())
            }
            5 -> {
                val list = result as List<*>?
                viewModel.optionList.postValue(list ?: emptyList<Any?>())
            }
            6 -> {
                val list = result as List<*>?
                viewModel.itemList.postValue(list ?: emptyList<Any?>())
            }
            7 -> {
                viewModel.itemListFailed.postValue(Unit)
            }
            8 -> {
                viewModel.appUpdate.postValue(result as AppUpdateInfoBean?)
            }
            9 -> {
                // A null or blank text counts as a failed send, the same as the error variant.
                val text = result as String?
                if (!text.isNullOrBlank()) {
                    viewModel.emailCodeSent.postValue(text)
                } else {
                    viewModel.emailCodeFailed.postValue(Unit)
                }
            }
            10 -> {
                // The cast is non-null, so a null message throws before the failure is posted.
                AppUtils.showToast(result as String)
                viewModel.emailCodeFailed.postValue(Unit)
            }
            11 -> {
                // Unlike the other list variants, a null list is posted as null, not replaced with
                // an empty one.
                viewModel.historyList.postValue(result as List<*>?)
            }
            12 -> {
                // This failure posts true, while the other failure variants post Unit.
                viewModel.historyFailed.postValue(true)
            }
            13 -> {
                viewModel.uploadResult.postValue(result as UploadFileBean?)
            }
            else -> {
                // This branch covers every variant other than 0 to 13. It expects an error
                // message, shows it and signals a failed upload.
                AppUtils.showToast(result as String)
                viewModel.uploadFailed.postValue(Unit)
            }
        }
    }
}
