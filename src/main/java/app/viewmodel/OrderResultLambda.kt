/*
 * Routes an untyped result into one of CoinOrderViewModel's holders, choosing by the branch number
 * given at construction. List results become empty lists when null. The created order and page
 * results are passed on even when null. Any branch outside 0 to 4 treats the value as an error
 * message.
 */
package app.viewmodel

import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CoinCreateOrderBean

class OrderResultLambda(val viewModel: CoinOrderViewModel, val branch: Int) : ((Any?) -> Any) {

    override operator fun invoke(p1: Any?): Any {
        // branch selects which result handler this instance runs
        when (branch) {
            0 -> {
                viewModel.run {
                    viewModel.createdOrder.l(p1 as CoinCreateOrderBean?)
                }
            }
            1 -> {
                viewModel.run {
                    // For example, a null extra list arrives as an empty list.
                    viewModel.extraItems.l((p1 as List<String>?).orEmpty())
                }
            }
            2 -> {
                viewModel.run {
                    // A null page is handed to pageResult as null, not as an empty page.
                    viewModel.pageResult.l(p1 as BasePageResponse<String?>?)
                }
            }
            3 -> {
                viewModel.run {
                    viewModel.items.l((p1 as List<String?>?).orEmpty())
                }
            }
            4 -> {
                viewModel.run {
                    viewModel.extraPageResult.l(p1 as BasePageResponse<String?>?)
                }
            }
            else -> {
                viewModel.run {
                    // A null message becomes an empty string, so errorMessage always receives a
                    // String.
                    viewModel.errorMessage.l(p1 as String? ?: "")
                }
            }
        }
        return Unit
    }
}
