package app.player

/**
 * 播放 URL 的指纹：[fullUrlFingerprint] 对应完整 URL，[resourceFingerprint] 对应资源本身。
 */
internal data class UrlSignature(
    val fullUrlFingerprint: String,
    val resourceFingerprint: String,
)
