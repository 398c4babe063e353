/*
 * Centered update popup that shows the version and release notes from AppUpdateInfoBean. It hands
 * taps on the two buttons to AppUpdateClickListener with indices 0 and 1. A caller-set
 * onDismissCallback runs whenever the popup is dismissed.
 */
package com.talvatro.tianju.ui.popup

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.download.DownloadManager
import app.download.callback.DownloadListener
import app.ui.callback.AppUpdateClickListener
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.network.bean.AppUpdateInfoBean
import com.lxj.xpopup.core.CenterPopupView
import java.io.File

/**
 * App 更新弹窗
 */
class AppUpdatePopup(
    var mContext: AppCompatActivity,
    var updateInfoBean: AppUpdateInfoBean,
) : CenterPopupView(mContext) {

    var onDismissCallback: (() -> Unit)? = null

    var downloadHelper: DownloadManager? = null
    var apkFile: File? = null
    val CODE_PERMISSION = 69
    private val CODE_INSTALL = 70
    /**
     * 文件下载监听
     */
    val callbackListener = DownloadListener(this, 1)
    /**
     * These are assigned in onCreate; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tvContent: TextView
    lateinit var tvVersion: TextView
    lateinit var btn_detail: SuperTextView
    lateinit var v_close: TextView

    override fun onCreate() {
        tvContent = findViewById(2131297613)
        tvVersion = findViewById(2131297893)
        btn_detail = findViewById(2131296399)
        v_close = findViewById(2131297932)
        // Only a force-update value of exactly 1 hides the close view. INVISIBLE keeps the view's
        // layout space, and any other value shows it.
        v_close.visibility = if (updateInfoBean.isForceUpdate == 1) View.INVISIBLE else View.VISIBLE
        // A versionName of "2.3.0" is shown as "V2.3.0".
        tvVersion.text = "V" + updateInfoBean.versionName
        tvContent.text = updateInfoBean.releaseNotes
        btn_detail.setOnClickListener(AppUpdateClickListener(this, 0))
        v_close.setOnClickListener(AppUpdateClickListener(this, 1))
    }

    override fun onDismiss() {
        onDismissCallback?.invoke()
        super.onDismiss()
    }

    override fun getImplLayoutId(): Int = 2131492967

}
