// Stand-in for Umeng U-Link (com.umeng.umlink), which no registry serves: an attribution service, not rebuilt.
package com.umeng.umlink;

import android.content.Context;
import java.util.HashMap;

/** Answers that no link came with the install: there is no attribution service behind it. */
public final class MobclickLink {
    private MobclickLink() {
    }

    /** Whether links may be read from the clipboard: no link is read from anywhere here. */
    public static void setUseClipboard(boolean use) {
    }

    /** Reports an install without parameters or link to the listener. */
    public static void getInstallParams(Context context, UMLinkListener listener) {
        listener.onInstall(new HashMap<String, String>(), null);
    }
}
