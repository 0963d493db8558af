package permission;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.app.model.RuntimeData;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 权限检查
 */
public class PermissionChecker {
    private static final PermissionChecker instance = new PermissionChecker();
    private static final String TAG = "permission";
    private final AtomicInteger requestSeq = new AtomicInteger();

    public static PermissionChecker getInstance() {
        return instance;
    }

    /**
     * 全部权限都已授予
     */
    public boolean hasPermission(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(RuntimeData.getInstance().getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 在当前页面申请权限：都已授予时直接回调 onPermissionsGranted；否则弹系统授权框，
     * 有必须的权限被拒绝时提示 tip 并回调 onForceDenied，只拒绝了非必须的权限时回调 onPermissionsDenied
     */
    public void requestPermissions(final int requestCode, final String tip, final List<PermissionItem> items, final PermissionCallback callback) {
        final List<PermissionItem> missing = new ArrayList<>();
        for (PermissionItem item : items) {
            if (!hasPermission(item.getPermission())) {
                missing.add(item);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onPermissionsGranted(requestCode);
            }
            return;
        }
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            MLog.i(TAG, "没有可用的页面，无法申请权限");
            deliverDenied(requestCode, tip, missing, callback);
            return;
        }
        String[] permissions = new String[missing.size()];
        for (int i = 0; i < missing.size(); i++) {
            permissions[i] = missing.get(i).getPermission();
        }
        final List<ActivityResultLauncher<String[]>> holder = new ArrayList<>(1);
        ActivityResultLauncher<String[]> launcher = activity.getActivityResultRegistry().register(
                "permission_request#" + requestSeq.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        if (!holder.isEmpty()) {
                            holder.get(0).unregister();
                        }
                        List<PermissionItem> denied = new ArrayList<>();
                        for (PermissionItem item : missing) {
                            Boolean granted = result.get(item.getPermission());
                            if (granted == null || !granted) {
                                denied.add(item);
                            }
                        }
                        if (denied.isEmpty()) {
                            if (callback != null) {
                                callback.onPermissionsGranted(requestCode);
                            }
                        } else {
                            deliverDenied(requestCode, tip, denied, callback);
                        }
                    }
                });
        holder.add(launcher);
        launcher.launch(permissions);
    }

    private void deliverDenied(int requestCode, String tip, List<PermissionItem> denied, PermissionCallback callback) {
        boolean force = false;
        for (PermissionItem item : denied) {
            if (item.isForce()) {
                force = true;
                break;
            }
        }
        MLog.i(TAG, "权限被拒绝 requestCode:" + requestCode + " force:" + force);
        if (force) {
            if (!TextUtils.isEmpty(tip)) {
                Toast.makeText(RuntimeData.getInstance().getContext(), tip, Toast.LENGTH_SHORT).show();
            }
            if (callback != null) {
                callback.onForceDenied(requestCode);
            }
        } else if (callback != null) {
            callback.onPermissionsDenied(requestCode, denied);
        }
    }
}
