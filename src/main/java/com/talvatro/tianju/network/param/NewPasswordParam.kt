/*
 * Wraps a single required new password value.
 */
package com.talvatro.tianju.network.param

data class NewPasswordParam(
    val newPassword: String,
)
