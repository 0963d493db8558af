package text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.app.model.protocol.bean.Emoticon;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字里的表情键（如 [微笑]）换成表情图片
 */
public class EmoticonParser {
    private static final Pattern TAG = Pattern.compile("\\[[^\\[\\]]+\\]");

    public static CharSequence parseText(Context context, String text, Map<String, Emoticon> emoticons, int sizeDp) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return parseSpannable(context, new SpannableStringBuilder(text), emoticons, sizeDp);
    }

    public static CharSequence parseSpannable(Context context, CharSequence text, Map<String, Emoticon> emoticons, int sizeDp) {
        SpannableStringBuilder builder = text instanceof SpannableStringBuilder
                ? (SpannableStringBuilder) text : new SpannableStringBuilder(text);
        if (emoticons == null || emoticons.isEmpty() || context == null) {
            return builder;
        }
        int size = DisplayHelper.dp2px(sizeDp);
        Matcher matcher = TAG.matcher(builder);
        while (matcher.find()) {
            Emoticon emoticon = emoticons.get(matcher.group());
            if (emoticon == null) {
                continue;
            }
            Bitmap bitmap = EmoticonUtil.getBitmapByFile(context, emoticon.getFile());
            if (bitmap == null) {
                continue;
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            drawable.setBounds(0, 0, size, size);
            builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
