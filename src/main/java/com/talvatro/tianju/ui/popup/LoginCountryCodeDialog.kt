/*
 * Shows a bottom popup, half the screen tall, listing the given locales in a LocaleSelectAdapter
 * seeded with selectedDialCode; tapping an item passes it to onSelected and closes the popup.
 */
package com.talvatro.tianju.ui.popup

import app.series.ui.LocaleSelectAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import app.cover.AppUtils
import app.util.ScreenUtils
import recycler.AdapterClickExt

/**
 * 国家区号选择弹窗。
 *
 * 职责：
 * - 展示国家区号列表
 * - 选中目标地区后将结果回传给调用方
 */
class LoginCountryCodeDialog(
    activity: AppCompatActivity,
    val locales: List<Any>,
    selectedDialCode: String,
    val onSelected: (Any) -> Unit
) : NavigationBarBottomPopupView(activity) {
    private val isSelectedLanguageEnabled: Boolean = false
    private val titleRes: Int = R.string.login_register_country_codes

    /**
     * Built on first use, so it is created when onCreate hands it to the RecyclerView, and the
     * list is set on it right after.
     */
    private val adapter: LocaleSelectAdapter by lazy {
        LocaleSelectAdapter(selectedDialCode, "", isSelectedLanguageEnabled)
    }

    override fun getImplLayoutId(): Int = R.layout.popup_country_code

    override fun onCreate() {
        findViewById<TextView>(R.id.dialog_title).setText(titleRes)
        findViewById<ImageView>(R.id.iv_dialog_close).setOnClickListener {
            dismiss()
        }
        val rvCountry = findViewById<RecyclerView>(R.id.rv_country)
        AppUtils.setupRecyclerView(rvCountry, LinearLayoutManager(context), adapter)
        adapter.setList(locales)
        AdapterClickExt.setOnItemClick(adapter) { locale ->
            onSelected(locale)
            dismiss()
        }
    }

    override fun getPopupHeight(): Int {
        // e.g. a 2400 px screen height gives 1200; toInt truncates any fraction toward zero.
        val result = (ScreenUtils.getScreenHeight() * 0.5f).toInt()
        return result
    }
}
