/*
 * Watches an edit field of CreatorApplyActivity and calls the activity's onInputChanged after
 * every change to the text, whatever mode the watcher holds. The before and during callbacks do
 * nothing, so the activity hears of a change only once the Editable already holds the new text,
 * and gets one call per edit.
 */
package app.ui.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import com.talvatro.tianju.ui.activity.CreatorApplyActivity;

public final class CreatorApplyTextWatcher implements TextWatcher {
    /**
     * Picks a switch branch in each callback, but values 0 to 3 and any other number all lead to
     * the same behavior, so mode never changes what happens.
     */
    public final int mode;
    public final CreatorApplyActivity activity;


    /**
     * Keeps a strong reference to the activity, so the activity stays reachable for as long as a
     * field holds this watcher.
     */
    public CreatorApplyTextWatcher(CreatorApplyActivity activity,int i) {
        this.mode = i;
        this.activity = activity;
    }

    /**
     * All five branches make the same call, so an unlisted mode such as 7 or -1 still notifies the
     * activity.
     */
    @Override
    public final void afterTextChanged(Editable editable) {
        switch (mode) {
            case 0:
                CreatorApplyActivity activity = this.activity;
                activity.onInputChanged();
                return;
            case 1:
                CreatorApplyActivity activity2 = this.activity;
                activity2.onInputChanged();
                return;
            case 2:
                CreatorApplyActivity activity3 = this.activity;
                activity3.onInputChanged();
                return;
            case 3:
                CreatorApplyActivity activity4 = this.activity;
                activity4.onInputChanged();
                return;
            default:
                CreatorApplyActivity activity5 = this.activity;
                activity5.onInputChanged();
                return;
        }
    }

    /**
     * No branch acts here; the only work happens in afterTextChanged.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (mode) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                return;
            default:
                return;
        }
    }

    /**
     * Also empty for every mode, so the start, before and count values of a change are ignored.
     */
    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (mode) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                return;
            default:
                return;
        }
    }

    private final void stubChangeA(int start, int count, int after, CharSequence s) {

    }

    private final void stubChangeB(int start, int count, int after, CharSequence s) {

    }

    private final void stubChangeC(int start, int count, int after, CharSequence s) {

    }

    private final void stubChangeD(int start, int count, int after, CharSequence s) {

    }

    private final void stubChangeE(int start, int count, int after, CharSequence s) {

    }

    private final void stubChangeF(int start, int count, int after, CharSequence s) {

    }

    private final void stubChangeG(int start, int count, int after, CharSequence s) {

    }

    private final void stubChangeH(int start, int count, int after, CharSequence s) {

    }

    private final void stubChangeI(int start, int count, int after, CharSequence s) {

    }

    private final void stubChangeJ(int start, int count, int after, CharSequence s) {

    }
}
