package feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;
import com.app.player.PrepareView;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.views.FrameAvatarView;
import com.braletia.shape.AnsenTextView;
import com.module.dynamiclist.R;

import java.util.ArrayList;
import java.util.List;

import album.AlbumAdapter;
import app.call.dialog.CallDialogManager;
import app.chat.widget.TimeFormatUtils;
import app.dialog.ConfirmDialog;
import app.image.ImageLoader;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import audio.AudioPlayer;
import download.DownloadResponse;
import listener.ClickListener;
import picture.PlayEvent;
import weex.WeexCallback;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewManager;

/**
 * 动态列表的条目：作者、文字、图片/视频/语音、点赞、搭讪、送礼、评论数；自己的动态可删除。
 * 条目的数据位置记在 holder.viewType（列表有头部时布局位置比数据位置多 1）
 */
public class DynamicAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public DynamicPresenter presenter;
    public ImageLoader imageLoader;
    public AudioPlayer audioPlayer;
    public BaseViewHolder audioHolder;

    public DynamicAdapter(Context context, DynamicPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
        audioPlayer = new AudioPlayer();
    }

    @Override
    public int getLayoutId() {
        return presenter.getRouter().isAuMode() ? R.layout.cmm_item_dynamic_all_auth : R.layout.cmm_item_dynamic_all;
    }

    @Override
    public int getItemCount() {
        return presenter.getDynamics().size();
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        ItemClickListener listener = new ItemClickListener(holder);
        holder.itemView.setOnClickListener(listener);
        holder.setClickListener(R.id.rl_like, listener);
        holder.setClickListener(R.id.view_video_cover, listener);
        holder.setClickListener(R.id.rl_accost, listener);
        holder.setClickListener(R.id.iv_avatar, listener);
        holder.setClickListener(R.id.tv_audio_container, listener);
        holder.setClickListener(R.id.iv_dynamic_more, listener);
        holder.setClickListener(R.id.tv_delete, listener);
        holder.setClickListener(R.id.tv_watch, listener);
        holder.setClickListener(R.id.iv_send_gift, listener);
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        Dynamic dynamic = presenter.getDynamic(position);
        if (dynamic == null || dynamic.getUser() == null) {
            return;
        }
        User user = dynamic.getUser();
        boolean mine = presenter.isMine(dynamic);
        holder.setViewVisibility(R.id.rl_accost, mine ? View.GONE : View.VISIBLE);
        holder.setViewVisibility(R.id.iv_send_gift, mine ? View.GONE : View.VISIBLE);
        holder.setViewVisibility(R.id.iv_dynamic_more, mine ? View.GONE : View.VISIBLE);
        holder.setViewVisibility(R.id.tv_delete, mine ? View.VISIBLE : View.GONE);
        ((FrameAvatarView) holder.findView(R.id.iv_avatar)).showFrameUrl(user.getAvatar_url(),
                BaseUtil.getDefaultAvatar(user.getSex()), user.getAvatar_frame_url());
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.setText(R.id.tv_age, user.getAge());
        AnsenTextView ageView = holder.findView(R.id.tv_age);
        if (ageView != null) {
            ageView.setSelectedState(user.isMan(), true);
        }
        holder.setText(R.id.tv_watch, dynamic.getComment_num());
        holder.setText(R.id.tv_time, dynamic.getShow_at_text());
        holder.setText(R.id.tv_like, dynamic.getLike_num());
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());
        holder.setSelected(R.id.iv_svga_container, dynamic.isIs_ringed());
        holder.setViewVisibility(R.id.iv_auth, user.getReal_person_status() == 1 ? View.VISIBLE : View.GONE);
        holder.setViewVisibleOrInvisible(R.id.iv_new_user, user.isIs_new_user());
        holder.setTextOrHide(R.id.tv_location, dynamic.getCity_name());
        holder.setViewVisibleOrInvisible(R.id.v_time_line_location,
                !TextUtils.isEmpty(dynamic.getCity_name()) && !TextUtils.isEmpty(dynamic.getShow_at_text()));
        holder.setTextOrHide(R.id.tv_content, dynamic.getContent());
        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setViewVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.setViewVisibility(R.id.iv_noble, View.VISIBLE);
            holder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
        }
        bindVideo(holder, dynamic);
        bindImagesAndAudio(holder, position, dynamic);
        holder.viewType = position;
        holder.itemView.setTag(holder);
    }

    public final void bindVideo(BaseViewHolder holder, Dynamic dynamic) {
        if (!dynamic.isVideo()) {
            holder.setViewVisibility(R.id.player_container, View.GONE);
            holder.setViewVisibility(R.id.view_video_cover, View.GONE);
            return;
        }
        holder.setViewVisibility(R.id.tv_audio_container, View.GONE);
        holder.setViewVisibility(R.id.rv_image, View.GONE);
        holder.setViewVisibility(R.id.player_container, View.VISIBLE);
        holder.setViewVisibility(R.id.view_video_cover, View.VISIBLE);
        holder.setViewVisibility(R.id.iv_video, View.VISIBLE);
        int width = DisplayHelper.getWidthPixels() * 2 / 5;
        int height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
        for (int id : new int[]{R.id.player_container, R.id.prepare_view, R.id.view_video_cover}) {
            View view = holder.findView(id);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
        PrepareView prepareView = holder.findView(R.id.prepare_view);
        imageLoader.displayImage(dynamic.getVideoPreviewUrl(), prepareView.getThumbView());
    }

    public final void bindImagesAndAudio(BaseViewHolder holder, final int position, final Dynamic dynamic) {
        if (dynamic.isVideo()) {
            return;
        }
        if (TextUtils.isEmpty(dynamic.getAudio_url()) || TextUtils.isEmpty(dynamic.getDuration())) {
            holder.setViewVisibility(R.id.tv_audio_container, View.GONE);
        } else {
            holder.setViewVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setText(R.id.tv_audio, TimeFormatUtils.formatAudioDuration(parseInt(dynamic.getDuration())));
        }
        String[] images = dynamic.getPreview_urls();
        if (images == null || images.length == 0) {
            holder.setViewVisibility(R.id.rv_image, View.GONE);
            return;
        }
        holder.setViewVisibility(R.id.rv_image, View.VISIBLE);
        List<Album> albums = new ArrayList<>();
        for (String url : images) {
            albums.add(new Album(url));
        }
        final int count = albums.size();
        GridLayoutManager layoutManager = new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int index) {
                // 4 张图每行 2 张，否则每行 3 张
                return count == 4 ? 3 : 2;
            }
        });
        RecyclerView imageList = holder.findView(R.id.rv_image);
        imageList.setNestedScrollingEnabled(false);
        imageList.setLayoutManager(layoutManager);
        AlbumAdapter albumAdapter = new AlbumAdapter(albums);
        imageList.setAdapter(albumAdapter);
        albumAdapter.setOnItemClickListener(index -> openImages(position, dynamic, index));
    }

    private void openImages(int position, Dynamic dynamic, int index) {
        String[] urls = dynamic.getFile_urls();
        if (urls == null || index > urls.length - 1) {
            return;
        }
        presenter.recordView(dynamic);
        presenter.getRouter().post(new PlayEvent(dynamic.getUser().getId(), dynamic.getId(), "from_dynamic",
                dynamic.isIs_like(), position, dynamic.getLike_num(), index, urls));
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ── 语音 ────────────────────────────────────────

    public void playAudio(final BaseViewHolder holder, String url) {
        DownloadUtil.load(url, new WeexCallback() {
            @Override
            public void weexCallback(final String path, DownloadResponse response) {
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                final SVGAImageView svgaView = holder.findView(R.id.svga_audio_play);
                svgaView.post(new Runnable() {
                    @Override
                    public void run() {
                        resetAudioView();
                        audioHolder = holder;
                        audioPlayer.play(context, "file://" + path, svgaView,
                                (ImageView) holder.findView(R.id.iv_audio), "dynamic_audio_play.svga");
                    }
                });
            }
        });
    }

    public void resetAudioView() {
        if (audioHolder == null) {
            return;
        }
        SVGAImageView svgaView = audioHolder.findView(R.id.svga_audio_play);
        if (svgaView != null) {
            svgaView.stopAnimation(true);
            svgaView.setImageResource(R.mipmap.audio_play_placeholder);
        }
        View audioIcon = audioHolder.findView(R.id.iv_audio);
        if (audioIcon != null) {
            audioIcon.setSelected(false);
        }
    }

    // ── 播放控制（列表里的视频由页面放进条目，登记在 VideoViewManager 的 "list" 下） ──

    public boolean isPlaying() {
        VideoView videoView = VideoViewManager.instance().get("list");
        return (videoView != null && videoView.isPlaying()) || audioPlayer.isPlaying();
    }

    public boolean isVideoPlaying() {
        return isPlaying();
    }

    public void pauseVideo() {
        VideoView videoView = VideoViewManager.instance().get("list");
        if (videoView != null) {
            videoView.pause();
        }
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
            resetAudioView();
        }
    }

    public void pause() {
        pauseVideo();
    }

    public void release() {
        VideoViewManager.instance().releaseByTag("list");
        audioPlayer.release();
    }

    public class ItemClickListener extends ClickListener {
        public final BaseViewHolder holder;

        public ItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            final int position = holder.viewType;
            final Dynamic dynamic = presenter.getDynamic(position);
            if (dynamic == null || dynamic.getUser() == null) {
                return;
            }
            int id = v.getId();
            if (id == R.id.rl_like) {
                presenter.onLikeClick(position);
            } else if (id == R.id.rl_accost) {
                presenter.onAccostClick(position);
            } else if (id == R.id.iv_send_gift) {
                presenter.onSendGiftClick(position);
            } else if (id == R.id.iv_dynamic_more) {
                presenter.onMoreClick(position);
            } else if (id == R.id.iv_avatar) {
                presenter.getRouter().openUserDetail(dynamic.getUser().getId());
            } else if (id == R.id.view_video_cover) {
                presenter.getRouter().openVideo(dynamic.getVideoForm());
            } else if (id == R.id.tv_audio_container) {
                if (!CallDialogManager.getInstance().isBusyNow()) {
                    playAudio(holder, dynamic.getAudio_url());
                }
            } else if (id == R.id.tv_watch) {
                presenter.openDetail(position, true);
            } else if (id == R.id.tv_delete) {
                new ConfirmDialog(context, "确定删除此条动态吗？", "delete_dynamic", new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm(String tag, String content) {
                        presenter.deleteDynamic(position);
                    }
                }).show();
            } else {
                presenter.openDetail(position, false);
            }
        }
    }
}
