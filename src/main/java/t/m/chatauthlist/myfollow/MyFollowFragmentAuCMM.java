package t.m.chatauthlist.myfollow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.bridge.ApiLocator;
import app.image.ImageLoader;
import t.m.chatauthlist.R;

/**
 * 审核版消息页的“关注”：我关注的人，点一行进私聊
 */
public class MyFollowFragmentAuCMM extends BaseFragment {
    public final List<User> users = new ArrayList<>();
    public UserListP lastPage;
    public RecyclerView recyclerView;
    public FollowAdapter adapter;
    public boolean loading;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_my_follow_au);
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FollowAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        load(null);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        load(null);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (lastPage == null || lastPage.isLastPaged()) {
            requestDataFinish(true);
            return;
        }
        load(lastPage);
    }

    /** page 为空时取第一页 */
    public final void load(final UserListP page) {
        if (loading) {
            return;
        }
        loading = true;
        ApiLocator.getAccountApi().loadFollowers(page, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP p) {
                loading = false;
                if (p == null || !p.isErrorNone()) {
                    requestDataFinish(false);
                    if (p != null) {
                        showToast(p.getError_reason());
                    }
                    return;
                }
                if (page == null) {
                    users.clear();
                }
                if (p.getUsers() != null) {
                    users.addAll(p.getUsers());
                }
                lastPage = p;
                adapter.notifyDataSetChanged();
                setVisibility(R.id.tv_empty, users.isEmpty());
                requestDataFinish(p.isLastPaged());
            }
        });
    }

    /** 关注的人 */
    public class FollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final ImageLoader imageLoader = new ImageLoader(-1);

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_follow_au, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final User user = users.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_nickname)).setText(user.getNickname());
            ImageView avatar = holder.itemView.findViewById(R.id.iv_avatar);
            if (user.getAvatar_url() != null && !user.getAvatar_url().isEmpty()) {
                imageLoader.displayImage(user.getAvatar_url(), avatar);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApiLocator.getLocator().openChat(user.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return users.size();
        }
    }
}
