package dynamiclist;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Dynamic;

import app.view.BaseView;
import feed.DynamicPresenter;
import feed.DynamicView;

/**
 * 我的动态：分页取我发的动态；点开某条去详情，回来时单独刷新这一条。
 * CMM 与审核版两套名字：getFirstPage|refresh、getNextPage|loadMore、getListProtocol|getPageInfo ...
 */
public class MineDynamicPresenter extends DynamicPresenter {
    public MineDynamicView mineView;
    // 点开详情的那一条，回到页面时刷新
    public int selectedPosition = -1;

    public MineDynamicPresenter(final MineDynamicView mineView) {
        super(new MineViewAdapter(mineView));
        this.mineView = mineView;
    }

    @Override
    public BaseView getView() {
        return mineView;
    }

    @Override
    public void requestPage(String url, DynamicListP page, final boolean firstPage) {
        profileApi.loadMyDynamics(page, new RequestDataCallback<DynamicListP>() {
            @Override
            public void dataCallback(DynamicListP result) {
                onPageResult(result, firstPage);
            }
        });
    }

    @Override
    public void loadLoveStories() {
    }

    public void getFirstPage() {
        refreshData("");
    }

    public void refresh() {
        getFirstPage();
    }

    public void getNextPage() {
        loadMoreData("");
    }

    public void loadMore() {
        getNextPage();
    }

    public DynamicListP getListProtocol() {
        return getPageInfo();
    }

    @Override
    public void openDetail(int position, boolean showInput) {
        selectedPosition = position;
        super.openDetail(position, showInput);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getPendingPosition() {
        return getSelectedPosition();
    }

    /**
     * 从详情回来：重新取这一条（评论、点赞数可能变了）
     */
    public void refreshSelectedItem() {
        final int position = selectedPosition;
        selectedPosition = -1;
        final Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        profileApi.loadDynamicDetail(dynamic.getId(), new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic result) {
                if (checkProtocol(result, false) && result.isErrorNone() && TextUtils.equals(result.getId(), dynamic.getId())) {
                    int index = dynamics.indexOf(dynamic);
                    if (index >= 0) {
                        dynamics.set(index, result);
                        mineView.onDataLoaded(false, index);
                    }
                }
            }
        });
    }

    public void resumePending() {
        refreshSelectedItem();
    }

    /**
     * 详情里改过（评论、点赞、删除）的动态合进列表
     */
    public void updateDeletedDynamic() {
        refreshLocalData();
    }

    public void reload() {
        updateDeletedDynamic();
    }

    /**
     * 离开页面：有改动就通知其它列表
     */
    public void onFinish() {
        notifyIfDynamicChanged();
    }

    public void release() {
        onFinish();
    }

    /**
     * 列表的回调转给我的动态页
     */
    static class MineViewAdapter implements DynamicView {
        final MineDynamicView mineView;

        MineViewAdapter(MineDynamicView mineView) {
            this.mineView = mineView;
        }

        @Override
        public void requestDataCallback(boolean isEmpty, int position) {
            mineView.onDataLoaded(isEmpty, position < 0 ? -1 : position);
        }

        @Override
        public void showLikeAnimation(boolean isLike, int position) {
            mineView.showLikeAnimation(isLike, position);
        }

        @Override
        public void showGiftView(Dynamic dynamic) {
        }

        @Override
        public void showToast(String msg) {
            mineView.showToast(msg);
        }

        @Override
        public void requestDataFinish() {
            mineView.requestDataFinish();
        }
    }
}
