package com.talvatro.tianju.network.bean

/**
 * 地区/语言：label is shown, value is sent, countryCode is the dial code.
 */
data class LocaleBean(
    val label: String = "",
    val value: String = "",
    val language: String = "",
    val countryCode: String? = null,
)
