package app.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.app.model.protocol.bean.Emoticon;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;

import java.util.Map;

/**
 * 把文字里的表情键（如 [微笑]）换成表情图
 */
public final class EmoticonSpanHelper {

    public static Spannable buildSpannable(Context context, String content, Map<String, Emoticon> emoticons, int sizeDp) {
        Spannable spannable = new SpannableString(content == null ? "" : content);
        applyEmoticons(context, spannable, emoticons, sizeDp);
        return spannable;
    }

    public static void applyEmoticons(Context context, Spannable spannable, Map<String, Emoticon> emoticons, int sizeDp) {
        if (spannable == null || emoticons == null || emoticons.isEmpty()) {
            return;
        }
        String text = spannable.toString();
        int size = DisplayHelper.dp2px(sizeDp);
        for (Map.Entry<String, Emoticon> entry : emoticons.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            int index = text.indexOf(key);
            while (index >= 0) {
                Bitmap bitmap = EmoticonUtil.getBitmapByFile(context, entry.getValue().getFile());
                if (bitmap == null) {
                    break;
                }
                Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new DrawableSpan(drawable), index, index + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = text.indexOf(key, index + key.length());
            }
        }
    }
}
