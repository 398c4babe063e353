package app.util

import com.talvatro.tianju.network.bean.HomeIconBean

/** A text parameter of a home icon, trimmed; "" when missing or not a plain value. */
fun HomeIconBean.stringParam(key: String): String {
    val element = params?.get(key) ?: return ""
    if (!element.isJsonPrimitive) return ""
    return element.asString.trim()
}
