package giftmodel;

import android.net.Uri;
import android.text.TextUtils;

import anim.GiftAnimationParam;

/**
 * 礼物全屏特效的地址与解码尺寸
 */
public final class SvgaHelper {

    private SvgaHelper() {
    }

    public static String getSvgaUrl(GiftAnimationParam message) {
        return message == null ? "" : message.getSvgaUrl();
    }

    /**
     * 地址里带 frame_size 参数时按它解码，否则 -1（原尺寸）
     */
    public static int getFrameSize(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        try {
            String size = Uri.parse(url).getQueryParameter("frame_size");
            return TextUtils.isEmpty(size) ? -1 : Integer.parseInt(size);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
