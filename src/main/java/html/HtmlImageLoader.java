package html;

import com.app.views.HtmlTextView;

/**
 * HtmlTextView.UrlClickListener 的缺省实现：点到没有地址的链接时不做任何事
 */
public final class HtmlImageLoader {

    private HtmlImageLoader() {
    }

    public static void handleEmptyUrlClick(HtmlTextView.UrlClickListener listener) {
    }
}
