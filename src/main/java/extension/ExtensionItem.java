package extension;

/**
 * 聊天输入栏“更多”面板的一项：动作 key、图标、文字
 */
public class ExtensionItem {
    private String key;
    private int iconResId;
    private int textResId;

    public ExtensionItem(String key, int iconResId, int textResId) {
        this.key = key;
        this.iconResId = iconResId;
        this.textResId = textResId;
    }

    public String getKey() {
        return key;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTextResId() {
        return textResId;
    }
}
