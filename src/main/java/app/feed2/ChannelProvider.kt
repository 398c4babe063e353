package app.feed2

import android.content.Context
import android.content.pm.PackageManager

/**
 * The distribution channel the app reports to analytics: the UMENG_CHANNEL meta-data of the
 * application when the build sets one, otherwise "official". Read once and kept.
 */
class ChannelProvider private constructor() {

    @Volatile
    private var channel: String? = null

    fun getChannel(context: Context): String {
        channel?.let { return it }
        val value = try {
            context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get("UMENG_CHANNEL")?.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        return (value?.trim().takeUnless { it.isNullOrEmpty() } ?: "official").also { channel = it }
    }

    companion object {
        @JvmStatic
        val instance = ChannelProvider()
    }
}
