/*
 * Keeps the combo view's field a in step with an edited text: after each change it passes the edit
 * through ChipTextInputComboView.a and sets the result, using the formatted "00" when the edit is
 * empty.
 */
package com.google.android.material.timepicker;

import android.text.Editable;
import android.text.TextUtils;

public final class a_2 extends e3.i {
    public final ChipTextInputComboView a;

    public a_2(ChipTextInputComboView comboView) {
        this.a = comboView;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        ChipTextInputComboView comboView;
        if (TextUtils.isEmpty((CharSequence) s)) {
            comboView = this.a;
            comboView.a.setText(ChipTextInputComboView.a(comboView, "00"));
            return;
        }
        comboView = this.a;
        String formatted = ChipTextInputComboView.a(comboView, s);
        // Covers input that formats to an empty string.
        if (TextUtils.isEmpty(formatted)) {
            formatted = ChipTextInputComboView.a(comboView, "00");
        }
        comboView.a.setText(formatted);
    }
}
