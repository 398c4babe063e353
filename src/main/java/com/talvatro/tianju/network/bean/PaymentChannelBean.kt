package com.talvatro.tianju.network.bean

/**
 * 支付渠道
 */
data class PaymentChannelBean(
    val channelId: Long = 0,
    val channelName: String = "",
    val remark: String? = null,
    val cashType: String? = null,
    val iconUrl: String? = null,
    val sortOrder: Int = 0,
    /** Units of this channel's currency per unit of the coin package's price, e.g. "7.8". */
    val exchangeRate: String? = null,
)
