package com.talvatro.tianju.network.bean

/**
 * Temporary credentials for playing a protected video.
 */
data class StsTokenBean(
    val accessKeyId: String? = null,
    val accessKeySecret: String? = null,
    val securityToken: String? = null,
    val expiration: String? = null,
)
