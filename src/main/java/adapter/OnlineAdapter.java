package adapter;

import android.view.View;

import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;
import com.module.lantaren.R;
import com.module.lantaren.newviews.LantaRenTopView;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

/**
 * 语音房顶栏：贡献榜前几名的头像，点开在线/排行
 */
public class OnlineAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public RoomRank roomRank;
    public LantaRenTopView.TopViewCallBack callBack;

    public void setRoomRank(RoomRank roomRank) {
        this.roomRank = roomRank;
    }

    public void setCallBack(LantaRenTopView.TopViewCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_voice_room_online_user;
    }

    @Override
    public int getItemCount() {
        return roomRank == null || roomRank.getUsers() == null ? 0 : roomRank.getUsers().size();
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        User user = roomRank.getUsers().get(position);
        holder.loadImage(R.id.iv_avatar, user.getAvatar_url());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onOnlineListClick();
                }
            }
        });
    }
}
