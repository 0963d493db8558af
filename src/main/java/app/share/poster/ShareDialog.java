package app.share.poster;

import android.app.Activity;

import com.app.model.protocol.bean.ShareParam;

/**
 * 按分享参数打开的分享弹窗：按 type 加载分享数据（链接与海报）
 */
public class ShareDialog extends PosterShareDialog {
    public ShareParam shareParam;

    public ShareDialog(Activity activity, ShareParam shareParam) {
        super(activity, shareParam == null ? "" : shareParam.getType());
        this.shareParam = shareParam;
    }
}
