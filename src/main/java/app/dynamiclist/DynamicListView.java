package app.dynamiclist;

import app.view.BaseView;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;

public interface DynamicListView extends BaseView {

    void hideLoading();

    void showEmpty();

    void showToast(String message);

    void refreshItem(int position);

    void showDynamic(Dynamic dynamic);

    void addDynamic(Dynamic dynamic);

    void removeItem(int position);

    void addComment(DynamicComment dynamicComment);

    void setFollowState(boolean isFollow, int position);

    void setFavorState(boolean isFavor, int position);

    void setLikeState(boolean isLike, int position);

    void updateItem(int position);
}
