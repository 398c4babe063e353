/*
 * Turns one untyped request result into an update on a GlobalViewModel. The branch number fixed at
 * construction picks which of its holders gets the value. Success branches cast the value to a
 * bean or list. Null lists become empty lists, except in branch 11. Failure branches cast the
 * value to String first, so a value of another type throws before any failure holder is signalled.
 */
package app.viewmodel

import app.cover.AppUtils
import app.cover.AppUtils as PrefsHolder
import com.talvatro.tianju.network.bean.AppUpdateInfoBean
import com.talvatro.tianju.network.bean.DetectLanguageBean
import com.talvatro.tianju.network.bean.UploadFileBean

/**
 * One instance serves one branch, so a caller builds a separate instance for each success or
 * failure path.
 */
class ResultDispatchLambda(val owner: GlobalViewModel, val branch: Int) : ((Any?) -> Any) {

    /**
     * The cast is checked per branch, and the result is always Unit.
     */
    override operator fun invoke(p1: Any?): Any {
        // branch selects which result handler this instance runs
        when (branch) {
            0 -> {
                owner.run {
                    val it = p1 as DetectLanguageBean?
                    if (it != null) {
                        // A currency of " USD " is trimmed to "USD" and stored. An all-space
                        // currency trims to empty and is skipped.
                        it.currency?.trim()?.toString()?.takeIf { it.isNotEmpty() }?.let {
                            // reads PrefsHolder's lazy field before storing the currency
                            PrefsHolder.lazyStore
                            AppUtils.putString("locale_detected_currency", it)
                        }
                        // The detected bean is still forwarded when its currency is missing or
                        // blank.
                        owner.detectedLanguage.l(it)
                    } else {
                        owner.detectLanguageFailed.l(Unit)
                    }
                }
            }
            // The message is cast but not used. Only the failure holder is signalled.
            1 -> {
                owner.run {
                    p1 as String
                    owner.detectLanguageFailed.l(Unit)
                }
            }
            2 -> {
                owner.run {
                    // A null list arrives here as an empty list, so listData never receives null.
                    owner.listData.l((p1 as List<String?>?).orEmpty())
                }
            }
            3 -> {
                owner.run {
                    p1 as String
                    owner.listDataFailed.l(Unit)
                }
            }
            4 -> {
                owner.run {
                    owner.items.l((p1 as List<String?>?).orEmpty())
                }
            }
            5 -> {
                owner.run {
                    owner.records.l((p1 as List<String?>?).orEmpty())
                }
            }
            6 -> {
                owner.run {
                    owner.entries.l((p1 as List<String>?).orEmpty())
                }
            }
            7 -> {
                owner.run {
                    p1 as String
                    owner.loadFailed.l(Unit)
                }
            }
            8 -> {
                owner.run {
                    owner.appUpdateInfo.l(p1 as AppUpdateInfoBean?)
                }
            }
            9 -> {
                owner.run {
                    val it = p1 as String?
                    if (it.isNullOrBlank()) {
                        owner.textResultFailed.l(Unit)
                    } else {
                        owner.textResult.l(it)
                    }
                }
            }
            // The message is shown to the user before the failure holder is signalled.
            10 -> {
                owner.run {
                    AppUtils.showMessage(p1 as String)
                    owner.textResultFailed.l(Unit)
                }
            }
            11 -> {
                owner.run {
                    // Unlike the other list branches, a null list is passed on unchanged.
                    owner.results.l(p1 as List<String>?)
                }
            }
            12 -> {
                owner.run {
                    p1 as String
                    // This failure is signalled with true rather than Unit.
                    owner.resultsFailed.l(true)
                }
            }
            13 -> {
                owner.run {
                    owner.uploadFileResult.l(p1 as UploadFileBean?)
                }
            }
            else -> {
                // Branch 14 and above, and any negative branch, end here.
                owner.run {
                    AppUtils.showMessage(p1 as String)
                    owner.uploadFileFailed.l(Unit)
                }
            }
        }
        return Unit
    }
}
