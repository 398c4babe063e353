/*
 * Decodes a base64 data URL and saves it: image bytes are re-encoded as PNG into the gallery, and
 * any other content is written to the public Downloads folder. Malformed input, oversized data and
 * failed writes surface as exceptions from require and check rather than as false.
 */
package com.talvatro.tianju.ui.helper

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import app.media.BitmapSaver
import java.io.File
import java.util.UUID

class SaveDataUrlAction(
    private val helper: PaymentDownloadHelper,
    private val dataUrl: String,
    private val name: String,
) {
    suspend fun save(): Boolean {
        val split = dataUrl.indexOf(',')
        // The comma must lie between index 5 and 1024; for "data:image/png;base64,…" it is at 21.
        require(split in 5..1024 && dataUrl.startsWith("data:"))

        // Here that gives "image/png;base64".
        val metaType = dataUrl.substring(5, split)
        // Only the base64 form is accepted.
        require(metaType.endsWith(";base64"))

        // The type is the text before the first ';', lowercased; "data:;base64," has a blank type
        // and becomes application/octet-stream.
        val mime = metaType.substringBefore(';').lowercase()
            .ifBlank { "application/octet-stream" }
        val raw = Base64.decode(
            dataUrl.substring(split + 1), Base64.DEFAULT
        )
        // Rejects empty data and decoded data over 20 MiB.
        require(raw.isNotEmpty() && raw.size <= 20 * 1024 * 1024)

        val dimensions = BitmapFactory.Options()
        // Reads only the header dimensions without allocating pixels; bytes that are not an image
        // leave the width and height non-positive, which sends them to the file path.
        dimensions.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(
            raw, 0, raw.size, dimensions
        )
        val w = dimensions.outWidth
        val h = dimensions.outHeight
        if (w > 0 && h > 0) {
            // Caps the image at 16,777,216 pixels; Long arithmetic keeps large dimensions such as
            // 50000 by 50000 from overflowing Int.
            require(w.toLong() * h.toLong() <= 4096L * 4096L)
            val bitmap = requireNotNull(BitmapFactory.decodeByteArray(raw, 0, raw.size))
            try {
                check(BitmapSaver.saveToGallery(bitmap, Bitmap.CompressFormat.PNG) != null)
            } finally {
                // Runs in finally, so the pixels are freed even when saving fails.
                bitmap.recycle()
            }
            return true
        }

        // Only non-image data reaches this point.
        val fileName = PaymentDownloadHelper.sanitizeFileName(name, mime)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver = helper.activity.contentResolver
            val values = ContentValues(4).apply {
                put(MediaStore.Downloads.DISPLAY_NAME, fileName)
                put(MediaStore.Downloads.MIME_TYPE, mime)
                put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                // The pending flag keeps the entry hidden until the bytes are written; the update
                // below clears it.
                put(MediaStore.Downloads.IS_PENDING, 1)
            }
            val inserted = requireNotNull(
                resolver.insert(
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI, values
                )
            )
            try {
                requireNotNull(resolver.openOutputStream(inserted)).use { it.write(raw) }
                resolver.update(
                    inserted,
                    ContentValues(1).apply { put(MediaStore.Downloads.IS_PENDING, 0) },
                    null,
                    null
                )
            } catch (error: Exception) {
                // Removes the half-written entry before rethrowing.
                resolver.delete(inserted, null, null)
                throw error
            }
        } else {
            @Suppress("DEPRECATION")
            val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            // Creates the folder when it is missing and fails if that is not possible.
            if (!folder.isDirectory) check(folder.mkdirs())
            // The random UUID prefix keeps two saves with the same name from overwriting each
            // other.
            File(folder, "${UUID.randomUUID()}_$fileName").writeBytes(raw)
        }
        // 只有按图片保存时返回 true
        return false
    }
}
