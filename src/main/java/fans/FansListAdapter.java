/*
 * Binds the presenter's user list to rows showing avatar, nickname, age, follow state, friend
 * badge and an optional voice intro. The adapter holds no list of its own: count and rows are read
 * from the presenter on each call. A click listener is made once per holder and finds its row
 * through a position tag set at bind time. It then routes the click to audio playback, a follow
 * toggle or opening user details.
 */
package fans;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import c.m.m.module.R;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import app.image.ImageLoader;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.User;
import com.app.util.DownloadUtil;
import com.app.views.FrameAvatarView;

import weex.WeexCallback;
import download.DownloadResponse;
import listener.ClickListener;
import audio.AudioPlayer;

public class FansListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    /**
     * Made on first playback and shared by all rows; releaseAudioPlayer frees it and clears the
     * field so the next play makes a new one.
     */
    public AudioPlayer audioPlayer;
    public FansListPresenter presenter;

    public FansListAdapter(FansListPresenter presenter) {
        new ImageLoader(R.mipmap.icon_default_avatar);
        this.presenter = presenter;
    }

    public void releaseAudioPlayer() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_fans_cmm;
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        ClickListener listener = new FanClickListener(holder);
        holder.setClickListener(R.id.ll_audio, listener);
        holder.setClickListener(R.id.tv_follow, listener);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        // getUsers3 returns the presenter's own list, so the count follows every add or clear the
        // presenter makes.
        return presenter.getUsers3().size();
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        User userModel = presenter.getUser(position);
        if (userModel == null) {
            return;
        }
        View view = holder.itemView;
        int pos = R.id.iv_avatar;
        // Records the bound position on the row view; FanClickListener reads it back at click time
        // because one listener serves the holder across rebinds.
        view.setTag(pos, position);
        ((FrameAvatarView) holder.findView(pos)).showFrameDefault(userModel.getAvatar_url(), "");
        holder.setTextOrHide(R.id.tv_nickname, userModel.getNickname());

        ((AnsenTextView) holder.findView(R.id.tv_age)).setSelectedState(userModel.isMan(), true);
        holder.setTextOrHide(R.id.tv_age, userModel.getAge());

        ((AnsenTextView) holder.findView(R.id.tv_follow)).setSelectedState(!userModel.isFollowing(), true);
        holder.setViewVisibleOrInvisible(R.id.tv_friend, userModel.isFriends());
        // A positive duration shows the audio block with the number as plain text, e.g. 12 becomes
        // "12"; zero or less removes it from layout.
        if (userModel.getAudio_duration() > 0) {
            holder.setViewVisibility(R.id.ll_audio, View.VISIBLE);
            holder.setText(R.id.tv_audio_time, userModel.getAudio_duration() + "");
        } else {
            holder.setViewVisibility(R.id.ll_audio, View.GONE);
        }
    }

    /**
     * Downloads the row user's audio, then plays the local file into imageView; returns at once
     * when the position has no user.
     */
    public final void downloadAudio(final int position, final ImageView imageView) {
        final User spectator = presenter.getUser(position);
        if (spectator == null) {
            return;
        }
        DownloadUtil.load(spectator.getAudio_url(), new WeexCallback() {
            @Override
            public void weexCallback(String url, DownloadResponse response) {
                // An empty path from the download callback means nothing to play, so playback is
                // skipped.
                if (!TextUtils.isEmpty(url)) {
                    // Posting to the view runs the player setup and play on the UI thread rather
                    // than on the thread that delivered the download callback.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (audioPlayer == null) {
                                audioPlayer = new AudioPlayer();
                            }
                            audioPlayer.play(context, "file://" + url, imageView, false, true);
                        }
                    });
                }
            }
        });
    }

    public class FanClickListener extends ClickListener {

        public BaseViewHolder holder;

        public FanClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // Unboxes the Integer stored by onBindItem under R.id.iv_avatar.
            int position = (int) holder.itemView.getTag(R.id.iv_avatar);
            if (v.getId() == R.id.ll_audio) {
                downloadAudio(position, holder.findImageView(R.id.iv_audio));
            } else if (v.getId() == R.id.tv_follow) {
                presenter.toggleFollow(position);
            } else {
                // Rows with no user at that position ignore the click instead of opening details.
                if (presenter.getUser(position) == null) {
                    return;
                }
                presenter.getRouter().openUserDetail(presenter.getUser(position).getId());
            }
        }
    }
}
