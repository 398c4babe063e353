/*
 * Serves four unrelated callback interfaces from one class whose single pool field holds a
 * different object per use, and each method casts it to the type it needs. The no-argument
 * constructor makes the deque that obtainEvent draws PoolKey objects from; the other constructor
 * takes the ProfileInstallReceiver or Sequence that onInstallResult or sourceIterator expects (its
 * EditProfileActivity kind, the avatar pick result, is built in ProfileInstallerCallback.java). A
 * method whose cast does not match the stored object throws ClassCastException.
 */
package app.ui.callbacks;

import android.util.Log;

import androidx.profileinstaller.ProfileInstallReceiver;

import app.callbacks2.AccountViewModel;

import com.talvatro.tianju.ui.activity.EditProfileActivity;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import U3.ProfileLoadedListener;
import U4.InstallResultCallback;
import kotlin.collections.Grouping;
import kotlin.sequences.Sequence;
import w0.CacheClearable;

public final class ProfileInstallerCallback implements InstallResultCallback, CacheClearable, Grouping, ProfileLoadedListener {

    // Depending on the constructor: a key pool, the install receiver, the edit activity or a sequence.
    public final Object pool;

    public ProfileInstallerCallback() {
        pool = new ArrayDeque<>(20);
    }

    public ProfileInstallerCallback(Object o) {
        this.pool = o;
    }

    /**
     * Takes a pooled key when the deque has one, else makes one tied to this instance, then
     * overwrites size and type so no earlier values remain.
     */
    public x6.PoolKey obtainEvent(Class cls, int i) {
        x6.PoolKey e = (x6.PoolKey) ((ArrayDeque) pool).poll();
        if (e == null) e = new x6.PoolKey(this);
        e.size = i;
        e.type = cls;
        return e;
    }

    @Override
    public void onDiagnosticCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Grouping key: items whose content returns the same getLayout value fall into one group.
     */
    @Override
    public Object keyOf(Object obj) {
        w4.ItemWrapper item = (w4.ItemWrapper) obj;
        return item.content.getLayout();
    }

    /**
     * Codes without a name, such as 9, keep an empty message but are still logged and stored on
     * the receiver.
     */
    @Override
    public void onInstallResult(int i, Serializable serializable) {
        String str = "";
        switch (i) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        // Codes 6 to 8 are logged as errors, which needs the serializable to be a Throwable or
        // null for those codes.
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", str, (Throwable) serializable);
        } else Log.d("ProfileInstaller", str);
        ((ProfileInstallReceiver) pool).setResultCode(i);
    }

    @Override
    public Iterator sourceIterator() {
        return ((Sequence) pool).iterator();
    }
}
