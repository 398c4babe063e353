/*
 * Shows a language choice screen: it inflates its layout, checks that every required child view is
 * present and wraps them in a binding, then pads the root under a fixed 72dp top bar and sets its
 * labels for the current language code. languageCode is the shared state. It starts as zh_CN, is
 * reset from AppUtils.getLanguage in initViews and on each configuration change, and is
 * overwritten by the language picked in the picker the option row opens (LanguageSettingsClickListener;
 * the confirm button stores it). Every change is followed by updateLanguageLabels, so the
 * labels always follow languageCode rather than the activity's own locale. createContentView must
 * run before initViews, because binding is lateinit.
 */
package com.talvatro.tianju.ui.activity

import androidx.core.view.ViewCompat
import binding.ViewFinder
import android.content.res.Configuration
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.talvatro.tianju.base.BaseActivity
import app.databinding.ActivityLanguageSettingsBinding
import app.cover.AppUtils
import app.ui.callbacks.LanguageSettingsClickListener

class LanguageSettingsActivity : BaseActivity() {

    lateinit var binding: ActivityLanguageSettingsBinding
    /**
     * Start value only; initViews replaces it with the code derived from AppUtils.getLanguage
     * before the first label update.
     */
    var languageCode = "zh_CN"

    override fun createContentView(): View {
        setupEdgeToEdge()
        val view = layoutInflater.inflate(2131492936, null, false)
        // Remembers the id of the view being looked up, for the error message below
        var id = 2131296396
        // Each lookup is nested inside the success of the previous one, so the first missing view
        // ends the chain while id still holds its id.
        val labelView = ViewFinder.findChildViewById<TextView>(view, 2131296396)
        if (labelView != null) {
            id = 2131296757
            val backButton = ViewFinder.findChildViewById<AppCompatImageButton>(view, 2131296757)
            if (backButton != null) {
                id = 2131296808
                // This view is only checked for presence and is not kept in the binding.
                if (ViewFinder.findChildViewById<ImageView>(view, 2131296808) != null) {
                    // An unchecked cast: a root of another type throws ClassCastException here,
                    // not the NullPointerException below.
                    val rootLayout = view as ConstraintLayout
                    id = 2131297251
                    val optionLayout = ViewFinder.findChildViewById<FrameLayout>(view, 2131297251)
                    if (optionLayout != null) {
                        id = 2131297318
                        // Checked for presence only; it is not kept in the binding.
                        if (ViewFinder.findChildViewById<NestedScrollView>(view, 2131297318) != null) {
                            id = 2131297541
                            val toolbarLayout = ViewFinder.findChildViewById<FrameLayout>(view, 2131297541)
                            if (toolbarLayout != null) {
                                id = 2131297708
                                val firstTextView = ViewFinder.findChildViewById<TextView>(view, 2131297708)
                                if (firstTextView != null) {
                                    id = 2131297710
                                    val secondTextView = ViewFinder.findChildViewById<TextView>(view, 2131297710)
                                    if (secondTextView != null) {
                                        id = 2131297866
                                        val titleTextView =
                                            ViewFinder.findChildViewById<AppCompatTextView>(view, 2131297866)
                                        if (titleTextView != null) {
                                            // binding is assigned only on this path, so any normal
                                            // return leaves it initialized for initViews and
                                            // updateLanguageLabels.
                                            binding = ActivityLanguageSettingsBinding(
                                                rootLayout,
                                                labelView,
                                                backButton,
                                                rootLayout,
                                                optionLayout,
                                                toolbarLayout,
                                                firstTextView,
                                                secondTextView,
                                                titleTextView,
                                            )
                                            return rootLayout
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; for example, a failure at the toolbar
        // lookup reports the resource name of 2131297541.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun needsLanguageCheck(): Boolean = false

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any code picked with the option clicks is dropped here and replaced by the one derived
        // from AppUtils.getLanguage, then the labels are redrawn.
        languageCode = AppUtils.toLanguageCode(AppUtils.getLanguage(this))
        updateLanguageLabels()
    }

    override fun initViews() {
        setupEdgeToEdge()
        setLightStatusBars(true)
        // 72dp is converted to pixels for the current density, for example 216px at density 3.0,
        // and is used as the fixed top padding of the root.
        val topBarHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            72f,
            resources.displayMetrics,
        ).toInt()
        // The listener ignores the inset values and always applies the same top padding, keeping
        // the current left, right and bottom padding. Returning insets unchanged still passes them
        // on to the children.
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout) { view, insets ->
            view.setPadding(view.paddingLeft, topBarHeight, view.paddingRight, view.paddingBottom)
            insets
        }
        // Requested after the listener is attached, so that the padding pass reaches it.
        ViewCompat.requestApplyInsets(binding.rootLayout)

        languageCode = AppUtils.toLanguageCode(AppUtils.getLanguage(this))

        (binding.btnback as AppCompatImageButton).setOnClickListener {
            // Goes through the back dispatcher, so any registered back callbacks run instead of
            // the activity closing directly.
            onBackPressedDispatcher.onBackPressed()
        }
        (binding.languageZhCn as FrameLayout).setOnClickListener(LanguageSettingsClickListener(this, 1))
        binding.languageFollowSystem.setOnClickListener(LanguageSettingsClickListener(this, 2))

        updateLanguageLabels()
    }

    /**
     * Builds a context localized for languageCode and reads every string from it, so the texts
     * change language without recreating the activity. The description resource is chosen per
     * code: ja_JP selects 2131886953, while any code not listed, zh_CN included, goes to the else
     * branch.
     */
    fun updateLanguageLabels() {
        val context = AppUtils.localizedContext(this, languageCode)
        (binding.languageName as AppCompatTextView).text = context.getString(2131886947)
        (binding.followSystemTitle as TextView).text = context.getString(2131886947)
        (binding.followSystemDescription as TextView).text = context.getString(
            when (languageCode) {
                "en_US" -> 2131886949
                "zh_TW" -> 2131886959
                "ja_JP" -> 2131886953
                "ko_KR" -> 2131886954
                "es_ES" -> 2131886950
                "pt_BR" -> 2131886955
                "id_ID" -> 2131886952
                "vi_VN" -> 2131886957
                "th_TH" -> 2131886956
                "fr_FR" -> 2131886951
                else -> 2131886959
            }
        )
        binding.languageFollowSystem.text = context.getString(2131886948)
    }

    /**
     * Nothing is loaded here; all of the screen's state comes from AppUtils in initViews.
     */
    override fun initData() = Unit
}
