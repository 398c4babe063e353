package com.talvatro.tianju.network.bean

/**
 * 配置项
 */
data class ConfigInfoBean(
    val configKey: String = "",
    val configValue: String? = null,
)
