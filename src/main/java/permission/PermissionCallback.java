package permission;

import java.util.List;

/**
 * 权限申请结果回调
 */
public interface PermissionCallback {
    // 全部授予
    void onPermissionsGranted(int requestCode);

    // 必须的权限被拒绝（且不再询问）
    void onForceDenied(int requestCode);

    // 部分权限被拒绝
    void onPermissionsDenied(int requestCode, List<PermissionItem> deniedList);
}
