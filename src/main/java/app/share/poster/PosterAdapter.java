package app.share.poster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.widget.ChatViewUtils;
import app.image.ImageLoader;

import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.PostersShare;
import com.app.model.protocol.bean.User;

import c.m.m.share.R;

import java.util.List;

/**
 * 邀请海报（横向翻页）：海报图、二维码与我的邀请码
 */
public class PosterAdapter extends RecyclerView.Adapter<PosterAdapter.PosterHolder> {
    public Context context;
    public List<PostersShare> posters;
    public ImageLoader imageLoader = new ImageLoader(-1);

    public PosterAdapter(Context context, List<PostersShare> posters) {
        this.context = context;
        this.posters = posters;
    }

    @Override
    public PosterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PosterHolder(LayoutInflater.from(context).inflate(R.layout.item_share_poster, parent, false));
    }

    @Override
    public void onBindViewHolder(PosterHolder holder, int position) {
        PostersShare poster = posters.get(position);
        imageLoader.displayImage(poster.getPoster_url(), holder.posterView);
        String qrCode = poster.getQrcode_url();
        if (qrCode != null) {
            String[] parts = qrCode.split(",");
            if (parts.length == 2) {
                holder.qrCodeView.setImageBitmap(ChatViewUtils.decodeBase64Bitmap(parts[1]));
            }
        }
        User user = BaseRuntimeData.getInstance().getUser();
        holder.codeView.setText(user == null || user.getInvitation_code() == null ? "" : "邀请码：" + user.getInvitation_code());
    }

    @Override
    public int getItemCount() {
        return posters == null ? 0 : posters.size();
    }

    public static class PosterHolder extends RecyclerView.ViewHolder {
        public ImageView posterView;
        public ImageView qrCodeView;
        public TextView codeView;

        public PosterHolder(View view) {
            super(view);
            posterView = view.findViewById(R.id.iv_poster);
            qrCodeView = view.findViewById(R.id.iv_qrcode);
            codeView = view.findViewById(R.id.tv_invitation_code);
        }
    }
}
