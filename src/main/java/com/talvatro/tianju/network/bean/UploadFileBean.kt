package com.talvatro.tianju.network.bean

/**
 * 上传结果：ossId identifies the stored file.
 */
data class UploadFileBean(
    val ossId: String? = null,
    val url: String? = null,
)
