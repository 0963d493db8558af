package permission;

import android.Manifest;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用运行时权限的申请入口：在当前页面弹系统授权框，结果回调 PermissionCallback；
 * force 为 true 时这些权限是必须的，被拒绝回调 onForceDenied，否则回调 onPermissionsDenied
 */
public class PermissionRequester {
    private static final PermissionRequester instance = new PermissionRequester();

    private static final int CODE_COMMON = 100;
    private static final int CODE_VIDEO_CALL = 101;
    private static final int CODE_CAMERA = 102;
    private static final int CODE_AUDIO = 103;
    private static final int CODE_LOCATION = 104;

    public static PermissionRequester getInstance() {
        return instance;
    }

    public static PermissionRequester get() {
        return instance;
    }

    /**
     * 录音与存储（发语音、保存与读取本地文件）
     */
    public void requestPermission(PermissionCallback callback, boolean force) {
        List<PermissionItem> items = new ArrayList<>();
        items.add(new PermissionItem(Manifest.permission.RECORD_AUDIO, "麦克风", force));
        addStorage(items, force);
        request(CODE_COMMON, "请在系统设置中开启麦克风和存储权限", items, callback);
    }

    /**
     * 相机与麦克风（视频、语音通话与速配），requestCode 原样回给回调
     */
    public void requestPermission(int requestCode, PermissionCallback callback) {
        request(requestCode, "请在系统设置中开启相机和麦克风权限", videoCallItems(), callback);
    }

    /**
     * 相机与麦克风（进语音房、视频通话）
     */
    public void request(PermissionCallback callback) {
        requestVideoCall(callback);
    }

    /**
     * 相机与麦克风，action 作为 requestCode 回给回调
     */
    public void request(int action, PermissionCallback callback) {
        requestPermission(action, callback);
    }

    /**
     * 拍照（相机与存储）
     */
    public void request(PermissionCallback callback, boolean force) {
        requestPermissions(callback, force);
    }

    /**
     * 拍照（相机与存储）
     */
    public void requestPermissions(PermissionCallback callback, boolean force) {
        List<PermissionItem> items = new ArrayList<>();
        items.add(new PermissionItem(Manifest.permission.CAMERA, "相机", force));
        addStorage(items, force);
        request(CODE_CAMERA, "请在系统设置中开启相机和存储权限", items, callback);
    }

    public void requestVideoCall(PermissionCallback callback) {
        request(CODE_VIDEO_CALL, "请在系统设置中开启相机和麦克风权限", videoCallItems(), callback);
    }

    public void requestLocation(PermissionCallback callback, boolean force) {
        List<PermissionItem> items = new ArrayList<>();
        items.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "定位", force));
        items.add(new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, "定位", force));
        request(CODE_LOCATION, "请在系统设置中开启定位权限", items, callback);
    }

    public void requestCameraPermission(PermissionCallback callback, boolean force) {
        List<PermissionItem> items = new ArrayList<>();
        items.add(new PermissionItem(Manifest.permission.CAMERA, "相机", force));
        request(CODE_CAMERA, "请在系统设置中开启相机权限", items, callback);
    }

    public void requestRecordAudio(PermissionCallback callback, boolean force) {
        List<PermissionItem> items = new ArrayList<>();
        items.add(new PermissionItem(Manifest.permission.RECORD_AUDIO, "麦克风", force));
        request(CODE_AUDIO, "请在系统设置中开启麦克风权限", items, callback);
    }

    public void requestAudio(PermissionCallback callback, boolean force) {
        requestRecordAudio(callback, force);
    }

    /**
     * 这些权限是否都已授予
     */
    public boolean hasPermissions(String[] permissions) {
        return PermissionChecker.getInstance().hasPermission(permissions);
    }

    private List<PermissionItem> videoCallItems() {
        List<PermissionItem> items = new ArrayList<>();
        items.add(new PermissionItem(Manifest.permission.CAMERA, "相机", true));
        items.add(new PermissionItem(Manifest.permission.RECORD_AUDIO, "麦克风", true));
        return items;
    }

    private void addStorage(List<PermissionItem> items, boolean force) {
        if (Build.VERSION.SDK_INT >= 33) {
            // Android 13 起按媒体类型申请读取权限，写入公共目录走 MediaStore 不需要权限
            items.add(new PermissionItem(Manifest.permission.READ_MEDIA_IMAGES, "存储", force));
            items.add(new PermissionItem(Manifest.permission.READ_MEDIA_AUDIO, "存储", force));
        } else {
            items.add(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "存储", force));
            if (Build.VERSION.SDK_INT <= 28) {
                items.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储", force));
            }
        }
    }

    private void request(int requestCode, String tip, List<PermissionItem> items, PermissionCallback callback) {
        PermissionChecker.getInstance().requestPermissions(requestCode, tip, items, callback);
    }
}
