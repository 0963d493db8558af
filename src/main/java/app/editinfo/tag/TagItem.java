/*
 * A mutable pair of a tag name and whether it is currently selected; the name is fixed at
 * construction while the flag can change.
 */
package app.editinfo.tag;

public class TagItem {
    public String name;
    public boolean selected;

    public TagItem(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
