/*
 * Base for the app's activities that fixes a lifecycle order and shared behaviour. Every context
 * is wrapped with the user's chosen language before attach. onCreate builds the content view and
 * then runs initViews and initData, and onResume recreates the activity when the language has
 * changed. Page enter and leave events go to Analytics with the time spent, paired through
 * pageEntered and enterTime. Protected helpers set up edge-to-edge windows, insets padding, status
 * bar appearance and view model binding.
 */
package com.talvatro.tianju.base

import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

import analytics.Analytics
import analytics.PageEnterEvent
import analytics.PageLeaveEvent

import app.ui.inset.InsetsPaddingListener

import app.ui.actions.UiActionHandler
import app.cover.AppUtils
import app.util.CommonUtils
import app.callbacks2.BaseViewModel

import com.talvatro.tianju.ui.activity.EmailVerificationActivity
import com.talvatro.tianju.ui.activity.SplashActivity
import com.talvatro.tianju.ui.helper.RecentPlayBanner

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {
    private var pageEntered = false
    private var enterTime = 0L

    /**
     * The language this instance was built with; it is saved and restored across recreate, so the
     * new instance does not recreate again for the same language.
     */
    private var changeLanguage: String? = null

    val visibleState = MutableStateFlow(false)
    val visibleFlow = visibleState.asStateFlow()

    lateinit var activityHelper: RecentPlayBanner
        private set

    abstract fun createContentView(): View
    abstract fun initViews()
    abstract fun initData()

    /**
     * Returns true except for EmailVerificationActivity, which never recreates on a language
     * change.
     */
    open fun needsLanguageCheck(): Boolean = this !is EmailVerificationActivity

    /**
     * Final, so no subclass can skip the locale wrapping.
     */
    final override fun attachBaseContext(newBase: Context) {
        // 在 attach 时就包装上用户选择的语言
        val language = AppUtils.getLanguage(newBase)
        super.attachBaseContext(AppUtils.wrapContext(newBase, language))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        changeLanguage = savedInstanceState?.getString("base_locale_refresh_language")
            ?: AppUtils.getLanguage(this)
        super.onCreate(savedInstanceState)
        setContentView(createContentView())
        activityHelper = RecentPlayBanner(this, UiActionHandler(this, 8))
        initViews()
        initData()
    }

    override fun onPause() {
        // Configuration changes are skipped, and a prior PageEnter is required, so each leave
        // pairs with one enter; coerceAtLeast keeps the duration from going negative if the clock
        // moves back.
        if (this !is SplashActivity && !isChangingConfigurations && pageEntered) {
            pageEntered = false
            val duration = (System.currentTimeMillis() - enterTime).coerceAtLeast(0)
            Analytics.track(
                "PageLeave",
                PageLeaveEvent(
                    this.javaClass.simpleName,
                    getExtraParams(),
                    this.title?.toString(),
                    duration
                )
            )
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (needsLanguageCheck()) {
            val currentLanguage = AppUtils.getLanguage(this)
            if (AppUtils.isLanguageSet(this)) {
                // Example: changeLanguage is "en" and the set language is now "fr", so it becomes
                // "fr" and the activity recreates; the restored value then matches, and the new
                // instance continues normally.
                if (changeLanguage != currentLanguage) {
                    changeLanguage = currentLanguage
                    recreate()
                    // Returning here skips PageEnter for the instance being replaced.
                    return
                }
            } else {
                // With no language chosen the stored value is cleared, so choosing one later
                // counts as a change.
                changeLanguage = null
            }
        }
        if (this !is SplashActivity && !isChangingConfigurations) {
            enterTime = System.currentTimeMillis()
            pageEntered = true
            Analytics.track(
                "PageEnter",
                PageEnterEvent(
                    this.javaClass.simpleName,
                    this.title?.toString(),
                    getExtraParams(),
                    0
                )
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("base_locale_refresh_language", changeLanguage)
        super.onSaveInstanceState(outState)
    }

    protected open fun getExtraParams(): Map<String, Any> = emptyMap()

    fun setupEdgeToEdge() {
        WindowCompat.setDecorFitsSystemWindows(window, false)

        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // API 29+
            window.isStatusBarContrastEnforced = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.isNavigationBarContrastEnforced = false
            }
        }
        // The controller is picked by API level: window.insetsController from API 30, I0 from API
        // 26, and H0_2 below that; setLightStatusBars makes the same choice.
        val controller = WindowInsetsControllerCompat(window, window.decorView)

        controller.show(WindowInsetsCompat.Type.systemBars())
    }

    /**
     * The default paddingType of -1 is passed to InsetsPaddingListener unchanged.
     */
    protected fun applyWindowInsets(rootView: View, paddingType: Int = -1) {
        val listener = InsetsPaddingListener(0, paddingType, rootView)
        ViewCompat.setOnApplyWindowInsetsListener(rootView, listener)
    }

    fun setLightStatusBars(isLight: Boolean) {

        val controller = WindowInsetsControllerCompat(window, window.decorView)

        controller.isAppearanceLightStatusBars = isLight

    }

    protected fun applyDarkModeStyle() {
        // The status bar uses transparent in both colour slots of B_2, while the navigation bar
        // takes its colours from k_2.
        val statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT)
        enableEdgeToEdge(statusBarStyle)
    }

    protected fun bindViewModels(vararg viewModels: BaseViewModel) {
        // Each view model is passed to L0.a_2.e, with this activity given for both remaining
        // arguments.
        viewModels.forEach { with(CommonUtils) { it.LoadStatusLayout(this@BaseActivity, this@BaseActivity) } }
    }
}
