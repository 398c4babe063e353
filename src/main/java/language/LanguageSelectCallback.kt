package language

import app.viewmodel.RecordViewModel
import com.talvatro.tianju.network.bean.UserInfoBean

/**
 * Success of RecordViewModel.loadInitialData: posts the signed-in user's profile, then runs the
 * caller's completion hook. kind is the caller's slot for this callback.
 */
class LanguageSelectCallback(
    private val kind: Int,
    private val viewModel: RecordViewModel,
    private val onComplete: () -> Any?,
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        viewModel.inviteCodeResult.postValue(result as UserInfoBean?)
        onComplete()
    }
}
