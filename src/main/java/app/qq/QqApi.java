package app.qq;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;


import com.app.model.ShareB;
import com.app.util.MLog;

import java.io.File;

/**
 * 分享到 QQ：没有 QQ 开放平台 SDK，用系统分享把图片交给 QQ 客户端
 */
public class QqApi {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static QqApi instance;
    public Context context;

    private QqApi(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized QqApi getInstance(Context context) {
        if (instance == null) {
            instance = new QqApi(context);
        }
        return instance;
    }

    public boolean isQqInstalled() {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * share.getIcon() 为本地图片路径
     */
    public void shareImage(ShareB share) {
        if (share == null || share.getIcon() == null) {
            return;
        }
        try {
            File file = new File(share.getIcon());
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setPackage(QQ_PACKAGE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (RuntimeException e) {
            MLog.e("QqApi", "share image " + e);
        }
    }
}
