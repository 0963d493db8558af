/*
 * Shows the presenter's audio quick replies and handles taps on each row. Tapping the remark
 * selects the reply. Tapping delete stops audio and asks the presenter to remove the row. Tapping
 * the audio container downloads the file, and AudioDownloadCallback and PlayAnimationTask then
 * play it. All rows share one AudioPlayer. The adapter remembers the holder and position that last
 * started playback, so it can reset that row's views and replay audio when that row is shown
 * again.
 */
package quickreply;

import android.content.Context;
import android.view.View;

import com.braletia.shape.AnsenImageView;
import com.app.model.protocol.bean.QuickReply;
import com.app.svga.SVGAImageView;
import com.app.util.DownloadUtil;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import audio.AudioPlayer;
import app.call.dialog.CallDialogManager;
import listener.ClickListener;
import app.chat.widget.TimeFormatUtils;

import k.i.w.i.m.quickreply.R;

public class AudioQuickReplyAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public QuickReplyPresenter presenter;
    public AudioPlayer audioPlayer;
    public Context context;
    /**
     * Row that last started playback. It stays null until a download finishes, and
     * resetPlayingView clears this row's animation.
     */
    public BaseViewHolder holder;
    /**
     * Adapter position of the playing row; it starts at -1, before any row has played.
     */
    public int playingPosition = -1;

    public AudioQuickReplyAdapter(Context context, QuickReplyPresenter presenter) {
        this.presenter = presenter;
        this.context = context;
        audioPlayer = new AudioPlayer();
    }

    public void setHolder(BaseViewHolder holder) {
        this.holder = holder;
    }

    public void setPlayingPosition(int position) {
        this.playingPosition = position;
    }

    public Context getContext() {
        return context;
    }

    public void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    public class ItemClickListener extends ClickListener {
        public BaseViewHolder holder;

        public ItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            // The position is read from viewType, which onBindItem overwrites with the bound
            // position. getReply returns null for an out-of-range value, and the tap is then
            // ignored.
            int position = holder.viewType;
            QuickReply reply = presenter.getReply(position);
            if (reply == null) {
                return;
            }
            if (id == R.id.iv_delete) {
                // Playback stops before removal. The removal itself is left to the view, through
                // the presenter.
                stopAudio();
                presenter.removeItem(reply.getId(), position);
            } else if (id == R.id.tv_remark) {
                presenter.selectReply(reply);
            } else if (id == R.id.tv_audio_container) {
                // While a call dialog reports busy, tapping the audio does nothing.
                if (CallDialogManager.getInstance().isBusyNow()) return;
                downloadAndPlay(reply.getFile_url(), audioPlayer, holder);
            }
        }
    }

    /**
     * Each tap starts a fresh download. The callback later plays the file and marks this holder as
     * the playing row.
     */
    public final void downloadAndPlay(final String audioUrl, final AudioPlayer audioPlayer, final BaseViewHolder holder) {
        DownloadUtil.load(audioUrl, new AudioDownloadCallback(this, holder, audioPlayer));
    }

    /**
     * Puts the last playing row back to its placeholder and unselected icon. It does nothing
     * before any playback. Each view is null-checked on its own.
     */
    public void resetPlayingView() {
        if (holder != null) {
            SVGAImageView svgaImageView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
            AnsenImageView imageView = (AnsenImageView) holder.findView(R.id.iv_audio);
            if (svgaImageView != null) {
                svgaImageView.stopAnimation(true);
                svgaImageView.setImageResource(R.mipmap.audio_play_placeholder_brown);
            }
            if (imageView != null) {
                imageView.setSelected(false);
            }
        }
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        ItemClickListener l = new ItemClickListener(holder);
        holder.setClickListener(R.id.tv_remark, l);
        holder.setClickListener(R.id.tv_audio_container, l);
        holder.setClickListener(R.id.iv_delete, l);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // 判断是否需要播放动画
        if (holder.getAdapterPosition() == playingPosition && audioPlayer != null) {
            if (audioPlayer.isPrepared()) {
                audioPlayer.stop();
                audioPlayer.play();
            }
        }
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        QuickReply reply = presenter.getReplies().get(position);
        holder.setText(R.id.tv_remark, reply.getRemark());
        // Status 1 hides the state label. Any other status shows its status text.
        if (reply.getStatus() != 1) {
            holder.setText(R.id.tv_state, reply.getStatus_text());
            holder.setViewVisibility(R.id.tv_state, View.VISIBLE);
        } else {
            holder.setViewVisibility(R.id.tv_state, View.GONE);
        }
        holder.setText(R.id.tv_audio, TimeFormatUtils.formatAudioDuration(Integer.parseInt(String.valueOf(reply.getDuration()))));
        // ItemClickListener reads this position back from viewType. The tag stores the holder on
        // itemView.
        holder.viewType = position;
        holder.itemView.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return presenter.getReplies().size();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_audio_quick_reply;
    }

    /**
     * Stops the shared player, the same as stopAudio. The player object itself is kept.
     */
    public void release() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }
}
