/*
 * Centered popup that asks for a number of minutes and passes a positive value to onConfirm;
 * cancel only dismisses it.
 */
package com.talvatro.tianju.ui.popup

import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talvatro.tianju.R
import com.lxj.xpopup.core.CenterPopupView

class DramaTimerCustomDialog(
    val activity: AppCompatActivity,
    val onConfirm: (Int) -> Unit,
) : CenterPopupView(activity) {
    override fun getImplLayoutId(): Int = R.layout.popup_drama_timer_custom
    override fun onCreate() {
        val editText = findViewById<EditText>(R.id.et_minutes)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Empty, non-numeric or out-of-Int-range text becomes 0, so it is rejected along with
            // zero and negatives, and the dialog stays open.
            val minutes = editText.text.toString().toIntOrNull() ?: 0
            if (minutes <= 0) {
                return@setOnClickListener
            }
            // The popup is dismissed before the callback runs.
            dismiss()
            onConfirm(minutes)
        }
    }
}
