package c.m.m.activity;

import listener.ClickListener;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bridge.ApiLocator;
import app.ui.adapter.BaseViewHolder;
import app.view.BaseView;

import com.app.activity.BaseActivity;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import fanslist.PagedUserPresenter;
import fanslist.VoiceUserAdapter;

/**
 * 黑名单：我拉黑的人，行同粉丝列表（点行看资料），行上的按钮移出黑名单
 */
public class BlackListActivityCMM extends BaseActivity {
    public SmartRefreshLayout refreshLayout;
    public VoiceUserAdapter<PagedUserPresenter> adapter;
    public PagedUserPresenter presenter = new PagedUserPresenter() {
        @Override
        public BaseView getView() {
            return BlackListActivityCMM.this;
        }

        @Override
        public void requestPage(UserListP page, RequestDataCallback<UserListP> callback) {
            ApiLocator.getAppConfigApi().searchUsers("/api/users/blacks", page, callback);
        }

        @Override
        public void onPageLoaded(boolean isFirstPage, boolean isEmpty) {
            adapter.notifyDataSetChanged();
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            refreshLayout.setNoMoreData(userListP.isLastPaged());
            findViewById(R.id.tv_empty).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }

        // 行上的按钮：移出黑名单，成功后去掉这一行
        @Override
        public void toggleFollow(int position) {
            final User user = getUser(position);
            if (user == null) {
                return;
            }
            api.deleteDynamic(user.getId(), new RequestDataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP result) {
                    if (checkResponse(result, true)) {
                        getView().showToast(result.getError_reason());
                        if (result.getError() == 0) {
                            users.remove(user);
                            onPageLoaded(false, users.isEmpty());
                        }
                    }
                }
            });
        }
    };

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("黑名单");
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
        presenter.loadFirstPage();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_black_list_cmm);
        super.onCreateContent(savedInstanceState);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(layout -> presenter.loadFirstPage());
        refreshLayout.setOnLoadMoreListener(layout -> presenter.loadMore());
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VoiceUserAdapter<PagedUserPresenter>(presenter) {
            @Override
            public void bindUser(BaseViewHolder holder, User user, boolean showFollow) {
                super.bindUser(holder, user, showFollow);
                holder.setText(R.id.tv_follow, "移出黑名单");
            }
        };
        recyclerView.setAdapter(adapter);
    }
}
