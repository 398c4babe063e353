/*
 * Bottom dialog for reporting one comment: it loads report reasons into a wrapping tag list, lets
 * the user pick one and add free text, and sends both through a ContentViewModel. p() binds views,
 * the adapter, click listeners and the loading, result and error observers, and starts the reason
 * request last. onSubmitClick requires a selected reason, locks further taps with isSubmitting and
 * a disabled button, then launches the report request. q() calls onClosed when it is present,
 * before super.q().
 */
package com.talvatro.tianju.ui.popup

import adapterutil.AdapterBinder
import app.series.ui.CommentReportChoiceAdapter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CommentReportChoice
import com.talvatro.tianju.network.param.CommentReportParam
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import request.RequestHelper
import recycler.setup
import app.util.CommonUtils
import app.ui.callback.PopupSelectionListener
import app.ui.callback.CommentReportCallback
import app.callbacks2.CommentReportCall
import app.callbacks2.ReportOptionsLambda
import app.callbacks2.RequestScope
import app.home.ClickHandler
import app.home.ObserverWrapper
import app.cover.AppUtils
import app.callbacks2.ContentViewModel
import app.viewmodel.RequestErrorHandler
import app.callbacks2.CommentCallback as ViewModelAction

/**
 * Laporan Komentar Dialog (Bawah)
 *
 * Fitur:
 * - Tombol Kirim
 * - Tag daftar alasan pelaporan (Flex)
 * - Input teks bebas
 *
 * Konfigurasi side effect:
 * - Mengirimkan tipe pelaporan dan alasan spesifik dari pilihan yang dipilih
 * - Daftar alasan laporan dimuat dari backend saat popup dibuat
 *
 * @param activity Instance Activity terkait
 * @param commentId ID komentar yang dilaporkan
 * @param onClosed Callback tutup pop-up
 */
class CommentReportDialog(
    val activity: AppCompatActivity,
    private val commentId: String,
    val onClosed: (() -> Any?)?
) : NavigationBarBottomPopupView(activity) {

    companion object {
        /**
         * Klik tombol Kirim: wajib memilih alasan, lalu kirim laporan
         */
        @JvmStatic
        fun onSubmitClick(dialog: CommentReportDialog, view: View) {
            if (!dialog.isSubmitting) {
                // The first selected item wins, so if several are marked only the earliest in list
                // order is reported. With none marked, the empty-reason toast shows and nothing is
                // sent.
                val choice = dialog.reasonAdapter.data.firstOrNull { (it as CommentReportChoice).selected } as CommentReportChoice?
                if (choice == null) {
                    AppUtils.showToast(dialog.activity.getString(R.string.creator_comment_report_reason_empty))
                } else {
                    // Locking happens before the request starts, so repeat taps fall through the
                    // isSubmitting check above.
                    dialog.isSubmitting = true
                    dialog.btnSubmit.isEnabled = false
                    val requestModel = dialog.requestModel
                    // Free text is optional: null text becomes an empty string and surrounding
                    // spaces are trimmed, so "  spam " is sent as "spam".
                    val content = dialog.etReportContent.text?.toString()?.trim() ?: ""
                    // The parameter combines the comment ID, the free text, and the reportType and
                    // specificReason of the chosen reason item.
                    val param = CommentReportParam(
                        dialog.commentId,
                        content,
                        choice.reportType,
                        choice.specificReason
                    )
                    RequestHelper.launchRequest(
                        requestModel,
                        CommentReportCall(param),
                        ViewModelAction(requestModel, 27),
                        ViewModelAction(requestModel, 28),
                        RequestScope.Global
                    )
                }
            }
            // Tracking runs for every tap, including ignored ones and those without a reason.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * Both are created lazily on first access, and onSubmitClick reads the same adapter instance
     * whose items the list displays.
     */
    val reasonAdapter: CommentReportChoiceAdapter by lazy { CommentReportChoiceAdapter(R.layout.item_comment_report_choice, null) }
    private val requestModel: ContentViewModel by lazy { ContentViewModel() }

    /**
     * Assigned in p(). Reading them before p() runs throws UninitializedPropertyAccessException.
     */
    lateinit var etReportContent: EditText
    lateinit var btnSubmit: TextView
    var isSubmitting = false

    override fun getImplLayoutId() = R.layout.dialog_comment_report

    /**
     * The height comes from the size_400 dimension resource and does not depend on how many
     * reasons load.
     */
    override fun getPopupHeight(): Int = resources.getDimensionPixelSize(R.dimen.size_400)

    /**
     * The reason request is launched only at the end, after the views, the adapter, the listeners
     * and the observers are all in place.
     */
    override fun onCreate() {
        etReportContent = findViewById(R.id.et_report_content)
        btnSubmit = findViewById(R.id.btn_submit)

        // Konfigurasi RecyclerView - Menggunakan FlexboxLayoutManager
        val rvReasons = findViewById<RecyclerView>(R.id.rv_reasons)
        // FlexboxLayoutManager places the reason tags in a row and wraps them onto new lines as
        // the width fills.
        val flexboxLayoutManager = FlexboxLayoutManager(activity).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }
        rvReasons.setup(flexboxLayoutManager, reasonAdapter)

        // Klik daftar alasan
        AdapterBinder.bindItemClick(reasonAdapter, PopupSelectionListener(this, 2))

        // Klik tombol Kirim
        btnSubmit.alpha = 0.5f
        btnSubmit.setOnClickListener(ClickHandler(this, 3))

        // Status loading
        with(CommonUtils) { requestModel.LoadStatusLayout(
            this@CommentReportDialog,
            activity
        ) }

        // observasi hasil laporan
        requestModel.reportResult.observe(this, ObserverWrapper(18, CommentReportCallback(0, this)))

        // observasi kesalahan
        requestModel.reportError.observe(this, ObserverWrapper(18, CommentReportCallback(1, this)))

        // Memuat alasan pelaporan
        RequestHelper.launchRequest(
            requestModel,
            ReportOptionsLambda(),
            ViewModelAction(requestModel, 8),
            RequestErrorHandler.DEFAULT,
            RequestScope.Global
        )
    }

    override fun onDismiss() {
        // onClosed is nullable, so a missing callback is skipped. It runs before super.q(), the
        // opposite order from the inbox and pin popups.
        onClosed?.invoke()
        super.onDismiss()
    }
}
