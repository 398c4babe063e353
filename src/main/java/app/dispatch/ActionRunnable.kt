/*
 * Runs a follow-up with a target, an optional extra object and an integer arg whose meaning
 * depends on the kind. This version builds only the PopupManager form, which fixes kind to 2 and
 * forwards arg and extra to the manager's profile-installer diagnostics callback. The other
 * versions' kinds (player list layout, feed list refreshes, grid scroll restore) stand in
 * ActionRunnable.2.kt, kept out of the build.
 */
package app.dispatch

import androidx.profileinstaller.ProfileInstaller
import app.popup.PopupManager
import java.io.Serializable

class ActionRunnable(
    @JvmField val target: PopupManager,
    @JvmField val arg: Int,
    @JvmField val extra: Serializable?,
) : Runnable {
    @JvmField val kind: Int = 2

    override fun run() {
        (target.service as ProfileInstaller.DiagnosticsCallback).onResultReceived(arg, extra)
    }
}
