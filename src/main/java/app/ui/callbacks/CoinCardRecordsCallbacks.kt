package app.ui.callbacks

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvatro.tianju.ui.activity.CoinCardRecordsActivity
import app.viewmodel.RecordErrorState as ListUiState

/**
 * 金币卡记录页回调：窗口边距、刷新与加载更多。
 */
class CoinCardRecordsCallbacks(
    private val activity: CoinCardRecordsActivity
) : M.t_2, T1.d_2, H0.i {

    override fun A(root: View, insets: M.G0_2): M.G0_2 {
        val impl = insets.a
        val statusB = impl.f(1) // STATUS_BAR
        val navI = impl.f(2) // NAVIGATION_BAR
        // Root padding comes from navI with a top of 0; the status-bar height goes to the header
        // instead.
        root.setPadding(navI.a, 0, navI.c, navI.d)
        val headerView = activity.binding.g as ConstraintLayout
        val params = headerView.layoutParams
        // The header is 48dp plus statusB.b; at density 3 with statusB.b of 72, the height is 144
        // + 72 = 216 px.
        val headerMinHeightPx = (48f * activity.resources.displayMetrics.density).toInt()
        params.height = headerMinHeightPx + statusB.b
        headerView.layoutParams = params
        return insets
    }

    override fun a() {
        // Refresh resets pageSize to 20 before loading.
        activity.viewModel.pageSize = 20
        activity.viewModel.load(refresh = true)
    }

    override fun d() {
        val state = activity.viewModel.uiState.d() as ListUiState? ?: return
        // Load-more is skipped while a load is running, when hasMore is false, or when the state
        // is null.
        if (state.loading || !state.hasMore) return
        activity.viewModel.load(refresh = false)
    }
}
