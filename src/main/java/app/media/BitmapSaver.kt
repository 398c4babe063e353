package app.media

import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.talvatro.tianju.ProjectApplication
import java.io.File
import java.io.FileOutputStream

/**
 * Saves a bitmap to the device's pictures: through MediaStore from Android 10, as a file in the
 * public Pictures folder before (which needs the storage permission the callers ask for).
 */
object BitmapSaver {

    /**
     * Returns where the picture went (its content uri or file path), or null when it could not be
     * written.
     */
    @JvmStatic
    fun saveToGallery(bitmap: Bitmap, format: Bitmap.CompressFormat): String? {
        val app = ProjectApplication.instance
        val extension = if (format == Bitmap.CompressFormat.PNG) "png" else "jpg"
        val mimeType = if (format == Bitmap.CompressFormat.PNG) "image/png" else "image/jpeg"
        val name = "IMG_" + System.currentTimeMillis() + "." + extension
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, name)
                    put(MediaStore.Images.Media.MIME_TYPE, mimeType)
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
                val resolver = app.contentResolver
                val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
                val written = resolver.openOutputStream(uri)?.use { bitmap.compress(format, 100, it) } ?: false
                if (!written) {
                    resolver.delete(uri, null, null)
                    null
                } else {
                    uri.toString()
                }
            } else {
                @Suppress("DEPRECATION")
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                if (!dir.exists() && !dir.mkdirs()) return null
                val file = File(dir, name)
                val written = FileOutputStream(file).use { bitmap.compress(format, 100, it) }
                if (!written) return null
                @Suppress("DEPRECATION")
                app.sendBroadcast(android.content.Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, android.net.Uri.fromFile(file)))
                file.absolutePath
            }
        } catch (e: Exception) {
            null
        }
    }
}
