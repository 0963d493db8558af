package media;

import android.text.TextUtils;

/**
 * 按 mime 类型判断所选文件是图片、视频还是音频；发布动态时的 media_type：1 图片，2 视频，3 音频
 */
public class MediaTypeUtil {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    public static boolean isVideo(String mimeType) {
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("video");
    }

    public static boolean isAudio(String mimeType) {
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("audio");
    }

    public static int toMediaType(String mimeType) {
        if (isVideo(mimeType)) {
            return TYPE_VIDEO;
        }
        if (isAudio(mimeType)) {
            return TYPE_AUDIO;
        }
        return TYPE_IMAGE;
    }
}
