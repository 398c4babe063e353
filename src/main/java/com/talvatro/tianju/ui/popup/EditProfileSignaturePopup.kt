/*
 * Shows a bottom sheet for editing a signature. It prefills the field, shows the trimmed length
 * out of 30 in the title view, and passes the trimmed text to onSubmit on confirm. Cancel only
 * dismisses. The views are lateinit and bound in onCreate, so etInput and tvNum must not be read
 * before it runs.
 */
package com.talvatro.tianju.ui.popup

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talvatro.tianju.R

class EditProfileSignaturePopup(
    val activity: AppCompatActivity,
    val signature: String,
    val onSubmit: (String) -> Unit,
) : NavigationBarBottomPopupView(activity) {

    private lateinit var tvTitle: TextView
    /** The character counter (the title line shows it). */
    val tvNum: TextView get() = tvTitle
    lateinit var etInput: EditText

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_edit_signature
    }

    override fun onCreate() {
        tvTitle = findViewById(R.id.tvTitle)
        etInput = findViewById(R.id.etInput)
        // The watcher is attached after this prefill, so the counter stays at its layout text
        // until the first edit.
        etInput.text = Editable.Factory.getInstance().newEditable(signature)

        // Cancel
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }

        // Confirm
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // A value such as "  hi " is sent as "hi", and whitespace-only input is sent as an
            // empty string. The 30 is only shown and never enforced here.
            val trimmed = etInput.text.toString().trim()
            onSubmit(trimmed)
            dismiss()
        }

        // Input
        etInput.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // Only the trimmed length is counted, so "  a b  " shows "3/30".
                    tvTitle.text = "${s.toString().trim().length}/30"
                }
            },
        )
        // Focus
        etInput.post {
            // This is deferred with post so that the focus and keyboard request happen once the
            // field is attached.
            etInput.requestFocus()
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT)
        }
    }

}
