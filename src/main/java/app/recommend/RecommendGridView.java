package app.recommend;

import app.base.BaseView;

public interface RecommendGridView extends BaseView {

    void setEmptyState(boolean isEmpty);

    void onCountChanged(int onlineCount);

}
