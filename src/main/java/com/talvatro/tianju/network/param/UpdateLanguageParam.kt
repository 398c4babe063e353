package com.talvatro.tianju.network.param

/**
 * 更新语言请求参数
 *
 * @property language 语言代码
 */
data class UpdateLanguageParam(
    val language: String
)
