package invite;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.bean.EmoticonImage;
import com.module.lantaren.R;

import java.util.ArrayList;
import java.util.List;

import app.bridge.ApiLocator;
import app.dialog.BaseDialog;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

/**
 * 麦上表情：选一个，在自己的麦位上播
 */
public class InviteDialog extends BaseDialog {
    public int roomId;
    public List<EmoticonImage> emoticons = new ArrayList<>();
    public EmoticonAdapter adapter = new EmoticonAdapter();

    public InviteDialog(Activity activity, int roomId) {
        super(activity, R.style.bottom_dialog, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.roomId = roomId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_voice_room_mic_emoticon;
    }

    @Override
    public void initView() {
        RecyclerView recyclerView = findViewById(R.id.rv_emoticons);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void show() {
        super.show();
        ApiLocator.getProfileApi().requestEmoticons(roomId, new RequestDataCallback<EmoticonListP>() {
            @Override
            public void dataCallback(EmoticonListP obj) {
                if (obj != null && obj.isSuccess() && obj.getEmoticons() != null) {
                    emoticons.clear();
                    emoticons.addAll(obj.getEmoticons());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void sendEmoticon(EmoticonImage emoticon) {
        dismiss();
        ApiLocator.getProfileApi().requestBarrages(roomId, emoticon.getId(), new RequestDataCallback<BarrageMessage>() {
            @Override
            public void dataCallback(BarrageMessage obj) {
                if (obj != null && !obj.isSuccess()) {
                    ApiLocator.getLocator().showToast(obj.getError_reason());
                }
            }
        });
    }

    public class EmoticonAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
        @Override
        public int getLayoutId() {
            return R.layout.item_voice_room_mic_emoticon;
        }

        @Override
        public int getItemCount() {
            return emoticons.size();
        }

        @Override
        public void onBindItem(BaseViewHolder holder, int position) {
            final EmoticonImage emoticon = emoticons.get(position);
            holder.loadImage(R.id.iv_emoticon, emoticon.getFile_url());
            holder.setText(R.id.tv_name, emoticon.getContent());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendEmoticon(emoticon);
                }
            });
        }
    }
}
