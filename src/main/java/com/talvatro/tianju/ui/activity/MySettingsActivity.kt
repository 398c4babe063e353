package com.talvatro.tianju.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import app.callbacks2.UserViewModel
import app.cover.AppUtils
import app.ui.callbacks.LiveDataObserver
import app.ui.callbacks.MySettingsResultHandler
import app.ui.callbacks.SettingsClickListener
import app.ui.inset.InsetsPaddingListener
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.databinding.ActivityMySettingsBinding
import com.talvatro.tianju.ui.helper.VideoTrackUtils

/**
 * Settings of the signed-in account: the account's contact (masked), password reset by e-mail,
 * preferred video quality, language, contact, agreements, account deletion and log-out. Each row
 * goes to SettingsClickListener with its action number; results come back through
 * MySettingsResultHandler (0 profile loaded, 1 log-out finished, 2 deletion finished, 3 quality
 * chosen).
 */
class MySettingsActivity : BaseActivity() {

    lateinit var binding: ActivityMySettingsBinding

    @get:JvmName("viewModelLazy")
    private val viewModel by lazy { UserViewModel() }

    fun getViewModel(): UserViewModel = viewModel

    /** The account's phone number and e-mail, as the profile gives them ("" when absent). */
    var mobile: String = ""
    var email: String = ""

    /** The preferred video quality, -1 (automatic) to 2, as stored under preferred_video_quality. */
    var videoQuality: Int = AppUtils.getIntPref(-1, "preferred_video_quality")

    /** Shown name of the app language. */
    var languageName: String = ""

    /** Set while a log-out or an account deletion request runs; each blocks the other. */
    var isLoggingOut = false
    var isDeletingAccount = false

    /** Opens the language screen; a chosen language comes back in language_settings_language. */
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val language = result.data?.getStringExtra("language_settings_language") ?: AppUtils.getLanguage(this)
                languageName = AppUtils.languageLabel(language)
                updateLanguageView()
            }
        }

    override fun createContentView(): View {
        applyDarkModeStyle()
        binding = ActivityMySettingsBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initViews() {
        setupEdgeToEdge()
        setLightStatusBars(true)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, InsetsPaddingListener(resources.getDimensionPixelSize(R.dimen.toolbar_height), 16, this))
        ViewCompat.requestApplyInsets(binding.root)
        binding.toolbar.setNavigationIcon(R.mipmap.back)
        binding.toolbar.setNavigationOnClickListener(SettingsClickListener(this, 0))

        binding.phoneItem.titleView.setText(R.string.my_settings_account)
        binding.passwordItem.titleView.setText(R.string.my_settings_reset_password)
        binding.videoQualityItem.titleView.setText(R.string.text_video_quality)
        binding.languageItem.titleView.setText(R.string.settings_language)
        binding.contactItem.titleView.setText(R.string.settings_contact_us)
        binding.agreementItem.titleView.setText(R.string.agreement_user_title)
        binding.privacyItem.titleView.setText(R.string.activity_privacy)
        binding.emailItem.titleView.setText(R.string.settings_delete_account_confirm)

        binding.passwordItem.rootLayout.setOnClickListener(SettingsClickListener(this, 1))
        binding.contactItem.rootLayout.setOnClickListener(SettingsClickListener(this, 2))
        binding.agreementItem.rootLayout.setOnClickListener(SettingsClickListener(this, 3))
        binding.privacyItem.rootLayout.setOnClickListener(SettingsClickListener(this, 4))
        binding.videoQualityItem.rootLayout.setOnClickListener(SettingsClickListener(this, 5))
        binding.languageItem.rootLayout.setOnClickListener(SettingsClickListener(this, 6))
        binding.emailItem.rootLayout.setOnClickListener(SettingsClickListener(this, 7))
        binding.actionButton.setOnClickListener(SettingsClickListener(this, 8))

        binding.videoQualityItem.subtitleView.text = VideoTrackUtils.getTrackLabel(this, videoQuality)
        languageName = AppUtils.languageLabel(AppUtils.getLanguage(this))
        updateLanguageView()
    }

    override fun initData() {
        bindViewModels(viewModel)
        viewModel.userResult.observe(this, LiveDataObserver { bean: Any? -> if (bean != null) MySettingsResultHandler(this, 0)(bean) })
        viewModel.toastMessage.observe(this, LiveDataObserver(MySettingsResultHandler(this, 1)))
        viewModel.tagResult.observe(this, LiveDataObserver(MySettingsResultHandler(this, 2)))
        viewModel.onCompleteRefresh()
    }

    /** Shows the current app language in the language row. */
    fun updateLanguageText() {
        languageName = AppUtils.languageLabel(AppUtils.getLanguage(this))
        updateLanguageView()
    }

    fun updateLanguageView() {
        binding.languageItem.subtitleView.text = languageName
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
