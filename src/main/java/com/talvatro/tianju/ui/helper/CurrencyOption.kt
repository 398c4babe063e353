/*
 * Pairs a currency code with the payment channels offered for it.
 */
package com.talvatro.tianju.ui.helper

data class CurrencyOption(
    val code: String,
    val channels: List<CurrencyChannelOption>
)
