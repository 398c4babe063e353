/*
 * Login inputs, each nullable and defaulting to null, so a caller sets only the ones it needs.
 */
package com.talvatro.tianju.network.param

data class LoginParam(
    val mobile: String? = null,
    val smsCode: String? = null,
    val inviteCode: String? = null,
    val password: String? = null,
    val username: String? = null,
    val version: String? = null,
    val captchaCode: String? = null,
    val countryCode: String? = null
)
