package roomitem;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 语音房设置面板的一项（标题行或功能格子）
 */
public final class FamilyRoomView {
    public String title;
    public int icon;
    public int selectedIcon;
    public boolean selected;
    public String type;

    public FamilyRoomView(String title, int icon, int selectedIcon, boolean selected, String type) {
        this.title = title;
        this.icon = icon;
        this.selectedIcon = selectedIcon;
        this.selected = selected;
        this.type = type;
    }

    /**
     * 缺省参数的构造：mask 的 2、4、8 位让 icon、selectedIcon、selected 取缺省值
     */
    public FamilyRoomView(String title, int icon, int selectedIcon, boolean selected, String type, int mask, DefaultConstructorMarker marker) {
        this(title, (mask & 2) != 0 ? 0 : icon, (mask & 4) != 0 ? 0 : selectedIcon, (mask & 8) == 0 && selected, type);
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getType() {
        return type;
    }

    // 标题行占满一行
    public boolean isFullSpan() {
        return "title".equals(type);
    }

    public boolean isNotice() {
        return "announcement".equals(type);
    }

    public boolean isEffects() {
        return "effects".equals(type);
    }

    public boolean isMic() {
        return "mic".equals(type);
    }

    // 麦克风项：麦克风开着；静音项：已静音
    public boolean isMicOn() {
        return selected;
    }

    public boolean isAudio() {
        return "voice".equals(type);
    }

    public boolean isMicPattern() {
        return "mic_model".equals(type);
    }

    public boolean isMusic() {
        return "music".equals(type);
    }

    public boolean isRedPacket() {
        return "red_package".equals(type);
    }

    // 房间背景
    public boolean isUpdateStatus() {
        return "room_bg".equals(type);
    }

    // 房间管理
    public boolean isSelf() {
        return "room_manage".equals(type);
    }

    public boolean isRoomMode() {
        return "room_model".equals(type);
    }

    public boolean isVisitorPattern() {
        return "tourists_model".equals(type);
    }

    public boolean isShare() {
        return "share".equals(type);
    }

    @Override
    public String toString() {
        return "FamilyRoomView(title=" + title + ", icon=" + icon + ", selectedIcon=" + selectedIcon
                + ", selected=" + selected + ", type=" + type + ")";
    }
}
