/*
 * Binds the dynamic posts held by DynamicDetailPresenter into RecyclerView rows: author info,
 * counts, location and text, plus either a video preview or an audio button and image grid. The
 * presenter owns the data and the actions; the adapter reads items by position and forwards clicks
 * to it. One AudioPlayer is shared by all rows. An audio click downloads the clip, then
 * AudioDownloadCallback and AudioStartRunnable reset the previously stored row and store the new
 * holder and playingPosition here, so the old row's animation is cleared before the new one
 * starts.
 */
package app.dynamic;

import audio.AudioPlayer;
import app.call.dialog.CallDialogManager;
import app.dialog.ConfirmDialog;
import album.AlbumAdapter;
import app.image.ImageLoader;
import picture.PlayEvent;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import listener.ClickListener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.m.au.dynamiclist.R;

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

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    /**
     * Context passed to AudioPlayer.play and to each image grid's layout manager.
     */
    public Context context3;
    public DynamicDetailPresenter presenter;
    public ImageLoader imageLoader;
    public AudioPlayer audioPlayer;
    /**
     * Row whose audio views were last set to playing; AudioStartRunnable assigns it. It is null
     * until the first clip starts, and resetAudioViews reads it.
     */
    public BaseViewHolder holder;
    /**
     * Adapter position of the row that last started audio; -1 means none yet.
     * onViewAttachedToWindow compares attached rows against it.
     */
    public int playingPosition = -1;

    public DynamicAdapter(Context context, DynamicDetailPresenter presenter) {
        this.context3 = context;
        this.presenter = presenter;
        this.imageLoader = new ImageLoader(-1);
        // A single player serves every row, so starting a clip anywhere uses this same instance.
        this.audioPlayer = new AudioPlayer();
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only the row matching playingPosition is touched, and only while the player reports it
        // is playing; it is then paused and resumed back to back.
        if (holder.getAdapterPosition() == playingPosition && audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
            audioPlayer.resume();
        }
    }

    /**
     * Pauses the shared player but leaves holder and playingPosition and the row's views
     * unchanged.
     */
    public void pauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        // One listener per holder. It reads getAdapterPosition at click time rather than capturing
        // the bind position, so it follows the row after items move.
        ItemClickListener listener = new ItemClickListener(holder);
        holder.setClickListener(R.id.rl_like, listener);
        holder.setClickListener(R.id.view_video_cover, listener);
        holder.setClickListener(R.id.rl_accost, listener);
        holder.setClickListener(R.id.iv_avatar, listener);
        holder.setClickListener(R.id.tv_audio_container, listener);
        holder.setClickListener(R.id.iv_dynamic_more, listener);
        holder.setClickListener(R.id.tv_delete, listener);
        holder.setClickListener(R.id.tv_watch, listener);
        holder.setClickListener(R.id.iv_send_gift, listener);
        holder.setLongClick(R.id.tv_content, longClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmm_item_dynamic_all_auth;
    }

    /**
     * Shared by every row: it copies the text of presenter.getLongClickedDynamic(), not of an item
     * looked up from the pressed view.
     */
    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            presenter.copyText(presenter.getLongClickedDynamic().getContent());
            return true;
        }
    };

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        // item的数据
        Dynamic mDynamic = presenter.getDynamic(position);
        // Without an item or its user, binding returns early and the row keeps whatever its views
        // last showed.
        if (mDynamic == null) {
            return;
        }
        User mUser = presenter.getDynamic(position).getUser();
        if (mUser == null) {
            return;
        }
        // These three checks compare the author id with the current user's id. For one's own post,
        // accost and gift are hidden and delete is shown; e.g. author 7 and current user 7 shows
        // delete only.
        holder.setViewVisibility(R.id.rl_accost, mDynamic.getUser().getId() == presenter.getCurrentUser().getId() ? View.GONE : View.VISIBLE);
        holder.setViewVisibility(R.id.tv_delete, mDynamic.getUser().getId() == presenter.getCurrentUser().getId() ?  View.VISIBLE: View.GONE);
        holder.setViewVisibility(R.id.iv_send_gift, mDynamic.getUser().getId() == presenter.getCurrentUser().getId() ? View.GONE : View.VISIBLE);
        FrameAvatarView avatar = (FrameAvatarView) holder.findView(R.id.iv_avatar);
        avatar.showFrameUrl(mDynamic.getUser()
                .getAvatar_url(), BaseUtil.getDefaultAvatar(mDynamic.getUser().getSex()), mDynamic.getUser().getAvatar_frame_url());
        holder.setText(R.id.tv_nickname, mDynamic.getUser().getNickname());
        AnsenTextView tvAge = (AnsenTextView) holder.findView(R.id.tv_age);
        holder.setText(R.id.tv_age, mDynamic.getUser().getAge());
        tvAge.setSelectedState(mDynamic.getUser().isMan(), true);
        holder.setText(R.id.tv_watch, mDynamic.getComment_num() + "");
        holder.setText(R.id.tv_time, mDynamic.getShow_at_text());
        holder.setText(R.id.tv_like, mDynamic.getLike_num());
        holder.setSelected(R.id.iv_like, mDynamic.isIs_like());
        holder.setViewVisibility(R.id.iv_auth, mDynamic.getUser().getReal_person_status() == 1 ? View.VISIBLE : View.GONE);
        holder.setTextOrHide(R.id.tv_location, mDynamic.getCity_name());
        holder.setSelected(R.id.iv_svga_container, mDynamic.isIs_ringed());
        // The separator between time and location stays in layout (invisible, not gone) unless
        // both the city and the time text are non-empty.
        holder.setViewVisibleOrInvisible(R.id.v_time_line_location, !TextUtils.isEmpty(mDynamic.getCity_name()) && !TextUtils.isEmpty(mDynamic.getShow_at_text()));
        holder.setTextOrHide(R.id.tv_content, mDynamic.getContent());
        if (TextUtils.isEmpty(mUser.getNoble_icon_url())) {
            holder.setViewVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.setViewVisibility(R.id.iv_noble, View.VISIBLE);
            holder.loadImage(R.id.iv_noble, mUser.getNoble_icon_url());
        }

        // Both run for every row: bindVideoPreview toggles the player views, and bindImages
        // returns at once for videos, so non-video rows get their audio and grid state there.
        bindVideoPreview(holder, position, mDynamic);
        bindImages(holder, position, mDynamic);


        // viewType is set to the position and the holder is stored as the item view's tag, so code
        // holding only the view can get back to the holder.
        holder.viewType = position;
        holder.itemView.setTag(holder);
    }

    public final void bindVideoPreview(BaseViewHolder holder, int position, Dynamic mDynamic) {
        if (mDynamic.isVideo()) {
            holder.setViewVisibility(R.id.tv_audio_container, View.GONE);
            holder.setViewVisibility(R.id.rv_image, View.GONE);
            holder.setViewVisibility(R.id.player_container, View.VISIBLE);
            holder.setViewVisibility(R.id.view_video_cover, View.VISIBLE);
            RelativeLayout ry = (RelativeLayout) holder.findView(R.id.player_container);
            ViewGroup.LayoutParams layoutParams = ry.getLayoutParams();
            // Player container, preview and cover all get the same box: width is 2/5 of screen
            // width and height is 414/790 of it. On a 1080 px screen, width = 2160/5 = 432 and
            // height = 2160*207/790 = 565 after integer division.
            layoutParams.width = DisplayHelper.getWidthPixels() * 2 / 5;
            layoutParams.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
            ry.setLayoutParams(layoutParams);

            PrepareView prepareView = (PrepareView) holder.findView(R.id.prepare_view);
            ViewGroup.LayoutParams layoutParams2 = prepareView.getLayoutParams();
            layoutParams2.width = DisplayHelper.getWidthPixels() * 2 / 5;
            layoutParams2.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
            prepareView.setLayoutParams(layoutParams2);

            View videoCover = holder.findView(R.id.view_video_cover);
            ViewGroup.LayoutParams layoutParams3 = videoCover.getLayoutParams();
            layoutParams3.width = DisplayHelper.getWidthPixels() * 2 / 5;
            layoutParams3.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
            videoCover.setLayoutParams(layoutParams3);

            imageLoader.displayImage(mDynamic.getVideoPreviewUrl(), prepareView.getThumbView());
        } else {
            // For non-video rows only the player views are hidden here; bindImages decides audio
            // and grid visibility.
            holder.setViewVisibility(R.id.player_container, View.GONE);
            holder.setViewVisibility(R.id.view_video_cover, View.GONE);

        }
    }

    public final void bindImages(BaseViewHolder holder, int position, Dynamic dynamic) {
        if (dynamic.isVideo()) {
            return;
        }
        User mUser = dynamic.getUser();
        // The audio button shows only when both the url and the duration are non-empty. The
        // duration string is parsed to an int and formatted for display.
        if (!TextUtils.isEmpty(dynamic.getAudio_url()) && !TextUtils.isEmpty(dynamic.getDuration())) {
            holder.setViewVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setText(R.id.tv_audio, app.chat.widget.TimeFormatUtils.formatAudioDuration(Integer.parseInt(dynamic.getDuration())));
        } else {
            holder.setViewVisibility(R.id.tv_audio_container, View.GONE);
        }
        final String[] preview_urls = dynamic.getPreview_urls();
        // A null preview array hides the grid; an empty array still shows it, with no cells.
        if (preview_urls == null) {
            holder.setViewVisibility(R.id.rv_image, View.GONE);
        } else {
            holder.setViewVisibility(R.id.rv_image, View.VISIBLE);
            RecyclerView rvImage = (RecyclerView) holder.findView(R.id.rv_image);
            List<Album> albums = new ArrayList<>();
            for (String url : preview_urls) {
                albums.add(new Album(url));
            }
            int size = albums.size();
            // The grid has 6 spans. With exactly 4 images each cell takes 3 spans, giving a 2x2
            // layout. Otherwise each takes 2 spans, three per row; e.g. 5 images give rows of 3
            // and 2.
            GridLayoutManager manager = new GridLayoutManager(context3, 6, RecyclerView.VERTICAL, false);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (size == 4) {
                        return 3;
                    }
                    return 2;
                }
            });
            // Nested scrolling is turned off so the inner grid does not scroll on its own inside
            // the outer list.
            rvImage.setNestedScrollingEnabled(false);
            rvImage.setLayoutManager(manager);
            // A new layout manager and AlbumAdapter are built on every bind, so a recycled row
            // never keeps the previous item's images.
            AlbumAdapter adapter = new AlbumAdapter(albums);
            rvImage.setAdapter(adapter);
            // The lambda captures the bind-time position, not the adapter position at click time.
            adapter.setOnItemClickListener(index -> openImagePreview(position, dynamic, mUser, index));
        }
    }

    private void openImagePreview(int position, Dynamic dynamic, User mUser, int index) {
        // Full file urls are read again from the presenter's item at position, while the grid
        // showed preview urls. A null array or an index past its end aborts; e.g. with 3 urls,
        // index 3 returns.
        String[] urls = presenter.getDynamic(position).getFile_urls();
        if (urls == null || index > urls.length - 1) {
            return;
        }
        String from = "from_dynamic";
        // The view is recorded before the PlayEvent is sent. The event carries the author id, post
        // id, like state and count, the tapped index and all file urls.
        presenter.recordView(dynamic);
        int userId = mUser.getId();
        String id = dynamic.getId();
        presenter.getRouter().trackEvent(new PlayEvent(userId, id, from, dynamic.isIs_like(), position, dynamic.getLike_num(), index, urls));
    }


    @Override
    public int getItemCount() {
        // The row count follows the presenter's current list size, so that list must be non-null
        // whenever the adapter is queried.
        return presenter.getDynamicList().size();
    }


    /**
     * 点击事件处理
     */
    public class ItemClickListener extends ClickListener {
        public BaseViewHolder holder;

        public ItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Audio is handled here in onClick; the other registered ids are handled in
            // onNormalClick.
            super.onClick(v);
            final int id = v.getId();
            // Position and item are read at click time; if the presenter returns no item, the
            // click is ignored.
            final int position = holder.getAdapterPosition();
            final Dynamic dynamic = presenter.getDynamic(position);
            if (dynamic == null) {
                return;
            }
            if (id == R.id.tv_audio_container) {
                // Audio clicks are ignored while CallDialogManager reports it is busy.
                if (CallDialogManager.getInstance().isBusyNow()) {
                    return;
                }
                playAudio(dynamic.getAudio_url(), audioPlayer, holder);
            }
        }

        @Override
        public void onNormalClick(View v) {
            final int id = v.getId();
            final int position = holder.getAdapterPosition();
            final Dynamic dynamic = presenter.getDynamic(position);
            if (dynamic == null) {
                return;
            }
            final User player = dynamic.getUser();

            if (id == R.id.rl_like) {
                presenter.onLikeClick(position);
            } else if (id == R.id.view_video_cover) {
                presenter.getRouter().openVideo(dynamic.getVideoForm());
            } else if (id == R.id.rl_accost) {
                presenter.onAccostClick(position);
            } else if (id == R.id.iv_avatar) {
                presenter.getRouter().openUserProfile(player.getId());
            } else if (id == R.id.tv_watch) {
                presenter.showComments(-1);
            } else if (id == R.id.iv_send_gift) {
                presenter.sendGift(position);
            } else if (id == R.id.tv_delete) {

                // The post is deleted only from onConfirm. Cancel does nothing, and dismiss keeps
                // the interface's default handling.
                new ConfirmDialog(context, "确定删除此条动态吗？", "delete_dynamic", new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String tag, String content) {
                        presenter.deleteDynamic(dynamic.getId());
                    }

                    @Override
                    public void onCancel(String tag) {

                    }

                    @Override
                    public void onDismiss(String tag) {
                        ConfirmDialog.OnConfirmListener.super.onDismiss(tag);
                    }
                }).show();
            }
        }
    }

    /**
     * 播放音频消息
     */
    private void playAudio(String url, AudioPlayer audioPlayer, BaseViewHolder holder) {
        loadAudio(url, audioPlayer, holder);
    }

    /**
     * 加载音频文件
     */
    public final void loadAudio(String url, AudioPlayer audioPlayer, BaseViewHolder holder) {
        // A new callback carries this adapter, the row's holder and the player. Playback starts
        // only when it receives a non-empty local path.
        DownloadUtil.load(url, new AudioDownloadCallback(this, holder, audioPlayer));
    }

    /**
     * 重置音频播放相关视图（SVGA动画和选择状态）
     */
    public void resetAudioViews() {
        // Acts on the stored holder, i.e. the last row that started audio; before any playback it
        // is null and nothing happens. The animation is stopped and replaced by the placeholder
        // image, and the audio icon is unselected.
        if (holder != null) {
            SVGAImageView svgaView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
            AnsenImageView audioImageView = (AnsenImageView) holder.findView(R.id.iv_audio);
            if (svgaView != null) {
                svgaView.stopAnimation(true);
                svgaView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (audioImageView != null) {
                audioImageView.setSelected(false);
            }
        }
    }

}
