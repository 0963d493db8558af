package anim;

import android.text.TextUtils;

/**
 * 礼物特效“弱化”：给特效地址带上透明度参数，由资源服务出弱化后的文件
 */
public final class ImageFilter {

    private ImageFilter() {
    }

    /**
     * @param percent 保留的不透明度（0-100）
     */
    public static String dimImage(String url, int percent) {
        if (TextUtils.isEmpty(url) || url.contains("alpha=")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "alpha=" + percent;
    }
}
