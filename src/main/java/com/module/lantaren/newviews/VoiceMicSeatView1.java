/*
 * A LinearLayout cell that shows one numbered seat of a voice room: an empty placeholder, or the
 * occupant's avatar, nickname, mic icon, avatar frame and score, plus one-shot speaking-wave and
 * emoticon animations. init must be called first, since it inflates the layout and looks up every
 * child view that the other methods touch. updateSeat stores the SeatUser that onClick and the
 * emoticon finish callback read, and resetSeatInfo sets it back to null. A click hands an occupied
 * seat to the seat callback, or asks the presenter for the seat, either directly or after a
 * confirmation dialog.
 */
package com.module.lantaren.newviews;

import app.presenter.LantaRenSeatPresenter;

import app.dialog.ConfirmDialog;

import app.image.ImageLoader;

import app.svga.ItemHelper;
import app.svga.ListItem;

import callback.DialogCallback;

import com.opensource.svgaplayer.SVGACallback;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AvatarFrameInfo;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.SeatUser;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.module.lantaren.R;

/**
 * 语音房的麦位View
 */
public class VoiceMicSeatView1 extends LinearLayout implements View.OnClickListener {
    /**
     * Avatar placeholder shown while the seat is empty; resetSeatInfo applies it.
     */
    public static final int SEAT_ICON = R.mipmap.icon_lantaren_seat_new;// 麦位图标 status空的图标

    public TextView nicknameText, micNumText;
    public ImageView avatarView;
    public SVGAImageView voiceWaveView, frameView, micStatusView;
    public SVGAImageView emoticonView;
    public AnsenTextView seatHeartText;
    public Context context;
    /**
     * Seat number set once by init; it appears in the placeholder label, in the dialog text and in
     * every requestSeat call.
     */
    public int micNum;

    /**
     * After a single-loop emoticon ends, puts the mic icon back using the same rules as
     * updateSeat, or hides it if the seat was emptied meanwhile.
     */
    public SVGACallback emoticonCallback = new SVGACallback() {
        @Override
        public void onStep(int frame, double percentage) {

        }

        @Override
        public void onFinished() {
            if (seatUser == null) {
                micStatusView.setVisibility(GONE);
            } else {
                micStatusView.stopAnimation();
                micStatusView.setVisibility(VISIBLE);
                // Mic status 1 picks an open-mic icon by sex (1 gives the boy icon, any other
                // value the girl icon); any other status shows the closed icon.
                if (seatUser.getMic_status() == 1) {
                    if (seatUser.getSex() == 1) {
                        micStatusView.setImageResource(R.mipmap.icon_mic_voice_open_new_boy);
                    } else {
                        micStatusView.setImageResource(R.mipmap.icon_mic_voice_open_new_girl);
                    }
                } else {
                    micStatusView.setImageResource(R.mipmap.icon_mic_voice_close_new);
                }
            }
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onRepeat() {

        }
    };

    {
        new CustomerCallback() {
            @Override
            public void customerCallback(int headwear_status) {
                if (headwear_status == 0) {
                    if (seatUser == null) {
                        frameView.setVisibility(GONE);
                    } else if (seatUser.getNoble_level() == 6 || seatUser.getNoble_level() == 7) {
                        //贵族用那一套头框
                        frameView.setVisibility(VISIBLE);
                    } else {
                        frameView.setVisibility(GONE);
                    }
                } else {
                    frameView.setVisibility(GONE);
                }
            }
        };
    }

    public LantaRenView1.SeatActionCallback seatCallback;
    /**
     * Null means the seat is empty; updateSeat sets it and resetSeatInfo clears it.
     */
    public SeatUser seatUser;
    public LantaRenSeatPresenter presenter;
    public ConfirmDialog confirmDialog;
    /**
     * Confirm asks the presenter for this seat number; cancel closes the shared dialog.
     */
    public DialogCallback dialogCallback = new DialogCallback() {
        @Override
        public boolean onConfirm(Object object) {
            if (presenter != null) {
                presenter.requestSeat(micNum);
            }
            return false;
        }

        @Override
        public void onCancel(Object object) {

            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
        }
    };
    /**
     * Created in init, so it stays null until init has run.
     */
    public ImageLoader imageLoader = null;

    public VoiceMicSeatView1(Context context) {
        this(context, null);
    }

    public VoiceMicSeatView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept for inflating the layout in init.
        this.context = context;
    }

