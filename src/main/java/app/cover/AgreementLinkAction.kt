/*
 * Serves as a no-argument click callback that opens AgreementWebActivity, choosing the agreement
 * page through the "config_key" extra.
 */
package app.cover

import android.content.Context
import android.content.Intent
import com.talvatro.tianju.ui.activity.AgreementWebActivity

/**
 * 点击打开协议页
 */
class AgreementLinkAction(
    private val context: Context,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        // Kinds 0 and 2 send "agreement_user", while 1 and any other value send
        // "agreement_privacy", so kind 5 opens the privacy page.
        when (kind) {
            0 -> context.startActivity(
                Intent(context, AgreementWebActivity::class.java)
                    .putExtra("config_key", "agreement_user")
            )
            1 -> context.startActivity(
                Intent(context, AgreementWebActivity::class.java)
                    .putExtra("config_key", "agreement_privacy")
            )
            2 -> context.startActivity(
                Intent(context, AgreementWebActivity::class.java)
                    .putExtra("config_key", "agreement_user")
            )
            else -> context.startActivity(
                Intent(context, AgreementWebActivity::class.java)
                    .putExtra("config_key", "agreement_privacy")
            )
        }
    }
}
