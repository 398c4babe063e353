/*
 * Bottom sheet for choosing a country and a language. The rows hand off to the caller's callbacks,
 * setLocale updates the shown labels, and confirm marks the dialog confirmed before dismissing.
 * onDismissCallback runs only when the sheet closes without a confirm.
 */
package com.talvatro.tianju.ui.popup

import androidx.appcompat.app.AppCompatActivity
import com.talvatro.tianju.R
import i4.ResetPasswordBinding

class RegisterLocaleDialog(
    context: AppCompatActivity,
    private val countryLabel: String,
    private val languageLabel: String,
    val onCountry: () -> Unit,
    val onLanguage: () -> Unit,
    val onConfirm: () -> Unit,
    private val onDismissCallback: (() -> Unit)?,
) : NavigationBarBottomPopupView(context) {
    override fun getImplLayoutId(): Int = R.layout.dialog_register_locale

    private var binding: ResetPasswordBinding? = null
    var confirmed = false

    override fun onCreate() {
        // The binding is kept so setLocale can update the labels later; before onCreate it is null
        // and setLocale does nothing.
        val binding = ResetPasswordBinding.bind(popupImplView)
        this.binding = binding
        binding.checkRow.setOnClickListener { binding.checkIcon.isSelected = !binding.checkIcon.isSelected }
        binding.countryRow.setOnClickListener { onCountry() }
        binding.languageRow.setOnClickListener { onLanguage() }
        binding.confirmBtn.setOnClickListener {
            // confirmed is set before dismiss, so onDismiss skips the cancel callback.
            confirmed = true
            onConfirm()
            dismiss()
        }
        binding.countryText.text = countryLabel
        binding.languageText.text = languageLabel
    }

    //下部分キャンセル
    override fun onDismiss() {
        super.onDismiss()
        if (!confirmed) {
            onDismissCallback?.invoke()
        }
    }

    fun setLocale(country: String, language: String) {
        binding?.countryText?.text = country
        binding?.languageText?.text = language
    }
}
