package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.app.core.R$string;
import com.app.model.protocol.UpdateP;

import app.bridge.AppHost;
import listener.ConfirmCallback;

/**
 * 版本更新：提示框（强制更新时不能取消），确认后由系统下载管理器下载安装包
 */
public class UpdateManager {

    public static void showUpdateDialog(final AppHost host, final UpdateP updateP, final ConfirmCallback callback) {
        Activity activity = host.getCurrentActivity();
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(updateP.getError_reason())
                .setCancelable(updateP.force_update != 1)
                .setPositiveButton(R$string.confirm, (dialog, which) -> {
                    startDownload(host, updateP);
                    callback.confirm((Dialog) dialog);
                });
        if (updateP.force_update != 1) {
            builder.setNegativeButton(R$string.cancel, (dialog, which) -> callback.cancel((Dialog) dialog));
        }
        builder.show();
    }

    public static void startDownload(AppHost host, UpdateP updateP) {
        Context context = host.getContext();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateP.file_url))
                .setMimeType("application/vnd.android.package-archive")
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update.apk")
                .setNotificationVisibility(updateP.isManualDownload
                        ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED : DownloadManager.Request.VISIBILITY_HIDDEN);
        manager.enqueue(request);
    }
}
