package lookme;

import app.view.BaseView;

/**
 * 谁看过我 界面
 */
public interface WhoLookMeView extends BaseView {
    /** position 为 -1 时整个列表变了 */
    void onDataUpdated(boolean isEmpty, int position);

    /** 点一行 */
    void onItemClick(int position);

    /** 点头像 */
    void onItemTap(int position);
}
