/*
 * Receives the outcome of a runtime permission request made with request code 1 and passes it to
 * permissionCallback as an all-granted flag plus the list of denied permission names. The other
 * overridden lifecycle methods call their super method and then report the same event to
 * FragmentTrackHelper; they never touch the callback. The callback is a public field, so it has to
 * be set before the result arrives, or the result is computed and dropped.
 */
package app.permission

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 权限申请Fragment
 */
class PermissionFragment : Fragment() {
    @JvmField
    var permissionCallback: ((Boolean, ArrayList<String>?) -> Unit)? = null

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)

    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)

    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)

    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        /**
         * 自定义Fragment统计
         */
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)

    }

    override fun onPause() {
        super.onPause()
        /**
         * 自定义Fragment统计
         */
        FragmentTrackHelper.trackFragmentPause(this)

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // 自定义权限请求码
        if (requestCode == 1) {
            /**
             * 权限申请结果回调
             */
            val deniedPermissions: ArrayList<String> = ArrayList()
            // Each grant result lines up by index with the name in permissions, so results
            // [GRANTED, DENIED] for permissions [A, B] put only B in the list.
            for (i in grantResults.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i])
                }
            }
            // An empty grantResults, as for a cancelled request, leaves the list empty and is
            // reported as not granted.
            val allPermissionGranted = grantResults.isNotEmpty() && deniedPermissions.isEmpty()
            // The list is passed even when it is empty, so a full success gives the callback true
            // and an empty list, not null.
            permissionCallback?.invoke(allPermissionGranted, deniedPermissions)
        }
    }
}
