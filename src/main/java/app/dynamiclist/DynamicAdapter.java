/*
 * Binds dynamics list rows from DynamicPresenter data and plays one audio clip at a time.
 * onBindItem fills each row's user info, counts and visibility, then bindVideoLayout sizes the
 * video preview and bindImages sets up the audio chip and image grid. Clicks go through a
 * per-holder DynamicItemClickListener to presenter calls. An audio click downloads the file
 * through DownloadUtil, and AudioDownloadCallback with AudioPlayRunnable then reset the last row,
 * set currentHolder and playingPosition here, and start playback. That shared state lets
 * onViewAttachedToWindow resume the player for the playing row.
 */
package app.dynamiclist;

import app.dialog.ConfirmDialog;

import app.call.dialog.CallDialogManager;

import app.chat.widget.TimeFormatUtils;

import app.image.ImageLoader;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;
import com.app.player.PrepareView;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.views.FrameAvatarView;
import com.module.dynamiclist.R;

import java.util.ArrayList;
import java.util.List;

import picture.PlayEvent;

import listener.ClickListener;

import album.AlbumAdapter;

import audio.AudioPlayer;

public class DynamicAdapter extends BaseRecyclerAdapter<BaseViewHolder> {


    /**
     * Row whose audio views are currently animated; set by AudioPlayRunnable and visually reset by
     * resetAudioView before another clip starts.
     */
    public BaseViewHolder currentHolder;

    public ImageLoader imageLoader;

    public DynamicPresenter presenter;

    public AudioPlayer audioPlayer;

    /**
     * Context from the constructor, used for the image grid's layout manager and for audio
     * playback.
     */
    public Context context2;

    /**
     * Adapter position of the row playing audio; -1 until any clip has started.
     */
    public int playingPosition = -1;

    public DynamicAdapter(Context context, DynamicPresenter presenter) {
        context2 = context;
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
        audioPlayer = new AudioPlayer();
    }


    /**
     * Opens the viewer for a tapped grid image. It reads file_urls (not the preview_urls shown in
     * the grid) for the dynamic at position and returns if they are missing or index is past the
     * end, e.g. index 3 with 3 URLs. Otherwise it records a view and posts a PlayEvent with the
     * like state, like count, tapped index and all URLs.
     */
    private void onPreviewClick(int position, Dynamic dynamic, User user, int index) {
        String[] previews = presenter.getDynamic(position).getFile_urls();
        if (previews == null || index > previews.length - 1) return;
        presenter.recordView(dynamic);
        String[] urls = previews;
        presenter.getRouter().post(new PlayEvent(user.getId(), dynamic.getId(), "from_dynamic", dynamic.isIs_like(), position, dynamic.getLike_num(), index, urls));
    }

