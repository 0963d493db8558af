package login;

import java.util.Map;

/**
 * 授权页上的自定义布局：布局 id 和其中可点控件（控件 id → 点击类型）
 */
public class AuthRegisterItem {
    public int layoutId;
    public Map<Integer, String> viewMaps;

    public AuthRegisterItem(int layoutId, Map<Integer, String> viewMaps) {
        this.layoutId = layoutId;
        this.viewMaps = viewMaps;
    }
}
