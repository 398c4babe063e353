package com.talvatro.tianju.network.bean

/**
 * 充值订单。orderStatus 1 means paid.
 */
data class CoinRechargeOrderBean(
    val orderId: Long = 0,
    val orderNo: String? = null,
    val orderStatus: Int = 0,
    val productName: String? = null,
    val channelName: String? = null,
    val payType: String? = null,
    val paymentTransactionId: String? = null,
    val remark: String? = null,
    val createTime: String? = null,
    val payTime: String? = null,
)
