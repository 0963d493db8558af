/*
 * Binds the presenter's user list into recycler rows and plays each user's voice clip inside the
 * row. The presenter's auth flag picks the row style: a two-column grid item with a square avatar,
 * or an item with a framed avatar. Each holder gets one ItemClickListener that reads the holder's
 * position at click time and hands greeting, audio and opening a profile to the presenter or to
 * the shared player. Playback state is shared across rows: one AudioPlayer, the holder that is
 * playing and its position. A new play first resets the previous row's audio views, and detaching
 * the playing row stops the sound.
 */
package app.recommend;

import audio.AudioPlayer;
import app.call.dialog.CallDialogManager;
import app.chat.widget.ChatViewUtils;
import app.chat.widget.TimeFormatUtils;
import download.DownloadResponse;
import app.image.ImageLoader;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import listener.ClickListener;
import weex.WeexCallback;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import c.m.recommend.R;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.svga.AutoSvgaImageView;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.views.FrameAvatarView;
import com.makeramen.roundedimageview.RoundedImageView;

public class RecommendAdapter2 extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * Source of both data and layout mode; getItemCount and onBindItem read its live list, so the
     * count follows whatever the presenter holds.
     */
    public RecommendPresenter presenter;

    public ImageLoader imageLoader;

    private AudioPlayer audioPlayer;

    /**
     * Adapter position of the row whose clip was last started; -1 until the first play, and
     * compared against detaching rows in onViewDetachedFromWindow.
     */
    private int playingPosition = -1;

    /**
     * Holder whose audio views were last put into the playing state, so resetAudioView can restore
     * them; several methods have a parameter with the same name that shadows it.
     */
    private BaseViewHolder holder;

    public RecommendAdapter2(RecommendPresenter presentr) {
        this.presenter = presentr;
        imageLoader = new ImageLoader();
        audioPlayer = new AudioPlayer();
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder viewHolder) {
        super.onViewHolderCreated(viewHolder);
        // The listener keeps the holder rather than a position, so a click reads the row's current
        // position even after items move.
        ClickListener listener = new ItemClickListener(viewHolder);
        viewHolder.setClickListener(R.id.rl_accost, listener);
        viewHolder.setClickListener(R.id.svga_accost, listener);
        viewHolder.setClickListener(R.id.tv_audio_container, listener);
        // A click anywhere else on the row reaches the final else branch of onNormalClick and
        // opens the profile.
        viewHolder.itemView.setOnClickListener(listener);
    }

    /**
     * Only stops the player; unlike onViewDetachedFromWindow it does not reset it, and it does not
     * clear holder or playingPosition.
     */
    public void releaseAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    public void pauseAudio() {
        if (audioPlayer != null) audioPlayer.stop();
    }

    /**
     * Fetches the clip through DownloadUtil and plays the local file it reports. An empty url in
     * the callback means nothing is played. The view work is posted to the SVGA view, so it runs
     * on the UI thread.
     */
    private void downloadAndPlayAudio(String audioUrl, final AudioPlayer player, final BaseViewHolder holder) {
        DownloadUtil.load(audioUrl, new WeexCallback() {
            @Override
            public void weexCallback(final String url, DownloadResponse downloadResponse) {
                if (!TextUtils.isEmpty(url)) {
                    final SVGAImageView svgaImageView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
                    final AnsenImageView icon = (AnsenImageView) holder.findView(R.id.iv_audio);
                    svgaImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Must run before holder is overwritten, otherwise the previously
                            // playing row would keep its animation and selected icon.
                            resetAudioView();
                            RecommendAdapter2.this.holder = holder;
                            playingPosition = holder.getAdapterPosition();
                            player.play(svgaImageView.getContext(), "file://" + url, svgaImageView, icon, "dynamic_audio_play.svga");
                        }
                    });
                }
            }
        });
    }


    public boolean isAudioPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    @Override
    public int getLayoutId() {
        // The layout is one choice for the whole adapter, not per item, so both layouts must
        // contain the ids that onBindItem looks up without a null check, such as svga_audio_play.
        if (presenter.isAuthLayout()) {
            return R.layout.cmm_item_recommend_auth;
        }
        return R.layout.cmm_item_recommend;
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Only the row matching playingPosition stops the audio; other rows scrolling away leave
        // playback alone. The player is reset after stopping so it can start a new clip.
        if (holder.getAdapterPosition() == playingPosition && audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
            audioPlayer.reset();
        }
    }

    /**
     * Puts the placeholder image back and unselects the icon on the last playing row; both views
     * are null-checked before use.
     */
    public void resetAudioView() {
        if (holder != null) {
            SVGAImageView svgaImageView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
            ImageView icon = (AnsenImageView) holder.findView(R.id.iv_audio);
            if (svgaImageView != null) {
                svgaImageView.stopAnimation(true);
                svgaImageView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (icon != null) {
                icon.setSelected(false);
            }
        }
    }

    public class ItemClickListener extends ClickListener {

        public BaseViewHolder holder;

        public ItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(final View v) {
            // Outside of layout this can be -1; getUser then returns null and the click is
            // ignored.
            int position = holder.getAdapterPosition();
            User user = presenter.getUser(position);
            if (user == null) return;
            if (v.getId() == R.id.rl_accost || v.getId() == R.id.svga_accost) {
                presenter.ringUser(position);
            } else if (v.getId() == R.id.tv_audio_container) {
                // While the call dialog manager reports busy, tapping the audio strip does
                // nothing.
                if (CallDialogManager.getInstance().isBusyNow()) return;
                downloadAndPlayAudio(user.getAudio_url(), audioPlayer, holder);
            } else {
                presenter.onItemClick(position);
            }
        }

    }

    @Override
    public void onBindItem(BaseViewHolder viewHolder, int position) {
        User user = presenter.getUser(position);
        // With no user at this position the row keeps whatever an earlier bind left in it.
        if (user == null) return;
        if (presenter.isAuthLayout()) {
            RoundedImageView imageView = (RoundedImageView) viewHolder.findView(R.id.iv_avatar);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // Square side is half of the screen width minus 20dp; for example, a 1080px screen at
            // 3x density gives (1080 - 60) / 2 = 510px.
            layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20)) / 2;
            layoutParams.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20)) / 2;
            imageView.setLayoutParams(layoutParams);
            imageLoader.displayImage(user.getAvatar_url(), imageView);
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams)viewHolder.itemView.getLayoutParams();
            // Even positions are taken as the left column, with 15dp outside and 5dp inside, and
            // odd positions mirror that, leaving a 10dp gap between columns; this holds only with
            // two single-span columns.
            if(position%2== 0){
                params.leftMargin= DisplayHelper.dp2px(15);
                params.rightMargin=DisplayHelper.dp2px(5);
            }else {
                params.leftMargin= DisplayHelper.dp2px(5);
                params.rightMargin=DisplayHelper.dp2px(15);
            }
            viewHolder.itemView.setLayoutParams(params);
            AnsenTextView textView = (AnsenTextView) viewHolder.findView(R.id.iv_svga_container);
            if(textView!=null) textView.setSelectedState(user.isIs_ringed(),true);
            SVGAImageView imageView1 = (SVGAImageView) viewHolder.findView(R.id.svga_accost) ;
            if(user.isIs_ringed()){
                imageView1.setImageResource(R.mipmap.icon_accost_select);
            }else{
                imageView1.setImageResource(R.mipmap.icon_accost_unselect);
            }
        } else {
            ((FrameAvatarView) viewHolder.findView(R.id.iv_avatar)).showFrameUrl(user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()), "");
        }

        // Keyed tag holding the position; the untagged slot is set to the holder itself at the end
        // of the method.
        viewHolder.itemView.setTag(R.id.iv_avatar, position);
        int nickname_id = R.id.tv_nickname;
        viewHolder.setTextOrHide(nickname_id, user.getNickname().trim());
        if (!TextUtils.isEmpty(user.getNickname_color())) {
            viewHolder.setTextColor(nickname_id, Color.parseColor(user.getNickname_color()));
        }

        viewHolder.setViewVisibleOrInvisible(R.id.iv_new_user, user.isIs_new_user());
        ChatViewUtils.setAuthBadge(viewHolder.findImageView(R.id.iv_auth), user);
        // The age gets the Chinese suffix for years of age.
        viewHolder.setTextOrHide(R.id.tv_age, user.getAge() + "岁");
        viewHolder.setTextOrHide(R.id.tv_location, user.getCity_name());
        if (!TextUtils.isEmpty(user.getHeight_text())) {
            viewHolder.setTextOrHide(R.id.tv_height, "·" + user.getHeight_text());
        } else {
            viewHolder.setViewVisibility(R.id.tv_height, View.GONE);
        }
        if (!TextUtils.isEmpty(user.getIncome())) {
            viewHolder.setTextOrHide(R.id.tv_income, "·" + user.getIncome());
        } else {
            viewHolder.setViewVisibility(R.id.tv_income, View.GONE);
        }

        SVGAImageView audio_icon = (SVGAImageView) viewHolder.findView(R.id.svga_audio_play);
        // Recycled rows may still show a playing animation, so the audio image is reset on every
        // bind.
        audio_icon.setImageResource(R.mipmap.audio_play_placeholder);
        // Only one text area shows, in priority order: monologue, then audio clip with its
        // formatted duration, then description; if none is set, both areas are hidden.
        if (!TextUtils.isEmpty(user.getMonologue())) {
            viewHolder.setViewVisibility(R.id.tv_audio_container, View.GONE);
            viewHolder.setTextOrHide(R.id.tv_monologue, user.getMonologue());
        } else if (!TextUtils.isEmpty(user.getAudio_url())) {
            viewHolder.setViewVisibility(R.id.tv_monologue, View.GONE);
            viewHolder.setViewVisibility(R.id.tv_audio_container, View.VISIBLE);
            String audioDuration = TimeFormatUtils.formatAudioDuration(user.getAudio_duration());
            viewHolder.setText(R.id.tv_audio, audioDuration);

        } else if (!TextUtils.isEmpty(user.getDescription())) {
            viewHolder.setViewVisibility(R.id.tv_audio_container, View.GONE);
            viewHolder.setTextOrHide(R.id.tv_monologue, user.getDescription());
        } else {
            viewHolder.setViewVisibility(R.id.tv_audio_container, View.GONE);
            viewHolder.setViewVisibility(R.id.tv_monologue, View.GONE);
        }

        SVGAImageView live_icon = (SVGAImageView) viewHolder.findView(R.id.svga_live_status);
        // Live status 1 shows and loads the live animation; any other value makes it invisible but
        // keeps its space.
        viewHolder.setViewVisibleOrInvisible(R.id.svga_live_status, user.getLive_status() == 1);
        if (user.getLive_status() == 1) {
            live_icon.loadSource("svga_liveing.svga");
        }

        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            viewHolder.setViewVisibility(R.id.iv_noble, View.GONE);
        } else {
            viewHolder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
            viewHolder.setViewVisibility(R.id.iv_noble, View.VISIBLE);
        }

        AutoSvgaImageView autoSvgaImageView =  (AutoSvgaImageView) viewHolder.findView(R.id.svga_tag);
        TextView tv_nickname = (AnsenTextView) viewHolder.findView(nickname_id);
        TagInfo tag = user.getTag();
        // A tag narrows the nickname to 3 ems to make room for it; without a tag the view is
        // released and its drawable cleared so a recycled row does not keep an old tag, and the
        // nickname gets 7 ems.
        if(tag!=null&&autoSvgaImageView!=null) {
            autoSvgaImageView.setVisibility(View.VISIBLE);
            if (tag.isSvga()) {
                autoSvgaImageView.loadUrl(tag.getTag_url());
            } else {
                imageLoader.displayImage(tag.getTag_url(), autoSvgaImageView);
            }
            tv_nickname.setMaxEms(3);
        } else if (autoSvgaImageView != null) {
            autoSvgaImageView.setVisibility(View.GONE);
            autoSvgaImageView.release();
            autoSvgaImageView.setImageDrawable(null);
            tv_nickname.setMaxEms(7);
        }
        // Nickname is forced onto one line and cut with an ellipsis at the end when it exceeds the
        // em limit set above.
        tv_nickname.setEllipsize(TextUtils.TruncateAt.END);
        tv_nickname.setMaxLines(1);
        tv_nickname.setSingleLine();
        viewHolder.itemView.setTag(viewHolder);
    }



}
