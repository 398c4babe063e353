package app.tracking

import android.util.Log

/**
 * Result of the notification permission the index screen asks for at start. Nothing depends on
 * the answer (notifications simply stay off when denied), so the outcome is only logged.
 */
class PermissionCallback private constructor() : (Boolean, List<String>) -> Unit {

    override fun invoke(allGranted: Boolean, denied: List<String>) {
        Log.d("PermissionCallback", if (allGranted) "notifications allowed" else "notifications denied: $denied")
    }

    companion object {
        @JvmField
        val INSTANCE = PermissionCallback()
    }
}
