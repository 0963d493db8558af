package lookme;

import seenwho.FamilyRoomView;

/**
 * 谁看过我 界面
 */
public interface WhoLookMeView extends FamilyRoomView {
    /** 点一行 */
    void onItemClick(int position);

    /** 点头像 */
    void onItemTap(int position);
}
