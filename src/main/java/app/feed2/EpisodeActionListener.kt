/*
 * Adapts one object to several callback interfaces, choosing behavior from the stored target and
 * kind. The app builds it as the Umeng link callbacks, which record an install invite code; the
 * episode, object graph and feedback callbacks of the other versions stand in
 * EpisodeActionListener.2.kt, kept out of the build.
 */
package app.feed2

import android.content.Context
import android.net.Uri
import android.util.Log
import com.umeng.umlink.UMLinkListener
import app.feed2.UmengInstallInvite as InstallInviteTracker
import java.util.HashMap

class EpisodeActionListener(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : UMLinkListener {

    /**
     * Takes the invite code from the link's inviteCode query parameter, or from the params map
     * when that is missing or empty after trimming; an exception while reading the URI counts as
     * missing. The same write that stores the code sets completed and removes pending, so once
     * completed is set later installs never overwrite it. The value published afterwards is the
     * stored one: if an earlier call saved A and this call sees B, A is published.
     */
    override fun onInstall(params: HashMap<*, *>?, uri: Uri?) {
        val inviteCode = runCatching { uri?.getQueryParameter("inviteCode") }
            .getOrNull()
            ?.trim()
            .ifNullOrEmpty {
                (params?.get("inviteCode") as String?)?.trim().orEmpty()
            }
        val preferences = (target as Context).applicationContext
            .getSharedPreferences("umeng_install_invite", 0)
        // Locking on InstallInviteTracker makes the check of completed and the write one step for
        // callers that lock the same object.
        synchronized(InstallInviteTracker) {
            if (!preferences.getBoolean("completed", false)) {
                preferences.edit().putString("inviteCode", inviteCode).putBoolean("completed", true).remove("pending")
                    .apply()
            }
        }
        val storedCode = (target as Context).applicationContext
            .getSharedPreferences("umeng_install_invite", 0)
            .getString("inviteCode", "")
        InstallInviteTracker.inviteCodeData.postValue(storedCode ?: "")
        InstallInviteTracker.requestPending.set(false)
    }

    /**
     * Link callbacks carry no install data here and are ignored.
     */
    override fun onLink(path: String?, params: HashMap<*, *>?) = Unit

    /**
     * The pending flag ends false after both success and failure; on failure no code is stored.
     */
    override fun onError(message: String?) {
        InstallInviteTracker.requestPending.set(false)
        Log.w("UmengInstallInvite", "Install parameters request failed: $message")
    }

    /**
     * Substitutes the block's value for both null and "" and returns any other string unchanged;
     * since the caller trims first, a whitespace-only parameter also falls back.
     */
    private inline fun String?.ifNullOrEmpty(block: () -> String): String? {
        if (isNullOrEmpty()) {
            return block()
        }
        return this@ifNullOrEmpty
    }
}
