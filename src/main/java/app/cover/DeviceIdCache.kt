/*
 * Caches the device's ANDROID_ID for the process lifetime, computing it once under a lock.
 */
package app.cover

import android.content.Context
import android.provider.Settings

/**
 * 缓存标识，首次获取时加锁计算
 */
object DeviceIdCache {

    /**
     * Volatile lets the lock-free read see a value written inside the synchronized block.
     */
    @Volatile
    private var cachedDeviceId: String? = null

     fun getDeviceId(context: Context): String {
        // Once a value is cached, this path returns without taking the lock.
        cachedDeviceId?.let { return it }

        // 加锁后再次检查，避免重复计算
        synchronized(this) {
            if (cachedDeviceId != null) {
                return cachedDeviceId!!
            }

            // 取值失败或为空白时记为 "0"
            val result = runCatching { Settings.Secure.getString(context.applicationContext.contentResolver, Settings.Secure.ANDROID_ID) }.getOrNull()
            cachedDeviceId = result?.trim().orEmpty().ifBlank { "0" }
            return cachedDeviceId!!
        }
    }
}
