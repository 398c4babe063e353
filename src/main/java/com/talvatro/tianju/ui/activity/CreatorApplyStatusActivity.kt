package com.talvatro.tianju.ui.activity

import app.callbacks2.CreatorApplyViewModel
import app.http.ListUtils
import app.ui.callbacks.ActivityInsetsListener
import androidx.core.view.ViewCompat

import android.content.Intent
import android.content.res.Configuration
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.X0_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams

import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity

class CreatorApplyStatusActivity : BaseActivity() {

    lateinit var binding: X0_2
    val viewModel: CreatorApplyViewModel by lazy { CreatorApplyViewModel() }

    var isRejected = false

    companion object {
        const val DEFAULT_STATUS = 0
    }

    override fun createContentView(): View {
        applyDarkModeStyle()
        val view = layoutInflater.inflate(2131492919, null, false)
        // Id of the view that is checked next, reported when it is missing
        var missingId = 2131296390
        val btnConfirm = ListUtils.findChildViewById(view, 2131296390) as TextView?
        if (btnConfirm != null) {
            val rootLayout = view as ConstraintLayout
            missingId = 2131296873
            val ivStatusIcon = ListUtils.findChildViewById(view, 2131296873) as ImageView?
            if (ivStatusIcon != null) {
                missingId = 2131297540
                val toolbar = ListUtils.findChildViewById(view, 2131297540) as Toolbar?
                if (toolbar != null) {
                    missingId = 2131297839
                    val tvStatusDesc = ListUtils.findChildViewById(view, 2131297839) as TextView?
                    if (tvStatusDesc != null) {
                        missingId = 2131297842
                        val tvStatusTitle = ListUtils.findChildViewById(view, 2131297842) as TextView?
                        if (tvStatusTitle != null) {
                            binding = X0_2(rootLayout, btnConfirm, rootLayout, ivStatusIcon, toolbar, tvStatusDesc, tvStatusTitle, 2)
                            return rootLayout
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; missingId then holds the ID of the first view
        // not found, so the message names it.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initViews() {
        val tv = TypedValue()
        // Falls back to dp_48 when the theme does not define actionBarSize.
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(R.dimen.dp_48)
        }

        // The padding is read once here, before the listener is installed, so the listener gets
        // the layout's own padding rather than padding that already includes insets.
        val paddingLeft = (binding.c as ConstraintLayout).paddingLeft
        val paddingTop = (binding.c as ConstraintLayout).paddingTop
        val paddingRight = (binding.c as ConstraintLayout).paddingRight
        val paddingBottom = (binding.c as ConstraintLayout).paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.c as ConstraintLayout,
            ActivityInsetsListener(paddingLeft, paddingTop, paddingRight, paddingBottom, this, actionBarHeight, 1)
        )
        // Requests a new insets pass so the listener just set also runs if insets were already
        // dispatched.
        ViewCompat.requestApplyInsets(binding.c as ConstraintLayout)

        // 状态栏适配深色/浅色模式
        val isNightMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isNightMode)

        // 返回按钮
        (binding.f as Toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        // 底部按钮点击
        (binding.d as TextView).setOnClickListener {
            // isRejected follows the last state shown, so the button's action matches its current
            // label.
            if (isRejected) {
                // 重新申请：跳转到申请页
                val intent = Intent(this, CreatorApplyActivity::class.java)
                startActivity(intent)
                // Finishing here keeps back navigation from the apply page out of this status
                // screen.
                finish()
            } else {
                // 待审核状态的返回
                onBackPressed()
            }
        }

        // A missing extra gives DEFAULT_STATUS, so only 2 shows the rejected state and any other
        // value shows pending. The state is shown from the intent until refresh() reports.
        val auditStatus = intent.getIntExtra("audit_status", DEFAULT_STATUS)
        if (auditStatus == 2) {
            val rejectReason = intent.getStringExtra("reject_reason")
            showRejectedState(rejectReason)
        } else {
            showPendingState()
        }

        // Refresh the latest status
        viewModel.refresh()
    }

    override fun initData() {
        viewModel.statusLiveData.e(this) { status ->
            if (status == null) {
                finish()
                return@e
            }
            when (status) {
                "approved" -> finish()
                "rejected" -> showRejectedState(viewModel.rejectReason)
                else -> showPendingState()
            }
        }
    }

    fun showPendingState() {
        isRejected = false
        (binding.e as ImageView).setImageResource(R.mipmap.sp)
        (binding.e as ImageView).updateLayoutParams {
            // The two states use different icon sizes, so each one sets both width and height.
            width = resources.getDimensionPixelSize(R.dimen.dp_89)
            height = resources.getDimensionPixelSize(R.dimen.dp_72)
        }
        (binding.h as TextView).text = getString(R.string.in_review)
        (binding.h as TextView).setTextColor(ContextCompat.getColor(this, R.color.theme_green))
        (binding.g as TextView).text = getString(R.string.apply_wait_tip)
        (binding.d as TextView).text = getString(R.string.dialog_ok)
    }

    fun showRejectedState(reason: String?) {
        isRejected = true
        (binding.e as ImageView).setImageResource(R.mipmap.skz)
        (binding.e as ImageView).updateLayoutParams {
            width = resources.getDimensionPixelSize(R.dimen.dp_108)
            height = resources.getDimensionPixelSize(R.dimen.dp_64)
        }
        (binding.h as TextView).text = getString(R.string.apply_rejected_title)
        (binding.h as TextView).setTextColor(ContextCompat.getColor(this, R.color.theme_red))
        
        // A null or blank reason uses the default text; " blurry photo " becomes "blurry photo".
        val safeReason = reason?.trim().orEmpty().ifBlank { 
            getString(R.string.apply_reject_default)
        }
        (binding.g as TextView).text = getString(R.string.photographer_review_fail_reason, safeReason)
        
        (binding.d as TextView).text = getString(R.string.apply_reapply_cta)
    }
}
