package app.dynamic;

import app.view.BaseView;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;

public interface DynamicActionListener extends BaseView {
    void onDynamicLoaded(Dynamic dynamic);

    void onDynamicUpdated(Dynamic dynamic);

    void onCommentAdded(DynamicComment comment);

    void setLikeState(boolean isLiked, int likeNum);

    void setRingState(boolean isRinged, int ringNum);

    void setFollowState(boolean isFollowed, int followerNum);

    void showToast(String message);

    void showEmpty();

    void hideLoading();

    void showCommentsAt(int position);

    void onLikeClick(int position);

    void onAccostClick(int position);
}