    /**
     * The player is resumed and its play state refreshed only for the recorded playing row, and
     * only if the player still reports playing.
     */
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getAdapterPosition() == playingPosition) {
            if (null != audioPlayer && audioPlayer.isPlaying()) {
                audioPlayer.resume();
                audioPlayer.refreshPlayState();
            }
        }
    }

    /**
     * Passes through to the shared player; this and pauseAudio do nothing if audioPlayer has been
     * set to null.
     */
    public void resumeAudio() {
        if (null != audioPlayer) {
            audioPlayer.resume();
        }
    }

    public void pauseAudio() {
        if (null != audioPlayer) {
            audioPlayer.pause();
        }
    }


    /**
     * One listener is made per holder at creation rather than per bind, so it reads the holder's
     * adapter position at click time instead of a captured one.
     */
    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        DynamicItemClickListener listener = new DynamicItemClickListener(holder);
        holder.setClickListener(R.id.rl_like, listener);
        holder.setClickListener(R.id.view_video_cover, listener);
        holder.setClickListener(R.id.rl_accost, listener);
        holder.setClickListener(R.id.iv_avatar, listener);
        holder.setClickListener(R.id.tv_audio_container, listener);
        holder.setClickListener(R.id.iv_dynamic_more, listener);
        holder.setClickListener(R.id.tv_delete, listener);
        holder.setClickListener(R.id.tv_watch, listener);
        holder.setClickListener(R.id.iv_send_gift, listener);
        // Long-press on the text uses the shared contentLongClickListener, not the per-holder
        // listener.
        holder.setLongClick(R.id.tv_content, contentLongClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmm_item_dynamic_all;
    }


    /**
     * 播放器显示
     */
    public final void bindVideoLayout(BaseViewHolder holder, int adapterPosition, Dynamic dynamic) {
        // Non-video rows only hide the player and cover here; audio chip and image grid visibility
        // is left to bindImages.
        if (!dynamic.isVideo()) {
            holder.setViewVisibility(R.id.player_container, View.GONE);
            holder.setViewVisibility(R.id.view_video_cover, View.GONE);
            return;
        }
        // A video row hides the audio chip and image grid here, because bindImages returns early
        // for videos.
        holder.setViewVisibility(R.id.tv_audio_container, View.GONE);
        holder.setViewVisibility(R.id.rv_image, View.GONE);
        holder.setViewVisibility(R.id.player_container, View.VISIBLE);
        holder.setViewVisibility(R.id.view_video_cover, View.VISIBLE);
        RelativeLayout rlVideoParent = (RelativeLayout) holder.findView(R.id.player_container);
        ViewGroup.LayoutParams parentLayoutParam = rlVideoParent.getLayoutParams();
        // Container, player and cover get the same size: width is 2/5 of the screen and height is
        // width*2*207/790 with integer math. On a 1080 px screen that gives 432 by 565 px
        // (2160*207=447120, /790=565).
        parentLayoutParam.width = DisplayHelper.getWidthPixels() * 2 / 5;
        parentLayoutParam.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
        rlVideoParent.setLayoutParams(parentLayoutParam);
        PrepareView videoView = (PrepareView) holder.findView(R.id.prepare_view);
        ViewGroup.LayoutParams layoutParam = videoView.getLayoutParams();
        layoutParam.width = DisplayHelper.getWidthPixels() * 2 / 5;
        layoutParam.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
        videoView.setLayoutParams(layoutParam);
        View videoCover = holder.findView(R.id.view_video_cover);
        ViewGroup.LayoutParams layoutParam2 = videoCover.getLayoutParams();
        layoutParam2.width = DisplayHelper.getWidthPixels() * 2 / 5;
        layoutParam2.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
        videoCover.setLayoutParams(layoutParam2);
        // The preview image goes into the player's thumbnail view.
        imageLoader.displayImage(dynamic.getVideoPreviewUrl(), videoView.getThumbView());
    }


    /**
     * Only starts the download; playback happens later through AudioDownloadCallback, which keeps
     * this adapter, holder and player.
     */
    public final void downloadAudio(String url, AudioPlayer audioPlayer, BaseViewHolder holder) {
        DownloadUtil.load(url, new AudioDownloadCallback(this, holder, audioPlayer));
    }

    /**
     * Stops the last playing row's animation, restores the placeholder image and deselects its
     * icon, so only one row looks active. Before the first playback currentHolder is null and
     * nothing happens.
     */
    public void resetAudioView() {
        if (null != currentHolder) {
            SVGAImageView svgaAudioPlay = (SVGAImageView) currentHolder.findView(R.id.svga_audio_play);
            AnsenImageView ivAudio = (AnsenImageView) currentHolder.findView(R.id.iv_audio);
            if (null != svgaAudioPlay) {
                svgaAudioPlay.stopAnimation(true);
                svgaAudioPlay.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (null != ivAudio) {
                ivAudio.setSelected(false);
            }
        }
    }

    /**
     * Copies the content of the dynamic the presenter reports as long-clicked, not text read from
     * the clicked view; returning true consumes the event.
     */
    public View.OnLongClickListener contentLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            presenter.copyContent(presenter.getLongClickedDynamic().getContent());
            return true;
        }
    };

    @Override
    public int getItemCount() {
        // The row count reads the presenter's list directly, so the adapter holds no copy of the
        // data.
        return presenter.getDynamics().size();
    }

    public final void bindImages(BaseViewHolder holder, int position, Dynamic mDynamic) {
        // Video rows are fully handled by bindVideoLayout.
        if (mDynamic.isVideo()) return;
        User mUser = mDynamic.getUser();
        // The audio chip shows only when both URL and duration are present. Duration is a numeric
        // string parsed with Integer.parseInt, which throws on non-numeric text.
        if (TextUtils.isEmpty(mDynamic.getAudio_url()) || TextUtils.isEmpty(mDynamic.getDuration())) {
            holder.setViewVisibility(R.id.tv_audio_container, View.GONE);
        } else {
            holder.setViewVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setText(R.id.tv_audio, TimeFormatUtils.formatAudioDuration(Integer.parseInt(mDynamic.getDuration())));
        }
        String[] images = mDynamic.getPreview_urls();
        // A null preview array hides the grid; an empty array still shows the grid, with no items.
        if (null == images) {
            holder.setViewVisibility(R.id.rv_image, View.GONE);
            return;
        }
        holder.setViewVisibility(R.id.rv_image, View.VISIBLE);
        RecyclerView rv_image = (RecyclerView) holder.findView(R.id.rv_image);
        List<Album> albums = new ArrayList<>();
        for (String imageUrl : images) {
            albums.add(new Album(imageUrl));
        }
        int count = albums.size();
        // The grid has 6 spans. Each image normally takes 2 (three per row), but with exactly 4
        // images each takes 3, which gives a 2×2 layout.
        GridLayoutManager layoutManager = new GridLayoutManager(context2, 6, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // 4张图时每行2张，否则每行3张
                if (count == 4) {
                    return 3;
                } else {
                    return 2;
                }

            }
        });
        // Nested scrolling is off so the inner grid does not scroll apart from the outer list.
        rv_image.setNestedScrollingEnabled(false);
        rv_image.setLayoutManager(layoutManager);
        // A new layout manager and AlbumAdapter are built on every bind. A tap passes the outer
        // row position and the tapped image index to onPreviewClick.
        AlbumAdapter adapter = new AlbumAdapter(albums);
        rv_image.setAdapter(adapter);
        adapter.setOnItemClickListener(position1 -> onPreviewClick(position, mDynamic, mUser, position1));

    }

    @Override
    public void onBindItem(
            BaseViewHolder holder, int position) {
        // Rows whose dynamic or user is null return before any binding, so the recycled view keeps
        // its previous content.
        Dynamic mDynamic = presenter.getDynamic(position);
        if (null == mDynamic) {
            return;
        }
        User mUser = presenter.getDynamic(position).getUser();
        if (mUser == null) return;
        // The poster's id is compared with the current user's id: own posts show delete and hide
        // accost and gift, and other users' posts show the reverse.
        holder.setViewVisibility(R.id.rl_accost, mDynamic.getUser().getId() == presenter.getCurrentUser().getId() ? View.GONE : View.VISIBLE);
        holder.setViewVisibility(R.id.tv_delete, mDynamic.getUser().getId() == presenter.getCurrentUser().getId() ? View.VISIBLE : View.GONE);
        holder.setViewVisibility(R.id.iv_send_gift, mDynamic.getUser().getId() == presenter.getCurrentUser().getId() ? View.GONE : View.VISIBLE);
        ((FrameAvatarView) holder.findView(R.id.iv_avatar)).showFrameUrl(mDynamic.getUser().getAvatar_url(), BaseUtil.getDefaultAvatar(mDynamic.getUser().getSex()), "");
        holder.setText(R.id.tv_nickname, mDynamic.getUser().getNickname());
        AnsenTextView tv_age = (AnsenTextView) holder.findView(R.id.tv_age);
        holder.setText(R.id.tv_age, mDynamic.getUser().getAge());
        tv_age.setSelectedState(mDynamic.getUser().isMan(), true);
        holder.setText(R.id.tv_watch, mDynamic.getComment_num() + "");
        holder.setText(R.id.tv_time, mDynamic.getShow_at_text());
        holder.setText(R.id.tv_like, mDynamic.getLike_num());
        holder.setSelected(R.id.iv_like, mDynamic.isIs_like());
        holder.setViewVisibility(R.id.iv_auth, mDynamic.getUser().getReal_person_status() == 1 ? View.VISIBLE : View.GONE);
        holder.setTextOrHide(R.id.tv_location, mDynamic.getCity_name());
        holder.setSelected(R.id.iv_svga_container, mDynamic.isIs_ringed());
        // The divider between time and location is shown only when both the city and the time text
        // are non-empty.
        holder.setViewVisibleOrInvisible(R.id.v_time_line_location, TextUtils.isEmpty(mDynamic.getCity_name()) || TextUtils.isEmpty(mDynamic.getShow_at_text()) ? false : true);
        holder.setTextOrHide(R.id.tv_content, mDynamic.getContent());
        holder.setViewVisibleOrInvisible(R.id.iv_new_user, mUser.isIs_new_user());
        if (TextUtils.isEmpty(mUser.getNoble_icon_url())) {
            holder.setViewVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.setViewVisibility(R.id.iv_noble, View.VISIBLE);
            holder.loadImage(R.id.iv_noble, mUser.getNoble_icon_url());
        }
        bindVideoLayout(holder, position, mDynamic);
        bindImages(holder, position, mDynamic);
        // viewType is overwritten with the row position, and the holder is stored as the item
        // view's tag.
        holder.viewType = position;
        holder.itemView.setTag(holder);
    }


    /**
     * onClick handles the audio chip after the base onClick; the other registered ids are handled
     * in onNormalClick. Both end early when the presenter has no dynamic for the holder's current
     * position.
     */
    public class DynamicItemClickListener extends ClickListener {
        public BaseViewHolder holder;

        public DynamicItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            int viewId = v.getId();
            int position = holder.getAdapterPosition();
            Dynamic mDynamic = presenter.getDynamic(position);
            if (mDynamic == null) return;
            if (viewId == R.id.tv_audio_container) {
                // Audio clicks are ignored while CallDialogManager reports busy.
                if (CallDialogManager.getInstance().isBusyNow()) return;
                downloadAudio(mDynamic.getAudio_url(), audioPlayer, holder);
            }
        }

        @Override
        public void onNormalClick(View v) {
            int viewId = v.getId();
            int position = holder.getAdapterPosition();
            Dynamic mDynamic = presenter.getDynamic(position);
            if (mDynamic == null) return;
            User mUser = mDynamic.getUser();
            if (viewId == R.id.rl_like) {
                presenter.onLikeClick(position);
            } else if (viewId == R.id.view_video_cover) {
                presenter.getRouter().openVideo(mDynamic.getVideoForm());
            } else if (viewId == R.id.rl_accost) {
                presenter.onAccostClick(position);
            } else if (viewId == R.id.iv_avatar) {
                presenter.getRouter().openProfile(mUser.getId());
            } else if (viewId == R.id.tv_watch) {
                // Watch passes -1 to the presenter rather than the row position.
                presenter.onWatchClick(-1);
            } else if (viewId == R.id.iv_send_gift) {
                presenter.onSendGiftClick(position);
            } else if (viewId == R.id.tv_delete) {
                // Deletion asks for confirmation first. Only onConfirm deletes, using the dynamic
                // id captured at click time; cancel does nothing.
                new ConfirmDialog(context, "确定删除此条动态吗？", "delete_dynamic", new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm(String messageId, String object) {
                        presenter.deleteDynamic(mDynamic.getId());
                    }

                    @Override
                    public void onCancel(String messageId) {
                    }
                }).show();
            }
        }

    }


}
