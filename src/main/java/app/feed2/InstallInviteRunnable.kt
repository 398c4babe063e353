package app.feed2

import android.content.Context
import com.umeng.umlink.MobclickLink

/**
 * Posted by the splash screen about two seconds after Umeng is initialised: asks U-Link once for
 * the parameters the app was installed with. The answer goes to EpisodeActionListener's link
 * callbacks, which store the invite code and clear requestPending again; a request already in
 * flight is not repeated.
 */
class InstallInviteRunnable(val context: Context, val kind: Int) : Runnable {

    override fun run() {
        if (!UmengInstallInvite.requestPending.compareAndSet(false, true)) return
        MobclickLink.getInstallParams(context, EpisodeActionListener(context, kind))
    }
}
