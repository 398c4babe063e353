// Stand-in for Umeng U-Link (com.umeng.umlink), which no registry serves: an attribution service, not rebuilt.
package com.umeng.umlink;

import android.net.Uri;
import java.util.HashMap;

/** Receives the answers of MobclickLink. */
public interface UMLinkListener {
    /** A deep link was opened: its path and parameters. */
    void onLink(String path, HashMap<?, ?> params);

    /** The parameters and link the app was installed with. */
    void onInstall(HashMap<?, ?> params, Uri uri);

    void onError(String message);
}
