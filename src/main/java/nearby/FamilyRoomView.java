package nearby;

import audio.AudioPlayer;
import app.call.dialog.CallDialogManager;
import app.chat.widget.ChatViewUtils;
import app.chat.widget.TimeFormatUtils;
import app.nearby2.NearbyUserPresenter;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import download.DownloadResponse;
import listener.ClickListener;
import weex.WeexCallback;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import c.m.nearby.R;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DownloadUtil;

/**
 * 附近的人列表：头像、昵称、年龄、距离、签名或语音介绍，打招呼
 */
public class FamilyRoomView extends BaseRecyclerAdapter<BaseViewHolder> {
    public NearbyUserPresenter presenter;
    public AudioPlayer audioPlayer;
    public BaseViewHolder playingHolder;

    public FamilyRoomView(NearbyUserPresenter presenter) {
        this.presenter = presenter;
        audioPlayer = new AudioPlayer();
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmm_item_nearby;
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    public boolean isPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    public void pause() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
        resetAudioView();
    }

    public void release() {
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.reset();
        }
        resetAudioView();
    }

    public void resetAudioView() {
        if (playingHolder == null) {
            return;
        }
        SVGAImageView svgaImageView = playingHolder.findView(R.id.svga_audio_play);
        ImageView icon = playingHolder.findView(R.id.iv_audio);
        if (svgaImageView != null) {
            svgaImageView.stopAnimation(true);
            svgaImageView.setImageResource(R.mipmap.audio_play_placeholder);
        }
        if (icon != null) {
            icon.setSelected(false);
        }
        playingHolder = null;
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        ItemClickListener listener = new ItemClickListener(holder);
        holder.setClickListener(R.id.rl_accost, listener);
        holder.setClickListener(R.id.svga_accost, listener);
        holder.setClickListener(R.id.tv_audio_container, listener);
        holder.itemView.setOnClickListener(listener);
    }

    public class ItemClickListener extends ClickListener {
        public BaseViewHolder holder;

        public ItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            int position = holder.getAdapterPosition();
            User user = presenter.getUser(position);
            if (user == null) {
                return;
            }
            if (v.getId() == R.id.rl_accost || v.getId() == R.id.svga_accost) {
                if (!user.isIs_ringed()) {
                    presenter.sendNearRequest(position);
                }
            } else if (v.getId() == R.id.tv_audio_container) {
                if (CallDialogManager.getInstance().isBusyNow()) {
                    return;
                }
                playAudio(user.getAudio_url(), holder);
            } else {
                presenter.openItem(position);
            }
        }
    }

    public void playAudio(String audioUrl, final BaseViewHolder holder) {
        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }
        if (holder == playingHolder && isPlaying()) {
            pause();
            return;
        }
        DownloadUtil.load(audioUrl, new WeexCallback() {
            @Override
            public void weexCallback(final String path, DownloadResponse response) {
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                final SVGAImageView svgaImageView = holder.findView(R.id.svga_audio_play);
                final ImageView icon = holder.findView(R.id.iv_audio);
                svgaImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        release();
                        playingHolder = holder;
                        audioPlayer.play(svgaImageView.getContext(), "file://" + path, svgaImageView, icon, "dynamic_audio_play.svga");
                    }
                });
            }
        });
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        holder.loadImage(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setTextOrHide(R.id.tv_nickname, user.getNickname());
        if (!TextUtils.isEmpty(user.getNickname_color())) {
            holder.setTextColor(R.id.tv_nickname, Color.parseColor(user.getNickname_color()));
        }
        ChatViewUtils.setAuthBadge(holder.findImageView(R.id.iv_auth), user);
        AnsenTextView ageView = holder.findView(R.id.tv_age);
        holder.setText(R.id.tv_age, user.getAge());
        if (ageView != null) {
            ageView.setSelectedState(user.isMan(), true);
        }
        holder.setTextOrHide(R.id.tv_location, user.getLocation_text());

        SVGAImageView audioIcon = holder.findView(R.id.svga_audio_play);
        if (audioIcon != null && holder != playingHolder) {
            audioIcon.setImageResource(R.mipmap.audio_play_placeholder);
        }
        if (!TextUtils.isEmpty(user.getAudio_url())) {
            holder.setViewVisibility(R.id.tv_monologue, View.GONE);
            holder.setViewVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setText(R.id.tv_audio, TimeFormatUtils.formatAudioDuration(user.getAudio_duration()));
        } else {
            holder.setViewVisibility(R.id.tv_audio_container, View.GONE);
            holder.setTextOrHide(R.id.tv_monologue, user.getMonologue());
        }

        AnsenTextView accostView = holder.findView(R.id.iv_svga_container);
        if (accostView != null) {
            accostView.setSelectedState(user.isIs_ringed(), true);
        }
        SVGAImageView accostSvga = holder.findView(R.id.svga_accost);
        if (accostSvga != null) {
            accostSvga.setImageResource(user.isIs_ringed() ? R.mipmap.icon_accost_select : R.mipmap.icon_accost_unselect);
        }
        holder.itemView.setTag(holder);
    }
}
