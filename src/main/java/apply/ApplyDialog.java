package apply;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.VoiceAuthListP;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.module.lantaren.R;

import java.util.ArrayList;
import java.util.List;

import app.bridge.ApiLocator;
import app.dialog.BaseDialog;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

/**
 * 上麦申请列表（族长/长老）：同意或拒绝
 */
public class ApplyDialog extends BaseDialog {
    public VoiceRoomBaseP room;
    public RecyclerView recyclerView;
    public List<User> users = new ArrayList<>();
    public ApplyAdapter adapter = new ApplyAdapter();

    public ApplyDialog(Context context, VoiceRoomBaseP room) {
        super(context, R.style.bottom_dialog, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.room = room;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_voice_room_apply;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.rv_apply);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    // 显示并刷新申请列表
    public void show(VoiceRoomBaseP room) {
        this.room = room;
        show();
        loadApplies();
    }

    public void loadApplies() {
        if (room == null) {
            return;
        }
        ApiLocator.getProfileApi().requestAuthList(room.getId(), new RequestDataCallback<VoiceAuthListP>() {
            @Override
            public void dataCallback(VoiceAuthListP obj) {
                users.clear();
                if (obj != null && obj.isSuccess() && obj.getUsers() != null) {
                    users.addAll(obj.getUsers());
                }
                room.setAuth_num(users.size());
                adapter.notifyDataSetChanged();
                View empty = findViewById(R.id.tv_empty);
                if (empty != null) {
                    empty.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    // status 1 同意，2 拒绝
    public void answer(final User user, int status) {
        ApiLocator.getProfileApi().requestSetSeat(room.getId(), user.getId(), status, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol obj) {
                if (obj == null) {
                    return;
                }
                if (obj.isSuccess()) {
                    users.remove(user);
                    room.setAuth_num(users.size());
                    adapter.notifyDataSetChanged();
                }
                ApiLocator.getLocator().showToast(obj.getError_reason());
            }
        });
    }

    public class ApplyAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
        @Override
        public int getLayoutId() {
            return R.layout.item_voice_room_apply;
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        @Override
        public void onBindItem(BaseViewHolder holder, int position) {
            final User user = users.get(position);
            holder.loadImage(R.id.iv_avatar, user.getAvatar_url());
            holder.setText(R.id.tv_nickname, user.getNickname());
            holder.setClickListener(R.id.tv_agree, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answer(user, 1);
                }
            });
            holder.setClickListener(R.id.tv_refuse, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answer(user, 2);
                }
            });
        }
    }
}
