/*
 * Pairs a currency code with the payment channels offered for it.
 */
package com.talvatro.tianju.ui.helper

import com.talvatro.tianju.network.bean.PaymentChannelBean

data class CurrencyOption(
    val code: String,
    val channels: List<PaymentChannelBean>
)
