package com.talvatro.tianju.network.bean

import com.google.gson.JsonObject

/**
 * 更多服务入口；toHomeIcon gives the same entry as a home icon so one router handles both.
 */
data class MoreServiceBean(
    val id: String = "",
    val name: String? = null,
    val iconUrl: String? = null,
    val targetType: String? = null,
    val targetUrl: String? = null,
    val params: JsonObject? = null,
    val loginRequired: Boolean = false,
) {
    fun toHomeIcon(): HomeIconBean = HomeIconBean(
        id = id,
        name = name.orEmpty(),
        iconUrl = iconUrl.orEmpty(),
        targetType = targetType.orEmpty(),
        params = params,
        loginRequired = loginRequired,
        targetUrl = targetUrl.orEmpty(),
    )
}
