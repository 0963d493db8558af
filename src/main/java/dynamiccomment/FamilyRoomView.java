package dynamiccomment;

import android.content.Context;

import app.dynamic.DynamicDetailPresenter;
import dynamiclist.DynamicAdapter;

/**
 * 审核版动态详情的评论 / 点赞列表条目（回调用审核版页面的名字）
 */
public class FamilyRoomView extends DynamicAdapter {
    public DynamicDetailPresenter detailPresenter;

    public FamilyRoomView(Context context, DynamicDetailPresenter presenter, int type) {
        super(context, presenter, type);
        this.detailPresenter = presenter;
    }

    @Override
    public void onItemClick(int position) {
        detailPresenter.actionView.onLikeClick(position);
    }

    @Override
    public void onItemLongClick(int position) {
        detailPresenter.actionView.showCommentsAt(position);
    }
}
