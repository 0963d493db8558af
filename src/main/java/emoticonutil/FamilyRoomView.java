package emoticonutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.app.model.protocol.bean.Emoticon;
import com.app.util.EmoticonUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情文字：把 [微笑] 这样的键换成表情图片（大小按文字像素）
 */
public class FamilyRoomView {
    private static final Pattern TAG = Pattern.compile("\\[[^\\[\\]]+\\]");

    /** 在已有文字里把表情键换成图片 */
    public static SpannableStringBuilder replaceEmoticons(Context context, SpannableStringBuilder text,
                                                          Map<String, Emoticon> emoticons, int sizePx) {
        if (context == null || emoticons == null || emoticons.isEmpty()) {
            return text;
        }
        Matcher matcher = TAG.matcher(text);
        while (matcher.find()) {
            ImageSpan span = imageSpan(context, emoticons.get(matcher.group()), sizePx);
            if (span != null) {
                text.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    public static Spannable buildEmoticonText(Context context, String text, Map<String, Emoticon> emoticons, int sizePx) {
        return replaceEmoticons(context, new SpannableStringBuilder(TextUtils.isEmpty(text) ? "" : text), emoticons, sizePx);
    }

    /** 一个表情：文字是它的键，显示为图片（插进输入框用） */
    public static Spannable createEmoticonSpan(Context context, Emoticon emoticon, int sizePx) {
        String tag = tagOf(context, emoticon);
        SpannableString span = new SpannableString(tag);
        ImageSpan image = imageSpan(context, emoticon, sizePx);
        if (image != null && tag.length() > 0) {
            span.setSpan(image, 0, tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    private static String tagOf(Context context, Emoticon emoticon) {
        if (emoticon == null) {
            return "";
        }
        for (Map.Entry<String, Emoticon> entry : EmoticonUtil.getEmoticonMap(context).entrySet()) {
            if (entry.getValue() == emoticon || TextUtils.equals(entry.getValue().getFile(), emoticon.getFile())) {
                return entry.getKey();
            }
        }
        return "";
    }

    private static ImageSpan imageSpan(Context context, Emoticon emoticon, int sizePx) {
        if (emoticon == null) {
            return null;
        }
        Bitmap bitmap = EmoticonUtil.getBitmapByFile(context, emoticon.getFile());
        if (bitmap == null) {
            return null;
        }
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        int size = sizePx > 0 ? sizePx : bitmap.getWidth();
        drawable.setBounds(0, 0, size, size);
        return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    }
}
