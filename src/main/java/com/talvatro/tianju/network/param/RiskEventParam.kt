package com.talvatro.tianju.network.param

/**
 * 上报风控事件请求参数
 *
 * @property eventCode 事件码
 */
data class RiskEventParam(
    val eventCode: Int
)
