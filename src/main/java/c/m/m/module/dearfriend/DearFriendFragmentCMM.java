package c.m.m.module.dearfriend;

import app.dialog.PopupMenuDialog;

import app.image.BasePresenter2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dearfriendlist.DearFriendAdapter;
import dearfriendlist.DearFriendPresenter;
import dearfriendlist.DearFriendView;

import c.m.m.module.R;

import com.app.activity.BaseFragment;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.User;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import menu.DialogItem;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import listener.ClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DearFriendFragmentCMM extends BaseFragment implements DearFriendView {
    public DearFriendPresenter presenter;
    public DearFriendAdapter adapter;
    public RecyclerView recyclerView;

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewClickListener(R.id.tv_goto_chat, clickListener);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        showProgress();
        presenter.loadFirstPage();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (presenter != null && presenter.shouldRefresh() && isVisible){
            if (recyclerView != null && adapter != null && presenter.getFriends().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            presenter.loadFirstPage();
        }
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new DearFriendPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dear_cmm);
        super.onCreateContent(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView.setItemAnimator(null);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
        adapter = new DearFriendAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadFirstPage();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onListLoaded(boolean isEmpty) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        requestDataFinish(presenter.getPageData().isLastPaged());
        setVisibility(R.id.ll_empty, isEmpty);
    }

    @Override
    public void clearChatUnread(User user) {
        ChatListDM chat = presenter.getChat(user.getId());
        if (chat != null) {
            chat.resetAtCount(0);
            chat.extInfoToJsonString();
            chat.resetUnReadCount();
            adapter.notifyDataSetChanged();
        }
        presenter.getChatListManager().resetUnread(user.getId());
    }

    @Override
    public void showRemoveDialog(final int position) {
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        List<DialogItem> items = new ArrayList<>();
        items.add(new DialogItem("把TA移出密友", "remove", R.color.black_color));
        items.add(new DialogItem(getResString(R.string.cancel)));
        PopupMenuDialog dialog = new PopupMenuDialog(getContext(), items);
        dialog.setListener(new PopupMenuDialog.PopupMenuListener() {
            @Override
            public void onItemClick(int position1, DialogItem dialogItem) {
                if (TextUtils.equals(dialogItem.getType(), "remove")) {
                    presenter.removeFriend(position);
                }
            }
        });
        dialog.show();
    }


    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_goto_chat) {
                EventBus.getDefault().post(27);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
