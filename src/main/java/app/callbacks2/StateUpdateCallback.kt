/*
 * A result callback whose fixed index, chosen at construction, decides which UserViewModel value
 * it updates when invoked. Branches that show a toast treat p1 as a message and set their value to
 * false. The other branches set true and ignore p1, except index 7, which stores a LoginBean.
 */
package app.callbacks2

import com.talvatro.tianju.network.bean.LoginBean
import app.cover.AppUtils

class StateUpdateCallback(
    val viewModel: UserViewModel,
    val index: Int
) : (Any?) -> Unit {
    /**
     * p1 must be a non-null String in every toast branch, including else, or the cast throws; for
     * example, index 4 given null fails before rewardResult is touched.
     */
    override fun invoke(p1: Any?) {
        when(index){
            0-> {
                AppUtils.showToast(p1 as String)
                viewModel.phoneResult.value = false
            }

            1-> {
                viewModel.phoneResult.value = true
            }

            // Behaves exactly like index 0.
            2-> {
                AppUtils.showToast(p1 as String)
                viewModel.phoneResult.value = false
            }

            3-> {
                viewModel.rewardResult.value = true
            }

            4 -> {
                AppUtils.showToast(p1 as String)
                viewModel.rewardResult.value = false
            }

            5 -> {
                viewModel.infoResult.value = true
            }

            6 -> {
                AppUtils.showToast(p1 as String)
                viewModel.infoResult.value = false
            }

            7 -> {
                // Nullable cast: a null p1 saves a null inviteCode and pushes null to
                // unfollowResult, but a non-LoginBean value still throws.
                val loginBean = p1 as LoginBean?
                AppUtils.putString("inviteCode", loginBean?.inviteCode)
                viewModel.unfollowResult.value = loginBean
            }

            8 -> {
                viewModel.collectStatus.value = true
            }

            9 -> {
                AppUtils.showToast(p1 as String)
                viewModel.collectStatus.value = false
            }

            10 -> {
                // registerResult is set before logout is called with NoOpLambda.
                viewModel.registerResult.value = true
                viewModel.logout(NoOpLambda)
            }

            else -> {
                // Any index outside 0 to 10, negatives included, lands here as a register failure.
                AppUtils.showToast(p1 as String)
                viewModel.registerResult.value = false
            }
        }
    }

}