    public void init(int index, LantaRenSeatPresenter presenter) {


        micNum = index;
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
        // Attaching to this view puts the inflated children inside it, which is why the
        // findViewById lookups below can be made on this view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_voice_mic_new, this, true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Each seat takes a quarter of the screen width and a fixed 112dp height; for example, a
        // 1080 px wide screen gives 270 px per seat.
        layoutParams.width = DisplayHelper.getWidthPixels() / 4;
        layoutParams.height = DisplayHelper.dp2px(112);
        setGravity(Gravity.CENTER);
        view.setLayoutParams(layoutParams);

        voiceWaveView = findViewById(R.id.svga_voice_wave);
        avatarView = findViewById(R.id.iv_mic_avatar);
        frameView = findViewById(R.id.iv_frame);
        micStatusView = findViewById(R.id.iv_mic_status);
        nicknameText = findViewById(R.id.tv_mic_nickname);
        micNumText = findViewById(R.id.tv_mic_num);
        seatHeartText = findViewById(R.id.tv_seat_heart);
        rootView = findViewById(R.id.rl_mic_root);
        emoticonView = findViewById(R.id.svga_mic_emticons);


        // Runs after the view lookups because it writes to those views; it leaves the seat empty
        // with seatUser null.
        resetSeatInfo();
        bindListeners();
    }

    /**
     * The whole seat area; it is the only click target bound.
     */
    public View rootView;

    public final void bindListeners() {
        rootView.setOnClickListener(this);
    }

    public int getMicNum() {
        return micNum;
    }

    public SeatUser getSeatUser() {
        return seatUser;
    }

    /**
     * 重置麦位信息
     */
    public void resetSeatInfo() {
        MLog.d("mic_seat", "resetSeatInfo ");
        avatarView.setImageResource(SEAT_ICON);
        voiceWaveView.setClearsAfterStop(true);
        frameView.setClearsAfterStop(true);
        voiceWaveView.setVisibility(GONE);
        frameView.setVisibility(GONE);
        micStatusView.setVisibility(GONE);
        micStatusView.setSelected(true);
        // For micNum 3 the label reads "3号位", the hidden number text is "3" and the score shows
        // "0".
        nicknameText.setText(micNum + "号位");
        micNumText.setText(String.valueOf(micNum));
        micNumText.setVisibility(GONE);
        seatHeartText.setText(String.valueOf(0));
        seatUser = null;
    }

    /**
     * Null users are ignored. The waveStarted flag stops a new wave from restarting one that is
     * still playing, and the ListItem callback's onFinished clears it.
     */
    public void playWave(SeatUser user) {
        if (user != null) {
            if (waveStarted) {
                return;
            }
            voiceWaveView.stopAnimation();
            voiceWaveView.setCallback(new ListItem() {
                @Override
                public void onStep(int frame, double percentage) {
                    ItemHelper.update(this, frame, percentage);
                }

                @Override
                public void onFinished() {
                    waveStarted = false;

                }

                @Override
                public void onPause() {
                    ItemHelper.prepare(this);
                }

                @Override
                public void onRepeat() {
                    ItemHelper.release(this);
                }
            });
            waveStarted = true;
            voiceWaveView.setVisibility(VISIBLE);
            // One loop, so the callback's onFinished fires after a single play and allows the next
            // wave.
            voiceWaveView.setLoops(1);
            // Noble level 8 or higher takes priority over sex, so a female user at level 8 gets
            // the noble wave asset.
            if (user.getNoble_level() >= 8) {
                voiceWaveView.loadSource("lantaren_seat_wave_noble_eight_circle.svga");
            } else if (user.getSex() == 1) {
                voiceWaveView.loadSource("lantaren_seat_wave_boy_new.svga");
            } else {
                voiceWaveView.loadSource("lantaren_seat_wave_girl_new.svga");
            }
        }
    }

    /**
     * True from the start of playWave until the wave callback reports it has finished.
     */
    public boolean waveStarted;

    /**
     * Logs whether the seat is empty and sets the wave view to clear its frame once an animation
     * stops; it does not stop playback itself.
     */
    public void stopWave() {
        MLog.d("mic_seat", "stopWaveFrame " + (seatUser == null));
        voiceWaveView.setClearsAfterStop(true);
    }

    public void playEmoticon(SeatUser user) {
        if (user != null) {
            // A visible emoticon is stopped first, so a new one replaces it instead of overlapping
            // it.
            if (emoticonView.getVisibility() == VISIBLE) {
                emoticonView.stopAnimation();
            }
            emoticonView.setCallback(emoticonCallback);
            emoticonView.setVisibility(VISIBLE);
            emoticonView.setLoops(1);
            // URLs containing ".svga" are played as SVGA animations, which fire emoticonCallback
            // when done; any other URL is shown as a plain image through imageLoader.
            if (user.getEmoticon_url().contains(".svga")) {
                emoticonView.setLoops(1);
                emoticonView.loadUrl(user.getEmoticon_url());
            } else {
                imageLoader.displayImage(user.getEmoticon_url(), emoticonView);
            }
        }
    }

