/*
 * The edit profile screen's avatar pick result (the picker's OnResultCallbackListener): the
 * picked image is uploaded as the new avatar. The other kinds of this class, over a key pool, the
 * profile installer's receiver and a sequence, stand in ProfileInstallerCallback.2.java.
 */
package app.ui.callbacks;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import com.talvatro.tianju.ui.activity.EditProfileActivity;

import java.util.ArrayList;
import java.util.List;

public final class ProfileInstallerCallback implements OnResultCallbackListener<LocalMedia> {

    // The edit activity.
    public final Object pool;

    public ProfileInstallerCallback(Object o) {
        this.pool = o;
    }

    /**
     * Uses only the first entry, taking its availablePath or path when that is null; a null
     * or empty list, a null entry or no path ends without an upload.
     */
    @Override
    public void onResult(ArrayList<LocalMedia> arrayList) {
        List list = arrayList;
        if (list != null && list.size() > 0) {
            LocalMedia media = arrayList.get(0);
            String str = null;
            if (media != null) {
                str = media.getAvailablePath();
                if (str == null)
                    str = media.getPath();
            }
            if (str != null) {
                EditProfileActivity activity = (EditProfileActivity) pool;
                // The activity is marked as editing before the upload call is made.
                activity.setEditing(true);
                helper.LoadingHelper.show(activity);
                activity.getUserViewModel().uploadImage(str);
            }
        }
    }

    @Override
    public void onCancel() {
    }
}
