package menu;

/**
 * 菜单弹框的一项：标题、动作类型、文字颜色资源（-1 用缺省）、图标资源（-1 无）、副标题、附带数据
 */
public class DialogItem {
    public String title;
    public String type = "";
    public int color = -1;
    public int icon = -1;
    public String subtitle = "";
    public Object data;

    public DialogItem(String title) {
        this.title = title;
    }

    public DialogItem(String title, int color) {
        this.title = title;
        this.color = color;
    }

    public DialogItem(String title, int color, int icon) {
        this(title, color);
        this.icon = icon;
    }

    public DialogItem(String title, int color, String subtitle) {
        this(title, color);
        this.subtitle = subtitle;
    }

    public DialogItem(String title, String type, int color) {
        this(title, color);
        this.type = type;
    }

    public DialogItem(String title, String type, int color, String subtitle) {
        this(title, type, color);
        this.subtitle = subtitle;
    }

    public DialogItem(String title, String type, int color, Object data) {
        this(title, type, color);
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getColor() {
        return color;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Object getData() {
        return data;
    }
}
