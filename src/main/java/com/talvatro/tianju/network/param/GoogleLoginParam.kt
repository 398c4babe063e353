/*
 * Holds a Google ID token with optional invite, captcha and channel values.
 */
package com.talvatro.tianju.network.param

data class GoogleLoginParam(
    val idToken: String,
    val inviteCode: String? = null,
    val captchaVerifyParam: String? = null,
    val channelId: String? = null,
)
