package app.fragment

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment

/**
 * 权限请求Fragment
 * 提供权限请求结果的统一回调
 */
class PermissionAwareFragment : Fragment() {

    // ==================== 权限回调 ====================

    /**
     * 权限请求回调
     * 参数: (allGranted: Boolean, deniedPermissions: ArrayList<String>)
     */
    var permissionCallback: (
        (allGranted: Boolean, deniedPermissions: ArrayList<String>) -> Unit
    )? = null

    /**
     * 权限请求结果处理
     * 统一处理所有权限回调逻辑
     */
    final override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only request code 1 is handled. Other codes never reach the callback.
        if (requestCode != 1) return

        // 收集被拒绝的权限
        val deniedPermissions = arrayListOf<String>()
        // grantResults lines up with permissions by index. An empty result, from an interrupted
        // request, counts as not granted.
        grantResults.forEachIndexed { index, result ->
            if (result != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[index])
            }
        }

        // 调用统一的权限回调(如果已设置)
        permissionCallback?.invoke(grantResults.isNotEmpty() && deniedPermissions.isEmpty(), deniedPermissions)
    }
}
