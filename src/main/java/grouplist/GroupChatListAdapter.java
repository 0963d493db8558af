package grouplist;

import android.view.View;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import osb.yzxo.pnckmh.R;

import com.app.model.protocol.bean.GroupChat;

import listener.ClickListener;

/**
 * 群聊房间行：图标、名称；点行进群
 */
public class GroupChatListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public GroupChatListPresenter presenter;

    public GroupChatListAdapter(GroupChatListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_group_chat_list;
    }

    @Override
    public int getItemCount() {
        return presenter.getGroups().size();
    }

    public final ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            Object tag = v.getTag(v.getId());
            if (tag instanceof Integer) {
                GroupChat group = presenter.getGroup((Integer) tag);
                if (group != null) {
                    presenter.enterGroup(group);
                }
            }
        }
    };

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        GroupChat group = presenter.getGroup(position);
        if (group == null) {
            return;
        }
        holder.loadImage(R.id.iv_group_icon, group.getIcon_url(), R.mipmap.icon_default_avatar);
        holder.setText(R.id.tv_group_name, group.getName());
        holder.setItemClickListener(clickListener, position);
    }
}
