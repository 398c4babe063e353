package com.talvatro.tianju.ui.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.callbacks2.AccountViewModel
import app.cover.AppUtils
import app.databinding.HomeBinding
import app.ui.callbacks.InitialSetupClickListener
import app.ui.callbacks.InitialSetupLoadCallback
import app.ui.callbacks.InitialSetupResultCallback
import app.ui.callbacks.InitialSetupRunnable
import app.ui.callbacks.LiveDataObserver
import app.ui.callbacks.WidgetFactory
import app.view.util.InsetsPaddingListener
import androidx.core.view.ViewCompat
import binding.ViewFinder
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.SetupLanguageOptionBean
import androidx.activity.result.contract.ActivityResultContracts
import java.util.ArrayList
import java.util.Locale

class InitialSetupActivity : BaseActivity() {

    val viewModel: AccountViewModel by lazy(WidgetFactory.FACTORY_21)
    lateinit var binding: HomeBinding
    var countryChanged = false
    var languageChanged = false
    var redirectToSplash = false
    var marketConfirmed = false
    var inProgress = false
    var renderedLanguage = ""
    var languageOptions: List<SetupLanguageOptionBean> = emptyList()
    var detectedLanguage = ""
    var country = ""
    var selectedLanguage = "en_US"

    val marketPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), InitialSetupResultCallback(this, 0))
    val languagePickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), InitialSetupResultCallback(this, 1))

    override fun onCreate(savedInstanceState: Bundle?) {
        // The setup screen always hands off to the splash screen.
        redirectToSplash = true
        // A language restored from saved state takes priority over the app's current language.
        // Anything outside the supported list becomes "en_US".
        selectedLanguage = supportedLocale(
            savedInstanceState?.getString("setup_language")
                ?: AppUtils.getCurrentLanguage(this)
        )
        if (savedInstanceState != null) {
            country = savedInstanceState.getString("setup_country").orEmpty()
            detectedLanguage = savedInstanceState.getString("setup_detected_language").orEmpty()
            countryChanged = savedInstanceState.getBoolean("setup_country_changed")
            languageChanged = savedInstanceState.getBoolean("setup_language_changed")
            marketConfirmed = savedInstanceState.getBoolean("setup_market_confirmed")
            val values = savedInstanceState.getStringArrayList("setup_option_values").orEmpty()
            val labels = savedInstanceState.getStringArrayList("setup_option_labels").orEmpty()
            // zip stops at the shorter list, so a value with no matching label is dropped instead
            // of failing.
            languageOptions = values.zip(labels) { value, label ->
                SetupLanguageOptionBean(value, label)
            }
        }
        super.onCreate(savedInstanceState)
        // redirectToSplash is set before super.onCreate, so the overrides below that check it
        // return early whenever they run.
        if (redirectToSplash) {
            startActivity(
                Intent(this, SplashActivity::class.java)
            )
            finish()
        }
    }

    /**
     * This screen handles language changes itself, because refreshUi re-inflates the layout with a
     * context wrapped in the chosen language.
     */
    override fun allowLocaleRefresh(): Boolean = false

    override fun initData() {
        if (redirectToSplash) {
            return
        }
        viewModel.setupStateLiveData.e(
            this,
            LiveDataObserver(
                4,
                InitialSetupLoadCallback(this, 0)
            )
        )
        viewModel.setupOptionsLiveData.e(
            this,
            LiveDataObserver(
                4,
                InitialSetupLoadCallback(this, 1)
            )
        )
    }

    override fun createContentView(): View {
        if (redirectToSplash) {
            // Placeholder content only. The activity is already finishing toward the splash
            // screen.
            return View(this)
        }
        configureSystemBarStyle()
        return inflateLayout()
    }

    override fun initViews() {
        if (redirectToSplash) {
            return
        }
        applyTransparentSystemBars()
        setLightStatusBars(true)
        applyWindowInsets()
        bindClickListeners()
        refreshUi()
        // The environment check runs on its own named thread so it stays off the main thread.
        Thread(
            InitialSetupRunnable(this, 0),
            "initial-setup-environment-check"
        ).start()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The UI is not rebuilt while a step is in progress or while redirecting, so it is not
        // re-inflated underneath them.
        if (!inProgress && !redirectToSplash) {
            refreshUi()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("setup_country", country)
        outState.putString("setup_language", selectedLanguage)
        outState.putString("setup_detected_language", detectedLanguage)
        outState.putBoolean("setup_country_changed", countryChanged)
        outState.putBoolean("setup_language_changed", languageChanged)
        outState.putBoolean("setup_market_confirmed", marketConfirmed)
        // A Bundle cannot hold the option beans, so values and labels are saved as two parallel
        // lists in the same order. onCreate pairs them again with zip.
        outState.putStringArrayList("setup_option_values", ArrayList(languageOptions.map { it.value }))
        outState.putStringArrayList("setup_option_labels", ArrayList(languageOptions.map { it.label }))
        super.onSaveInstanceState(outState)
    }

    fun applyWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.root,
            InsetsPaddingListener(4)
        )
        ViewCompat.requestApplyInsets(binding.root)
    }

    fun bindClickListeners() {
        (binding.marketRow as LinearLayout).setOnClickListener(InitialSetupClickListener(this, 0))
        (binding.languageRow as LinearLayout).setOnClickListener(InitialSetupClickListener(this, 1))
        (binding.marketConfirmRow as LinearLayout).setOnClickListener(InitialSetupClickListener(this, 2))
        binding.tvConfirm.setOnClickListener(InitialSetupClickListener(this, 3))
    }

    fun inflateLayout(): ConstraintLayout {
        // Inflating through a wrapped context makes the strings resolve in selectedLanguage,
        // regardless of the activity's current locale.
        val localizedContext = AppUtils.wrapWithLanguage(this, selectedLanguage)
        val localizedInflater = layoutInflater.cloneInContext(localizedContext)
        val inflate = localizedInflater.inflate(R.layout.home, null, false)
        // Every required view must be present; otherwise the first missing one is reported by name.
        var missingId = 2131296337
        if (ViewFinder.findChildViewById<LinearLayout>(inflate, 2131296337) != null) {
            missingId = 2131296396
            val tvMarket = ViewFinder.findChildViewById<TextView>(inflate, 2131296396)
            if (tvMarket != null) {
                missingId = 2131296460
                val marketConfirmRow = ViewFinder.findChildViewById<LinearLayout>(inflate, 2131296460)
                if (marketConfirmRow != null) {
                    missingId = 2131296777
                    val ivMarketCheck = ViewFinder.findChildViewById<ImageView>(inflate, 2131296777)
                    if (ivMarketCheck != null) {
                        val root = inflate as ConstraintLayout
                        missingId = 2131297245
                        val marketRow = ViewFinder.findChildViewById<LinearLayout>(inflate, 2131297245)
                        if (marketRow != null) {
                            missingId = 2131297250
                            val languageRow = ViewFinder.findChildViewById<LinearLayout>(inflate, 2131297250)
                            if (languageRow != null) {
                                missingId = 2131297619
                                val tvLanguage = ViewFinder.findChildViewById<TextView>(inflate, 2131297619)
                                if (tvLanguage != null) {
                                    missingId = 2131297709
                                    val tvConfirm = ViewFinder.findChildViewById<TextView>(inflate, 2131297709)
                                    if (tvConfirm != null) {
                                        missingId = 2131297865
                                        if (ViewFinder.findChildViewById<TextView>(inflate, 2131297865) != null) {
                                            binding = HomeBinding(
                                                root,
                                                tvMarket,
                                                marketConfirmRow,
                                                ivMarketCheck,
                                                root,
                                                marketRow,
                                                languageRow,
                                                tvLanguage,
                                                tvConfirm
                                            )

                                            // Records which language the layout was built in, so
                                            // refreshUi re-inflates only when the selection
                                            // differs.
                                            renderedLanguage = AppUtils.normalizeLanguage(selectedLanguage)
                                            return binding.root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = inflate.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    fun applyLanguage() {
        // The language is saved and the app locale applied only when it differs from the current
        // one. refreshUi runs in every case, so the screen reflects the selection even when
        // nothing changes.
        val language = AppUtils.normalizeLanguage(selectedLanguage)
        val changed = language != AppUtils.getCurrentLanguage(this)
        if (changed) {
            AppUtils.saveLanguage(this, language)
        }
        refreshUi()
        if (changed) {
            AppUtils.applyAppLocale(language)
        }
    }

    fun refreshUi() {
        if (renderedLanguage != AppUtils.normalizeLanguage(selectedLanguage)) {
            // setContentView replaces every view, so insets and click listeners must be attached
            // again to the new views.
            setContentView(inflateLayout())
            applyWindowInsets()
            bindClickListeners()
        }
        (binding.tvMarket as TextView).text =
            findSelectedOption()?.label ?: binding.root.context.getString(R.string.language_english_us)
        (binding.tvLanguage as TextView).text = when (normalizeLocale(selectedLanguage)) {
            "th_th" -> "ไทย"
            "ja_jp" -> "日本語"
            "zh_tw", "zh_hk", "zh_mo" -> "繁體中文"
            "id_id" -> "Bahasa Indonesia"
            "vi_vn" -> "Tiếng Việt"
            "ko_kr" -> "한국어"
            "pt_br" -> "Português"
            "fr_fr" -> "Français"
            "es_es" -> "Español"
            else -> "English"
        }
        binding.ivMarketCheck.setImageResource(
            if (marketConfirmed) {
                R.mipmap.ic_check_round_pink
            } else {
                R.mipmap.ic_check_round_line
            }
        )
        // Confirm requires all of these: no step in progress, a confirmed market, an option
        // matching country, and a non-blank language. The button is drawn at half opacity when
        // disabled.
        binding.tvConfirm.isEnabled = !inProgress && marketConfirmed &&
                findSelectedOption() != null && selectedLanguage.isNotBlank()
        binding.tvConfirm.alpha = if (binding.tvConfirm.isEnabled) 1F else 0.5F
    }

    /**
     * Both sides are normalized, so "en-US" matches "en_us". The first match wins.
     */
    fun findSelectedOption(): SetupLanguageOptionBean? =
        languageOptions.firstOrNull { normalizeLocale(it.value) == normalizeLocale(country) }

    companion object {
        @JvmStatic
        fun applyDetectedLocale(activity: InitialSetupActivity) {
            // A blank detection changes nothing, but applyLanguage still runs. Detected values
            // never overwrite a country or language the user changed, and adopting a different
            // country clears marketConfirmed.
            if (activity.detectedLanguage.isNotBlank()) {
                if (!activity.countryChanged) {
                    if (normalizeLocale(activity.country) != normalizeLocale(activity.detectedLanguage)) {
                        activity.marketConfirmed = false
                    }
                    activity.country = activity.detectedLanguage
                }
                if (!activity.languageChanged) {
                    activity.selectedLanguage = supportedLocale(activity.detectedLanguage)
                }
            }
            activity.applyLanguage()
        }

        @JvmStatic
        fun normalizeLocale(value: String): String {
            // Trims, maps '-' to '_' and lowercases: " EN-us " gives "en_us".
            return value.trim().replace('-', '_').lowercase(Locale.ROOT)
        }

        @JvmStatic
        fun supportedLocale(value: String): String =
            when (val normalized = AppUtils.normalizeLanguage(value)) {
                "en_US",
                "vi_VN",
                "th_TH",
                "pt_BR",
                "ko_KR",
                "ja_JP",
                "id_ID",
                "fr_FR",
                "es_ES",
                "zh_TW" -> AppUtils.normalizeLanguage(value)
                else -> "en_US"
            }

        const val INITIAL_INDEX = 0
    }
}
