/*
 * Shows two contact rows, each with a title, whose row and image taps go to ContactUsCopyListener.
 * initViews sets up the toolbar, insets and row titles, then asks the view model for two config
 * keys. The observer registered in initData receives the returned values. createContentView must
 * set the binding before initViews reads it.
 */
package com.talvatro.tianju.ui.activity

import app.ui.inset.InsetsPaddingListener
import app.ui.callbacks.LiveDataObserver
import app.player.ClickDispatcher
import androidx.core.view.ViewCompat
import app.callbacks2.AccountViewModel
import app.callbacks.CallbackDispatcher
import app.databinding.ItemCardBinding
import app.ui.callbacks.ComponentFactory2
import app.ui.callbacks.ContactUsCopyListener
import binding.ViewFinder as BindingUtils
import com.talvatro.tianju.base.BaseActivity
import app.databinding.ActivityContactUsBinding
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

class ContactUsActivity : BaseActivity() {
    companion object {
        const val INITIAL_INDEX = 0
    }

    lateinit var binding: ActivityContactUsBinding
    val viewModelLazy: Lazy<AccountViewModel> = lazy { ComponentFactory2.factory0() as AccountViewModel }

    override fun initData() {
        val configValue = viewModelLazy.value.configValue
        // One handler receives every value emitted by configValue, whichever key it answers.
        val handler = CallbackDispatcher(this, 15)
        configValue.observe(this, LiveDataObserver(handler, 0))
    }

    override fun createContentView(): View {
        setupEdgeToEdge()
        val view = layoutInflater.inflate(2131492917, null, false)
        // id always holds the view being looked up, so the exception names the first missing one.
        // Both contact rows are bound with the same ItemCardBinding type.
        var id = 2131297246
        val emailView: View? = BindingUtils.findChildViewById(view, 2131297246)
        if (emailView != null) {
            val rowEmail = ItemCardBinding.bind(emailView)
            id = 2131297256
            val qqView: View? = BindingUtils.findChildViewById(view, 2131297256)
            if (qqView != null) {
                val rowQq = ItemCardBinding.bind(qqView)
                id = 2131297540
                val toolbar: Toolbar? = BindingUtils.findChildViewById(view, 2131297540)
                if (toolbar != null) {
                    id = 2131297865
                    val titleView: TextView? = BindingUtils.findChildViewById(view, 2131297865)
                    if (titleView != null) {
                        val layout = view as ConstraintLayout
                        binding = ActivityContactUsBinding(layout, rowEmail, rowQq, toolbar, titleView)
                        return layout
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initViews() {
        setupEdgeToEdge()
        val value: Int
        val typedValue = TypedValue()
        // Toolbar height comes from the theme's actionBarSize, or from a dimension resource if
        // that does not resolve. It is passed to the insets listener.
        value = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(2131099975)
        }
        val container = binding.container as ConstraintLayout
        val insetsHandler = InsetsPaddingListener(value, 5, this)
        ViewCompat.setOnApplyWindowInsetsListener(container, insetsHandler)
        // Requested right after the listener is set, so the padding is applied at once.
        ViewCompat.requestApplyInsets(binding.container as ConstraintLayout)
        // Night mode comes from the night bits of the configuration's uiMode. Light status bars
        // and the navigation icon follow it.
        val isNightMode = (resources.configuration.uiMode and 0x30) == 32
        setLightStatusBars(!isNightMode)
        (binding.toolbar as Toolbar).navigationIcon =
            ContextCompat.getDrawable(
                this,
                if (isNightMode) {
                    2131689478
                } else {
                    2131689477
                }
            )
        (binding.toolbar as Toolbar).setNavigationOnClickListener(ClickDispatcher(this, 9))
        (binding.title as TextView).setText(2131886930)
        val value2 = binding.rowEmail as ItemCardBinding
        value2.titleView.setText(2131886350)
        // The row and its image get separate listeners over the same binding, and the last
        // argument tells them apart.
        value2.rootLayout.setOnClickListener(ContactUsCopyListener(this, value2, 0))
        value2.imageView.setOnClickListener(ContactUsCopyListener(this, value2, 1))
        val value3 = binding.rowQq as ItemCardBinding
        value3.titleView.setText(2131886349)
        value3.rootLayout.setOnClickListener(ContactUsCopyListener(this, value3, 0))
        value3.imageView.setOnClickListener(ContactUsCopyListener(this, value3, 1))
        // Each key is requested separately, and the results come back through configValue, which
        // is observed in initData.
        viewModelLazy.value.fetchConfig("service_email")
        viewModelLazy.value.fetchConfig("service_qq")
    }
}
