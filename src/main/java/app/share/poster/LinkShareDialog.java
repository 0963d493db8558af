package app.share.poster;

import android.app.Activity;

/**
 * 分享邀请链接：海报分享弹窗，打开时选中链接页
 */
public class LinkShareDialog extends PosterShareDialog {

    public LinkShareDialog(Activity activity, String shareId) {
        super(activity, shareId);
        selectedIndex = 0;
    }
}
