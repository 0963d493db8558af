/*
 * Holds a popup option's displayed text and an associated value; the adapter shows only the text.
 */
package app.widget.popup;

public class PopupItem {
    public String text;
    public String value;

    public PopupItem() {
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public PopupItem(String text, String value) {
        this.text = text;
        this.value = value;

    }
}
