package menu;

/**
 * 长按气泡菜单的一项：key 是点击时回传的动作，title 是显示的文字
 */
public class MenuItem {
    public String key;
    public String title;

    public MenuItem(String key, String title) {
        this.key = key;
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }
}
