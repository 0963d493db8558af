package permission;

/**
 * 要申请的一项权限：系统权限名、给用户看的说明、是否必须授予
 */
public class PermissionItem {
    private String permission;
    private String label;
    // 必须授予，拒绝后走 onForceDenied
    private boolean force;

    public PermissionItem(String permission, String label, boolean force) {
        this.permission = permission;
        this.label = label;
        this.force = force;
    }

    public String getPermission() {
        return permission;
    }

    public String getLabel() {
        return label;
    }

    public boolean isForce() {
        return force;
    }
}
