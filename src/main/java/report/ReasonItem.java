package report;

/**
 * 举报原因
 */
public class ReasonItem {
    private final String content;
    private boolean selected;

    public ReasonItem(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
