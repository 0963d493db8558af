/*
 * Shows each online user's avatar in an item_online_matching row, with a default picture chosen by
 * the user's sex as fallback.
 */
package app.kiwi.adapter;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.bravatro.kiwi.R;

import java.util.List;

public class OnlineMatchingAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public List<User> users;

    public OnlineMatchingAdapter(List<User> users) {
        this.users = users;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_online_matching;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Only swaps the list reference; the caller must trigger a refresh for the change to appear.
     */
    public void setUsers(List<User> users) {
        this.users = users;
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        User user = users.get(position);
        // Null users leave the row unbound.
        if (user != null) {
            holder.loadImage(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
        }
    }
}
