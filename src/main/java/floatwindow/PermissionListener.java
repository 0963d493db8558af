package floatwindow;

/**
 * 悬浮窗权限申请结果
 */
public interface PermissionListener {

    void onSuccess();

    void onFail();
}
