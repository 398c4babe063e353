/*
 * One listener class serves several views of CreatorApplyActivity, and action picks the behavior.
 * Action 0 closes the screen, 1 to 3 drive optionPicker, 4 returns to step 0, 5 advances or
 * submits, and any other value delegates to handleActionClick. Actions 0, 3, 4, 5 and the default
 * report the click to Sensors autotrack, while 1 and 2 do not. Submission reads the form fields,
 * joins the non-empty referral links, and launches a CreatorApplyCall through RequestHelper.
 */
package app.ui.callbacks

import android.view.View
import android.widget.EditText
import app.callbacks2.CreatorApplyCall
import app.callbacks2.CreatorApplyViewModel
import app.callbacks2.RequestScope
import app.callbacks2.ViewModelCallback
import app.cover.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.network.param.CreatorApplyParam
import com.talvatro.tianju.ui.activity.CreatorApplyActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import request.RequestHelper

class CreatorApplyClickListener(
    val activity: CreatorApplyActivity,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                activity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            1 -> {
                activity.optionPicker?.e()
                activity.optionPicker?.a()
            }
            2 -> {
                activity.optionPicker?.a()
            }
            3 -> {
                val p = activity.optionPicker
                if (p != null) {
                    // Preselect the current option, index 2 while nothing is selected yet
                    val index = activity.selectedOptionIndex
                    p.d.d = if (index < 0) 2 else index
                    p.d()
                }
                activity.optionPicker?.h()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            4 -> {
                activity.showStep(0)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            5 -> {
                activity.apply {
                    // On step 0 a click advances only when validateStep(true) passes; on any later
                    // step the same click submits.
                    if (currentStep == 0) {
                        if (validateStep(true)) showStep(1)
                    } else {
                        // isSubmitting is set before launching, so further clicks are ignored
                        // while it stays true.
                        if (isSubmitting || !validateStep(true)) {
                            return@apply
                        }
                        val binding = this.binding
                        val realName = binding.etRealName.text?.toString()?.trim().orEmpty()
                        val idNumber = binding.etIdNumber.text?.toString()?.trim().orEmpty()
                        // Each link row's text is trimmed and empty ones are dropped; rows "a", "
                        // " and "b " produce "a,b" once joined.
                        val proofLinks = linkItemViews.mapNotNull { item ->
                            item.findViewById<EditText>(R.id.et_referral_link).text?.toString()?.trim()
                                ?.takeIf { it.isNotEmpty() }
                        }
                        // At least one referral link is required; without one, a toast appears and
                        // no request is sent.
                        if (proofLinks.isEmpty()) {
                            AppUtils.showToast(getString(R.string.creator_apply_link_required))
                            return@apply
                        }
                        isSubmitting = true
                        showLoading()
                        // The cast expects viewModelLazy to hold a CreatorApplyViewModel, which
                        // also receives both callbacks, with codes 6 and 7.
                        val viewModel = viewModelLazy.value as CreatorApplyViewModel
                        RequestHelper.launchRequest(
                            viewModel,
                            CreatorApplyCall(
                                CreatorApplyParam(
                                    realName,
                                    getOptionValue(selectedOptionIndex),
                                    idNumber,
                                    proofLinks.joinToString(","),
                                    (binding.etFacebook as EditText).text?.toString()?.trim().orEmpty(),
                                    (binding.etInstagram as EditText).text?.toString()?.trim().orEmpty(),
                                    binding.etTelegram.text?.toString()?.trim().orEmpty(),
                                    binding.etYoutube.text?.toString()?.trim().orEmpty()
                                )
                            ),
                            ViewModelCallback(viewModel, 6),
                            ViewModelCallback(viewModel, 7),
                            RequestScope.Global
                        )
                    }
                }
                // return@apply leaves only the apply block, so the click is tracked even when
                // validation fails or submission is skipped.
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                // Every action value other than 0 to 5 goes to the activity's shared handler.
                CreatorApplyActivity.handleActionClick(activity)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
