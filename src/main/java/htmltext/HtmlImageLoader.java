package htmltext;

import com.app.views.HtmlTextView;

/**
 * HtmlTextView 点击回调的缺省形式：点到没有链接的文字时不做事
 */
public class HtmlImageLoader {

    public static void attachEmptyUrlCallback(HtmlTextView.UrlClickListener listener) {
    }
}
