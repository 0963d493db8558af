package richtext;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import mention.MentionUser;

/**
 * @ 提及的文字：内容是 html 原文（发送时原样发出），上面盖着显示用的图片与被 @ 的用户
 */
public final class MentionSpans {
    public static final Companion Companion = new Companion();

    private MentionSpans() {
    }

    public static final class Companion {
        private Companion() {
        }

        public SpannableString fromHtml(String html, MentionUser user, ImageSpan imageSpan) {
            SpannableString spannable = new SpannableString(html);
            spannable.setSpan(imageSpan, 0, html.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(user, 0, html.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        }
    }
}
