package com.talvatro.tianju.network.bean

/**
 * 支付渠道分组：one way to pay, its region and the channels under it.
 */
data class PaymentChannelGroupBean(
    val channelName: String = "",
    val channelType: String? = null,
    val iconUrl: String? = null,
    val region: String? = null,
    val channels: List<PaymentChannelBean>? = null,
)
