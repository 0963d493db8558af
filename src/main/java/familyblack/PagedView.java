package familyblack;

import app.view.BaseView;

/**
 * 分页列表界面（家族黑名单）
 */
public interface PagedView extends BaseView {
    /**
     * 数据变了；isEmpty 为 true 时列表为空
     */
    void onDataChanged(boolean isEmpty);

    void onLoadFinished(int startPage);

    void onPageChanged(int page);
}
