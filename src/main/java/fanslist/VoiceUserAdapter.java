package fanslist;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import c.m.m.module.R;

import com.app.model.protocol.bean.IntimacyInfo;
import com.app.model.protocol.bean.User;
import com.app.util.DownloadUtil;
import com.app.views.FrameAvatarView;
import com.braletia.shape.AnsenTextView;

import audio.AudioPlayer;
import download.DownloadResponse;
import weex.WeexCallback;

/**
 * 用户行（item_fans_cmm）的列表：头像框、昵称、年龄、好友、亲密度、语音介绍播放；
 * 点行看资料，点语音播放，点按钮关注/取消关注
 */
public class VoiceUserAdapter<P extends PagedUserPresenter> extends BaseRecyclerAdapter<BaseViewHolder> {
    public AudioPlayer audioPlayer;
    public P presenter;
    public boolean showFollow = true;

    public VoiceUserAdapter(P presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_fans_cmm;
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    @Override
    public void onViewHolderCreated(final BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        holder.setClickListener(R.id.ll_audio, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio(presenter.getUser(holder.getAdapterPosition()), holder.findImageView(R.id.iv_audio));
            }
        });
        holder.setClickListener(R.id.tv_follow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleFollow(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(holder.getAdapterPosition());
            }
        });
    }

    /** 点一行：看资料 */
    public void onItemClick(int position) {
        User user = presenter.getUser(position);
        if (user != null) {
            presenter.getRouter().openUserDetail(user.getId());
        }
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user != null) {
            bindUser(holder, user, showFollow);
        }
    }

    public boolean isPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    public void pause() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    public void release() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = null;
    }

    /** 绑定一行；showFollow 为 false 时隐藏关注按钮 */
    public void bindUser(BaseViewHolder holder, User user, boolean showFollow) {
        FrameAvatarView avatarView = holder.findView(R.id.iv_avatar);
        avatarView.showFrameDefault(user.getAvatar_url(), user.getAvatar_frame_url());
        holder.setTextOrHide(R.id.tv_nickname, user.getNickname());
        AnsenTextView tvAge = holder.findView(R.id.tv_age);
        tvAge.setSelectedState(user.isMan(), true);
        holder.setTextOrHide(R.id.tv_age, user.getAge());
        AnsenTextView tvFollow = holder.findView(R.id.tv_follow);
        tvFollow.setSelectedState(!user.isFollowing(), true);
        holder.setViewVisibility(R.id.tv_follow, showFollow ? View.VISIBLE : View.GONE);
        holder.setViewVisibleOrInvisible(R.id.tv_friend, user.isFriends());
        if (user.getAudio_duration() > 0) {
            holder.setViewVisibility(R.id.ll_audio, View.VISIBLE);
            holder.setText(R.id.tv_audio_time, user.getAudio_duration() + "");
        } else {
            holder.setViewVisibility(R.id.ll_audio, View.GONE);
        }
        IntimacyInfo intimacyInfo = user.getIntimacy_info();
        if (intimacyInfo != null) {
            holder.setViewVisibleOrInvisible(R.id.iv_intimacy, intimacyInfo.isShow_intimacy_icon());
            holder.setTextOrHide(R.id.tv_intimacy, intimacyInfo.getIntimacy_text());
        } else {
            holder.setViewVisibility(R.id.iv_intimacy, View.INVISIBLE);
            holder.setViewVisibility(R.id.tv_intimacy, View.GONE);
        }
    }

    /** 下载语音介绍后播放（再点一次暂停） */
    public void playAudio(User user, final ImageView imageView) {
        if (user == null || TextUtils.isEmpty(user.getAudio_url())) {
            return;
        }
        DownloadUtil.load(user.getAudio_url(), new WeexCallback() {
            @Override
            public void weexCallback(final String path, DownloadResponse response) {
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (audioPlayer == null) {
                            audioPlayer = new AudioPlayer();
                        }
                        audioPlayer.play(context, "file://" + path, imageView, false, true);
                    }
                });
            }
        });
    }
}
