package app.chat.ui;

import android.text.TextUtils;
import android.view.View;

import c.m.chat.R;

import app.ui.adapter.BaseViewHolder;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Image;

/**
 * 图片消息先显示本地图；本地图没了（发送后换了设备或清了缓存）就用服务端的预览图
 */
public class PreviewLoadCallback extends RequestDataCallback<Boolean> {
    final ChatAdapter chatAdapter;
    final BaseViewHolder holder;
    final Image image;

    public PreviewLoadCallback(ChatAdapter adapter, BaseViewHolder holder, Image image) {
        super();
        this.chatAdapter = adapter;
        this.holder = holder;
        this.image = image;
    }

    @Override
    public void dataCallback(Boolean success) {
        if (success != null && success) {
            holder.setViewVisibility(R.id.pb_image_load_state, View.INVISIBLE);
            return;
        }
        String preview = image.getPreview_url();
        if (!TextUtils.isEmpty(preview) && !TextUtils.equals(preview, image.getLocal_url())) {
            holder.getImageLoader().loadImage(preview, holder.findImageView(R.id.imageview), new RequestDataCallback<Boolean>() {
                @Override
                public void dataCallback(Boolean ok) {
                    if (ok != null && ok) {
                        holder.setViewVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                    }
                }
            });
        }
    }
}
