/*
 * Holds one home-page icon entry; params stays a raw Gson JsonObject, and missing strings default
 * to empty.
 */
package com.talvatro.tianju.network.bean

import com.google.gson.JsonObject

data class HomeIconBean(
    val id: String = "",
    val name: String = "",
    val iconUrl: String = "",
    val targetType: String = "",
    val params: JsonObject? = null,
    val loginRequired: Boolean = false,
    val targetUrl: String = ""
)
