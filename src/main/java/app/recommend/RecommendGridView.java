/*
 * View contract for a grid screen: toggling the empty state and updating the online count.
 */
package app.recommend;

import app.view.BaseView;

public interface RecommendGridView extends BaseView {

    void setEmptyState(boolean isEmpty);

    void onCountChanged(int onlineCount);

}
