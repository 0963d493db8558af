package com.module.voiceroom.dialog.manage;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.BaseActivityDialog;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.module.lantaren.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import app.image.BasePresenter2;
import app.lantaren.manage.ForbiddenUserAdapter;
import app.lantaren.manage.ForbiddenUserPresenter;
import app.lantaren.manage.ForbiddenUserView;

/**
 * 语音房房间管理：长老（族长可取消）、禁言用户（可解除）
 */
public class VoiceRoomManageActivityDialog extends BaseActivityDialog implements ForbiddenUserView {
    public ForbiddenUserPresenter presenter;
    public ForbiddenUserAdapter adapter;
    public SmartRefreshLayout refreshLayout;

    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new ForbiddenUserPresenter(this);
        }
        return presenter;
    }

    @Override
    public void applyWindowLayout() {
        setGravity(Gravity.BOTTOM);
        super.applyWindowLayout();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_voice_room_manage;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        User user = getParam();
        Family family = user == null ? null : user.getFamily();
        if (family == null) {
            finish();
            return;
        }
        getPresenter();
        presenter.setIds(family.getId(), family.getVoice_room_id());
        RecyclerView recyclerView = findViewById(R.id.rv_users);
        adapter = new ForbiddenUserAdapter(presenter);
        recyclerView.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                presenter.loadMore();
            }
        });
        // 长老管理只有族长看得到
        boolean patriarch = family.isPatriarch();
        findViewById(R.id.tv_tab_elder).setVisibility(patriarch ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_tab_elder).setOnClickListener(tabClickListener);
        findViewById(R.id.tv_tab_banned).setOnClickListener(tabClickListener);
        selectTab(patriarch ? "patriarch_manage" : "banned_manage");
    }

    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectTab(v.getId() == R.id.tv_tab_elder ? "patriarch_manage" : "banned_manage");
        }
    };

    public void selectTab(String tabType) {
        presenter.setTabType(tabType);
        findViewById(R.id.tv_tab_elder).setSelected("patriarch_manage".equals(tabType));
        findViewById(R.id.tv_tab_banned).setSelected("banned_manage".equals(tabType));
        refreshLayout.setEnableLoadMore("banned_manage".equals(tabType));
        adapter.notifyDataSetChanged();
        presenter.loadData();
    }

    @Override
    public void onEmptyStateChanged(boolean empty) {
        findViewById(R.id.tv_empty).setVisibility(empty ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void requestDataFinish() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
        }
    }
}
