package app.http

import java.util.Locale

/**
 * Tells payment channel types apart by their name, ignoring case and surrounding blanks: a type
 * naming Alipay (e.g. "alipay", "ALIPAY_HK") or WeChat Pay (e.g. "wechat", "wxpay").
 */
object ListUtils {

    @JvmStatic
    fun isAlipay(channelType: String?): Boolean =
        normalize(channelType).contains("alipay")

    @JvmStatic
    fun isWechatPay(channelType: String?): Boolean {
        val type = normalize(channelType)
        return type.contains("wechat") || type.contains("weixin") || type.contains("wxpay")
    }

    private fun normalize(channelType: String?): String =
        channelType?.trim()?.lowercase(Locale.ROOT).orEmpty()
}