    public void updateSeat(SeatUser user) {
        // A null user leaves the current display and seatUser unchanged.
        if (user == null)
            return;
        seatUser = user;
        imageLoader.displayImage(seatUser.getAvatar_url(), avatarView);
        micStatusView.stopAnimation();
        micStatusView.setVisibility(VISIBLE);
        if (seatUser.getMic_status() == 1) {
            if (seatUser.getSex() == 1) {
                micStatusView.setImageResource(R.mipmap.icon_mic_voice_open_new_boy);
            } else {
                micStatusView.setImageResource(R.mipmap.icon_mic_voice_open_new_girl);
            }
        } else {
            micStatusView.setImageResource(R.mipmap.icon_mic_voice_close_new);
        }
        if (!TextUtils.isEmpty(seatUser.getNickname())) {
            // The nickname is parsed as HTML so any markup in it is rendered; the number text is
            // shown only when a nickname exists.
            nicknameText.setText(Html.fromHtml(seatUser.getNickname()));
            micNumText.setVisibility(VISIBLE);
        } else {
            nicknameText.setText("");
            micNumText.setVisibility(GONE);
        }

        AvatarFrameInfo avatarFrameInfo = seatUser.getAvatar_frame_info();
        // A frame is shown only when round_tag_url is non-empty and the info reports either an
        // image or an SVGA; every other case hides the frame view.
        if (avatarFrameInfo != null && !TextUtils.isEmpty(avatarFrameInfo.getRound_tag_url())) {
            if (avatarFrameInfo.isImage()) {
                frameView.setVisibility(VISIBLE);
                imageLoader.displayImage(avatarFrameInfo.getRound_tag_url(), frameView);
            } else if (avatarFrameInfo.isSvga()) {
                frameView.setVisibility(VISIBLE);
                frameView.loadUrl(avatarFrameInfo.getRound_tag_url());
            } else {
                frameView.setClearsAfterStop(true);
                frameView.setVisibility(GONE);
            }
        } else {
            frameView.setClearsAfterStop(true);
            frameView.setVisibility(GONE);// 如果没有头像框的就隐藏
        }
        // An empty score and the string "0" both display as "0".
        if (!TextUtils.isEmpty(seatUser.getScore_text()) && !TextUtils.equals(seatUser.getScore_text(), "0")) {
            seatHeartText.setText(seatUser.getScore_text());
        } else {
            seatHeartText.setText("0");
        }
    }

    public void setCallBack(LantaRenView1.SeatActionCallback callBack) {
        this.seatCallback = callBack;
    }

    /**
     * 针对点击的麦位做出相应
     *
     * @param view 被点击的麦位
     */
    @Override
    public void onClick(View view) {
        // An occupied seat with a callback set goes to onSeatStateChanged with the room id. All
        // other cases, including an occupied seat with no callback, go down the request path.
        if (view.getId() == R.id.rl_mic_root) {
            if (presenter == null) {
                MLog.i("full_vocie_room", "VoiceMicSeatView1 presenter = null 了");
                return;
            }
            if (seatUser != null && seatCallback != null) {
                seatCallback.onSeatStateChanged(presenter.getRoomId(), seatUser);
            } else {
                // The presenter's room object is cast to FamilyVoiceRoomP; if it is null, the
                // click does nothing.
                FamilyVoiceRoomP room = (FamilyVoiceRoomP) presenter.getLantaRen();
                if (room == null) {
                    return;
                }
                // Managers, and users for whom presenter.isMuted() is true, request the seat
                // straight away without a dialog.
                if (room.isManager() || presenter.isMuted()) {
                    presenter.requestSeat(micNum);
                } else {
                    // A user who is already on a mic gets the guest-request callback instead of a
                    // new seat request.
                    if (presenter.isOnMic() && seatCallback != null) {
                        seatCallback.onGuestRequest();
                    } else {
                        // The dialog is built once and then reused, so its text and callback are
                        // fixed on first use; the button labels are set again before every show.
                        if (confirmDialog == null)
                            confirmDialog = new ConfirmDialog(RuntimeData.getInstance().getCurrentActivity(), "", "是否要申请" + micNum + "号麦", "", dialogCallback);
                        confirmDialog.setCancelText("取消");
                        confirmDialog.setConfirmText("确认");
                        confirmDialog.show();
                    }
                }
            }
        }
    }
}
