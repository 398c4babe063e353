package com.talvatro.tianju.network.param

/**
 * 异常上报：log is the JSON text of the report.
 */
data class ExceptionReportParam(
    val log: String,
)
