/*
 * Shows a bottom sheet for editing a nickname. It prefills the field, shows the trimmed length out
 * of 50 in the title view, and hands the trimmed text to onSubmit on confirm. Cancel only closes
 * the sheet. The views are lateinit and are bound in onCreate, so etInput, ivClear and tvNum
 * cannot be read before then. The keyboard is opened after the field is posted to the view queue.
 */
package com.talvatro.tianju.ui.popup

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talvatro.tianju.R

class EditProfileNickNamePopup(
    val activity: AppCompatActivity,
    val nickname: String,
    val onSubmit: (String) -> Unit,
) : NavigationBarBottomPopupView(activity) {

    private lateinit var tvTitle: TextView
    /** The character counter (the title line shows it). */
    val tvNum: TextView get() = tvTitle
    lateinit var etInput: EditText
    lateinit var ivClear: ImageView

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_edit_nickname
    }

    override fun onCreate() {
        tvTitle = findViewById(R.id.tvTitle)
        etInput = findViewById(R.id.etInput)
        ivClear = findViewById(R.id.ivClear)
        // The text watcher is added further down, so this prefill does not update the counter. The
        // title keeps its layout text until the first edit.
        etInput.text = Editable.Factory.getInstance().newEditable(nickname)

        // Cancel
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }

        // Confirm
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // Leading and trailing spaces are removed, so "  Ann " is submitted as "Ann", and
            // blank input is submitted as an empty string. The 50 in the counter is only
            // displayed; nothing here cuts the text.
            val trimmed = etInput.text.toString().trim()
            onSubmit(trimmed)
            dismiss()
        }

        ivClear.setOnClickListener { }

        // Input
        etInput.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // The count uses the trimmed text, so " ab " shows "2/50".
                    tvTitle.text = "${s.toString().trim().length}/50"
                }
            },
        )

        // Focus
        etInput.post {
            // This runs from post, so focus and the keyboard request happen after the view is
            // attached. SHOW_IMPLICIT is only a request that the system may decline.
            etInput.requestFocus()
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT)
        }
    }

}
