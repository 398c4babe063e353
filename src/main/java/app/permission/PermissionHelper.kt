package app.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runtime permissions: whether all are held, and a request from an activity whose result reaches
 * the callback as (all granted, the ones denied). Only the permissions not yet held are asked for;
 * when all are held the callback runs at once.
 */
object PermissionHelper {

    private val nextRequest = AtomicInteger()

    /** True when every one of the permissions is granted (none given counts as granted). */
    @JvmStatic
    fun hasPermissions(context: Context, vararg permissions: String): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    @JvmStatic
    @JvmName("hasPermissionArray")
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean =
        hasPermissions(context, *permissions)

    @JvmStatic
    fun hasPermission(context: Context, vararg permissions: String): Boolean =
        hasPermissions(context, *permissions)

    @JvmStatic
    fun requestPermissions(
        activity: ComponentActivity,
        permissions: Array<String>,
        callback: (Boolean, List<String>) -> Unit,
    ) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            callback(true, emptyList())
            return
        }
        // Registered through the activity's registry under a key of its own, so a request can be
        // made at any point of the lifecycle; it is unregistered once the result is in.
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "app_permission_request_" + nextRequest.incrementAndGet(),
            ActivityResultContracts.RequestMultiplePermissions(),
        ) { result ->
            launcher?.unregister()
            val denied = missing.filter { result[it] != true }
            callback(denied.isEmpty(), denied)
        }
        launcher.launch(missing.toTypedArray())
    }
}
