package com.talvatro.tianju.network.bean

/**
 * 语言选项：value is the locale code, label its display name.
 */
data class SetupLanguageOptionBean(
    val value: String = "",
    val label: String = "",
)
