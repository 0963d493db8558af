/*
 * Renders a voice room panel with one host seat and four numbered audience mic seats, plus fold,
 * pick-mic, apply, speaker and mic controls. Clicks go through one shared listener that forwards
 * actions to the inherited roomController. Server and push events arrive through overridden
 * callbacks that either update the host views directly or find the matching VoiceMicSeatView,
 * whose child index is its seat number minus one. bindRoomData must run once the controller holds
 * room data, because it shows the panel, builds the seats once and fills the apply badge.
 * onStatusUpdated switches the visible controls by seat status, and SeatCallback hands seat events
 * to the owner set through setCallBack.
 */
package com.module.lantaren.views;

import listener.ClickListener;

import app.presenter.LantaRenSeatPresenter;

import app.dialog.ConfirmDialog;

import app.image.ImageLoader;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.svga.ItemHelper;

import com.braletia.shape.AnsenTextView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.AvatarFrameInfo;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.SeatUserStatus;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.voicehall.views.VoiceHallBaseView;
import com.module.lantaren.R;

import app.manager.VideoManager;

import com.opensource.svgaplayer.SVGACallback;

import apply.ApplyDialog;

import app.svga.ListItem;

import callback.DialogCallback;

import app.ui.view.StatusViewUtils;

import app.chat.widget.GiftComboUtils;

public class LantaRenView extends VoiceHallBaseView {
    /**
     * Built in initView with -1 as its argument, and shared by the host avatar and the host frame
     * image.
     */
    public ImageLoader imageLoader = null;
    /**
     * Receives host avatar clicks, seat resets and hide events; it is also handed to every
     * audience seat view that fillMicSeats creates, so set it before the seats are built.
     */
    public SeatCallback seatCallback;

    // 房间相关信息
    public View rootView;
    public View foldView;
    /**
     * Selected means the local user is on a mic seat: status 2 selects it and statuses 0 and 1
     * clear it, and a click leaves or requests a seat based on this flag.
     */
    public AnsenTextView pickMicView;
    /**
     * speakerIcon and micIcon both start selected in initView; their selection decides which
     * controller call a click makes.
     */
    public ImageView speakerIcon;
    public ImageView micIcon;
    public AnsenTextView foldTextView;
    public ApplyDialog applyDialog;
    public RelativeLayout speakerLayout;
    public LinearLayout micsLayout;
    public RelativeLayout micLayout;
    public TextView newApplyView;
    public ImageView hostAvatarView;
    public TextView hostNicknameView;
    public SVGAImageView hostMicStatusView;
    public SVGAImageView waveView;
    public SVGAImageView hostFrameView;
    public RelativeLayout applyLayout;
    /**
     * Set when a host wave animation starts and cleared in its onFinished callback, so
     * showSeatWave does not restart a wave that is still playing.
     */
    public boolean isWaveShowing;
    /**
     * The user on the host seat, or null when it is empty; findSeatNumber, the avatar click and
     * micStatusCallback all read it.
     */
    public SeatUser hostSeatUser;

    /**
     * Placeholder image that resetHostSeat puts on the empty host avatar.
     */
    public static final int MIC_SEAT_ICON = R.mipmap.icon_lantaren_seat;
    public Context context;

    public LantaRenView(Context context) {
        this(context, null);
    }

    public LantaRenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout into this view and caches its children, then attaches the one
     * clickListener to all six clickable areas; every later method expects these fields to be
     * non-null.
     */
    public void initView(Context context) {
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.layout_voice_room, this, true);
        imageLoader = new ImageLoader(-1);
        micsLayout = root.findViewById(R.id.ll_mics);
        rootView = findViewById(R.id.rl_root);
        foldView = findViewById(R.id.rl_fold);
        foldTextView = findViewById(R.id.tv_fold);
        foldTextView.setSelected(false);
        pickMicView = findViewById(R.id.tv_pick_mic);
        pickMicView.setSelected(false);
        speakerLayout = findViewById(R.id.rl_speaker);
        speakerIcon = findViewById(R.id.iv_speaker);
        speakerIcon.setSelected(true);
        micLayout = findViewById(R.id.rl_mic);
        micIcon = findViewById(R.id.iv_mic);
        micIcon.setSelected(true);
        applyLayout = findViewById(R.id.rl_apply);
        hostAvatarView = findViewById(R.id.iv_host_avatar);
        hostNicknameView = findViewById(R.id.tv_host_nickname);
        hostMicStatusView = findViewById(R.id.iv_host_mic_status);
        waveView = findViewById(R.id.svga_host_waves);
        hostFrameView = findViewById(R.id.svga_host_frame);
        newApplyView = findViewById(R.id.tv_new_apply);

        hostAvatarView.setOnClickListener(clickListener);
        foldView.setOnClickListener(clickListener);
        pickMicView.setOnClickListener(clickListener);
        applyLayout.setOnClickListener(clickListener);
        speakerLayout.setOnClickListener(clickListener);
        micLayout.setOnClickListener(clickListener);
    }

    /**
     * Handles every click in the panel by view id; before dispatch it calls refresh when
     * VideoManager reports the channel is not joined, and the click is still handled afterwards.
     */
    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (!VideoManager.getInstance().isJoined()) {
                // 刷新频道
                refresh();
            }
            if (v.getId() == R.id.iv_host_avatar) {
                // An occupied host seat is passed to the owner; an empty one is requested only by
                // managers, with seat number -1, the same value findSeatNumber uses for the host.
                if (hostSeatUser != null) {
                    if (seatCallback != null) {
                        seatCallback.onSeatBound(roomController.getRoomId(), hostSeatUser);
                    }
                } else {
                    if (getLantaRenP() == null) {
                        return;
                    }
                    if (getLantaRenP().isManager()) {
                        roomController.requestSeat(-1);
                    } else {
                        roomController.showToastMessage("只有族长和长老才能入座主持位");
                    }
                }
            } else if (v.getId() == R.id.rl_fold) {
                // Selected means folded, so this branch unfolds from 51dp to 181dp; the else
                // branch folds from 181dp to 51dp. The text and selection change at once while the
                // height animates.
                if (foldTextView.isSelected()) {
                    foldTextView.setSelected(false);
                    foldTextView.setText("收起");
                    animateMicsHeight(DisplayHelper.dp2px(51), DisplayHelper.dp2px(181));
                } else {
                    foldTextView.setText("展开");
                    foldTextView.setSelected(true);
                    animateMicsHeight(DisplayHelper.dp2px(181), DisplayHelper.dp2px(51));
                }
            } else if (v.getId() == R.id.tv_pick_mic) {
                // Leaving runs notifySelfLeft, then resets the status to 0, then leaves the seat,
                // so the controls switch back before leaveSeat runs.
                if (pickMicView.isSelected()) {
                    roomController.notifySelfLeft();
                    // 更新状态为普通状态
                    roomController.updateStatus(0);
                    // 执行下麦
                    roomController.leaveSeat();
                } else {
                    // 申请麦位
                    roomController.requestSeat(0);
                }
            } else if (v.getId() == R.id.rl_apply) {
                showApplyDialog();
            } else if (v.getId() == R.id.rl_speaker) {
                // The selection only flips inside the request callback and only when the protocol
                // reports no error; the error reason toast is shown whenever checkCallbackData
                // accepts the reply.
                if (speakerIcon.isSelected()) {
                    roomController.fetchRoomDetail(new RequestDataCallback<BaseProtocol>() {
                        @Override
                        public void dataCallback(BaseProtocol protocol) {
                            if (roomController.checkCallbackData(protocol, false)) {
                                if (protocol.isErrorNone()) {
                                    speakerIcon.setSelected(false);
                                    roomController.applyMicState(true);
                                }
                                roomController.showToastMessage(protocol.getError_reason());
                            }
                        }
                    });
                } else {
                    roomController.fetchSeatList(new RequestDataCallback<BaseProtocol>() {
                        @Override
                        public void dataCallback(BaseProtocol protocol) {
                            if (roomController.checkCallbackData(protocol, false)) {
                                if (protocol.isErrorNone()) {
                                    speakerIcon.setSelected(true);
                                    roomController.applyMicState(false);
                                }
                                roomController.showToastMessage(protocol.getError_reason());
                            }
                        }
                    });
                }
            } else if (v.getId() == R.id.rl_mic) {
                // Flips micIcon at once and calls setAudioOn with true when the icon was selected,
                // false otherwise, then shows a toast; no request is made.
                if (micIcon.isSelected()) {
                    micIcon.setSelected(false);
                    roomController.setAudioOn(true);
                    roomController.showToastMessage("已静音");
                } else {
                    micIcon.setSelected(true);
                    roomController.setAudioOn(false);
                    roomController.showToastMessage("静音已取消");
                }
            }
        }
    };

    /**
     * 填充麦位
     */
    public final void fillMicSeats() {
        // The theme title is refreshed on every call, but the seats themselves are built only
        // once.
        TextView titleView = findViewById(R.id.tv_theme);
        if (getLantaRenP() != null) {
            titleView.setText(getLantaRenP().getTheme());
        }
        // Returns early when four or more children exist, so a second bindRoomData does not add
        // duplicate seats.
        if (micsLayout.getChildCount() >= 4) {
            return;
        }

        // Seats are numbered 1 to 4 and added in order, so seat n sits at child index n - 1, which
        // setMicSeatUser, clearMicSeat and findMicSeatView all assume.
        for (int i = 1; i <= 4; i++) {
            VoiceMicSeatView seatView = new VoiceMicSeatView(context);
            seatView.initView(i, roomController);
            seatView.setCallBack(seatCallback);
            micsLayout.addView(seatView);
            bindSeatUser(i);
        }
    }


    /**
     * Takes the user for micNum from the room's mic list, at index micNum - 1; a null room, null
     * list or short list throws, the exception is dropped and null is passed on to the seat. For
     * micNum 2 it reads list element 1.
     */
    public final void bindSeatUser(int micNum) {
        SeatUser seatUser = null;
        try {
            seatUser = getLantaRenP().getMics().get(micNum - 1);
        } catch (Exception e) {
        }
        setMicSeatUser(micNum, seatUser);
    }


    /**
     * 更新本地麦位号信息到界面：优化此方法需保证线程安全问题
     */
    public final synchronized void bindHostSeat(SeatUser seatUser) {
        // A null user returns without touching the views; resetHostSeat is the way to clear the
        // host seat.
        if (seatUser == null) {
            return;
        }
        hostSeatUser = seatUser;
        // Stops any speaking animation first so the static open or closed mic icon chosen by
        // mic_status 1 or any other value replaces it.
        hostMicStatusView.stopAnimation();
        hostMicStatusView.setVisibility(VISIBLE);
        if (hostSeatUser.getMic_status() == 1) {
            hostMicStatusView.setImageResource(R.mipmap.icon_mic_voice_open);
        } else {
            hostMicStatusView.setImageResource(R.mipmap.icon_mic_voice_close);
        }

        if (!TextUtils.isEmpty(seatUser.getNickname())) {
            hostNicknameView.setText(seatUser.getNickname());
            hostNicknameView.setVisibility(VISIBLE);
        } else {
            hostNicknameView.setVisibility(GONE);
        }

        imageLoader.displayImage(seatUser.getAvatar_url(), hostAvatarView);

        AvatarFrameInfo avatarFrameInfo = seatUser.getAvatar_frame_info();
        // A frame is shown only when its square tag URL is present and it is marked as either an
        // image or an SVGA; any other case stops and hides the frame view.
        if (avatarFrameInfo == null || TextUtils.isEmpty(avatarFrameInfo.getSquare_tag_url())) {
            hostFrameView.stopAnimation(true);
            hostFrameView.setVisibility(GONE);
        } else {
            if (avatarFrameInfo.isImage()) {
                hostFrameView.setVisibility(VISIBLE);
                imageLoader.displayImage(avatarFrameInfo.getSquare_tag_url(), hostFrameView);
            } else if (avatarFrameInfo.isSvga()) {
                hostFrameView.setVisibility(VISIBLE);
                hostFrameView.loadUrl(avatarFrameInfo.getSquare_tag_url());
            } else {
                hostFrameView.stopAnimation(true);
                hostFrameView.setVisibility(GONE);
            }
        }
    }

    /**
     * Clears the host state and hides the nickname, mic status, wave and frame views, leaving only
     * the placeholder avatar. It is synchronized like bindHostSeat.
     */
    public final synchronized void resetHostSeat() {
        hostSeatUser = null;
        if (hostAvatarView != null) {
            hostAvatarView.setImageResource(MIC_SEAT_ICON);
        }
        hostNicknameView.setVisibility(GONE);
        hostMicStatusView.setSelected(true);
        hostMicStatusView.setVisibility(GONE);
        waveView.stopAnimation(true);
        hostFrameView.stopAnimation(true);
        waveView.setVisibility(GONE);
        hostFrameView.setVisibility(GONE);
    }

    public void stopSeatWave() {
        waveView.stopAnimation(true);
    }

    public void stopMicStatusSvga() {
        MLog.d("roomdev", "stopMicStatusSvga " + (hostSeatUser == null));
        hostMicStatusView.stopAnimation(true);
    }
    /**
     * Plays one loop of the host wave and ignores calls while a wave is running or for a null
     * user. Noble level 8 or more picks the noble asset; otherwise sex 1 picks the boy asset and
     * any other value the girl asset.
     */
    public void showSeatWave(SeatUser seatUser) {
        if (seatUser == null) {
            return;
        }
        if (isWaveShowing) {
            return;
        }
        waveView.stopAnimation();
        // Only onFinished clears isWaveShowing; the other callbacks pass progress to ItemHelper.
        waveView.setCallback(new ListItem() {
            @Override
            public void onPause() {
                ItemHelper.prepare(this);
            }

            @Override
            public void onFinished() {
                isWaveShowing = false;
            }

            @Override
            public void onStep(int p1, double p2) {
                ItemHelper.update(this, p1, p2);
            }

            @Override
            public void onRepeat() {
                ItemHelper.release(this);
            }
        });
        isWaveShowing = true;
        waveView.setLoops(1);
        waveView.setVisibility(VISIBLE);

        if (seatUser.getNoble_level() >= 8) {
            waveView.loadSource("lantaren_seat_wave_noble_eight_side.svga");
        } else {
            if (seatUser.getSex() == 1) {
                waveView.loadSource("lantaren_seat_wave_boy.svga");
            } else {
                waveView.loadSource("lantaren_seat_wave_girl.svga");
            }
        }

    }

    /**
     * Plays one loop of the speaking animation on the host mic status view; micStatusCallback puts
     * back the static icon when it finishes.
     */
    public void showMicWave(SeatUser mSeatUser) {
        if (mSeatUser != null) {
            if (hostMicStatusView.getVisibility() == VISIBLE) {
                hostMicStatusView.stopAnimation();
            }
            hostMicStatusView.setCallback(micStatusCallback);
            hostMicStatusView.setVisibility(VISIBLE);
            hostMicStatusView.setLoops(1);
            hostMicStatusView.loadSource("lantaren_micstatus_wave.svga");

        }
    }

    public SVGACallback micStatusCallback = new SVGACallback() {

        @Override
        public void onRepeat() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStep(int loopIndex, double progress) {
        }

        // Runs when the one-loop speaking animation ends and puts the host mic view back into the
        // state bindHostSeat would give it, or hides it when the host seat has been emptied in the
        // meantime.
        @Override
        public void onFinished() {
            // 复位
            if (hostSeatUser == null) {
                hostMicStatusView.setVisibility(GONE);
            } else {
                hostMicStatusView.stopAnimation();
                hostMicStatusView.setVisibility(VISIBLE);
                if (hostSeatUser.getMic_status() == 1) {
                    hostMicStatusView.setImageResource(R.mipmap.icon_mic_voice_open);
                } else {
                    hostMicStatusView.setImageResource(R.mipmap.icon_mic_voice_close);
                }
            }
        }
    };

    /**
     * Runs the speaker branch of clickListener as if the user had tapped it, including its network
     * request.
     */
    public void performSpeakerClick() {
        if (speakerLayout != null) {
            speakerLayout.performClick();
        }
    }


    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * True only while this view is VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    public boolean isRoomShown() {
        return getVisibility() == VISIBLE;
    }

    /**
     * The dialog is created once with the room data at that time, and each show call passes the
     * current room data again.
     */
    public void showApplyDialog() {
        if (applyDialog == null) {
            applyDialog = new ApplyDialog(getContext(), getLantaRenP());
        }
        applyDialog.show(getLantaRenP());
    }

    public void reloadSeatStatus() {
        if (roomController != null) {
            roomController.updateStatus(-1);
        }
    }

    /**
     * Hides the panel and dismisses the apply dialog if it was ever created; the dialog object is
     * kept for reuse.
     */
    public void hideRoom() {
        setVisibility(GONE);
        if (applyDialog != null) {
            applyDialog.dismiss();
        }
    }

    /**
     * 同步连麦状态
     */
    public synchronized void syncSeatStatus() {
        if (roomController == null) {
            return;
        }
        SeatUserStatus status = roomController.getSeatStatus();
        roomController.updateStatus(status.getStatus());
    }

    @Override
    public void onControllerBound(LantaRenSeatPresenter roomController) {
        this.roomController.updateStatus(0);
    }

    public void setCallBack(SeatCallback seatCallback) {
        this.seatCallback = seatCallback;
    }

    /**
     * 根据找到一个 seat user 对应的 View
     */
    public final VoiceMicSeatView findMicSeatView(SeatUser user) {
        if (user == null) {
            return null;
        }
        int number = user.getNumber();
        if (number == 0) {
            return null;
        }
        int index = user.getNumber() - 1;
        if (index < 0) {
            return null;
        }
        if (micsLayout == null) {
            return null;
        }
        if (index >= micsLayout.getChildCount()) {
            return null;
        }
        return (VoiceMicSeatView) micsLayout.getChildAt(index);
    }

    /**
     * 恢复为默认的麦位状态
     */
    public void resetMicStatus() {
        if (roomController == null) {
            return;
        }
        roomController.updateStatus(0);
    }

    /**
     * Animates rootView's height in 300 ms and fades the background, seats, settings and host area
     * with it. Alpha is the value's position between the smaller and larger ends, so it rises when
     * unfolding and falls when folding.
     */
    public final void animateMicsHeight(float startValue, float endValue) {
        ValueAnimator heightAnimator = ValueAnimator.ofFloat(startValue, endValue);
        final float startHeight = Math.min(startValue, endValue);
        final float endHeight = Math.max(startValue, endValue);
        heightAnimator.setDuration(300);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = rootView.getLayoutParams();
                lp.height = (int) value;
                rootView.setLayoutParams(lp);
                // For a 51dp to 181dp range, a value of 175dp gives (175 - 51) / 130 = 0.95, and
                // anything above 95 percent snaps to 1 so the views end fully opaque.
                float alpha = (value - startHeight) / (endHeight - startHeight);
                if (alpha * 100 > 95) {
                    alpha = 1;
                }
                findViewById(R.id.iv_bg).setAlpha(alpha);
                findViewById(R.id.ll_mics).setAlpha(alpha);
                findViewById(R.id.ll_settings).setAlpha(alpha);
                findViewById(R.id.rl_host).setAlpha(alpha);
            }
        });
        heightAnimator.start();
    }

    /**
     * 重新加入频道
     */
    @Override
    public void refresh() {
        if (roomController == null) {
            return;
        }
        rejoinRoomChannel();
    }

    /**
     * 查找一个指定 userId 在房间中的麦位号
     *
     * @param userId
     * @return 麦位号，1至N，0表示未找到，观众；-1表示房主
     */
    @Override
    public int findSeatNumber(int userId) {
        // The host check comes first, so a user on the host seat returns -1 even if some audience
        // seat also holds that id. The loop then returns the first seat whose user id matches.
        if (hostSeatUser != null && userId == hostSeatUser.getUser_id()) {
            return -1;
        }
        if (micsLayout == null || micsLayout.getChildCount() < 1) {
            return 0;
        }
        for (int i = 0; i < micsLayout.getChildCount(); i++) {
            VoiceMicSeatView seatView = (VoiceMicSeatView) micsLayout.getChildAt(i);
            if (seatView == null) {
                continue;
            }
            if (seatView.getSeatUser() == null) {
                continue;
            }
            if (seatView.getSeatUser().getUser_id() == userId) {
                return seatView.getMicNum();
            }
        }
        return 0;
    }

    /**
     * Implemented by the owner of this view; onSeatBound gets host avatar clicks with the room id,
     * onMicReset is called on status 0, and onSeatHidden on status 2.
     */
    public interface SeatCallback {

        void onSeatBound(int roomId, SeatUser seatUser);

        void onSeatUpdated(int roomId, SeatUser seatUser);

        void onSeatHidden();

        void onSeatCleared();

        void onMicReset();

    }

    /**
     * Returns null until a controller is bound; most callers check for null before using the room
     * data.
     */
    public FamilyVoiceRoomP getLantaRenP() {
        if (roomController == null) {
            return null;
        }
        return (FamilyVoiceRoomP) roomController.getLantaRen();
    }

    /**
     * 服务器的未处理请求数量发生变化
     *
     * @param num 最新数量
     */
    @Override
    public void onAuthNumChanged(int num) {
        // The shared status helper is updated before the null check, so it runs even before room
        // data exists. The badge shows the count only when it is above zero, and INVISIBLE keeps
        // its space in the layout.
        StatusViewUtils.setAuthNum(this, num);
        if (getLantaRenP() == null) {
            return;
        }
        if (newApplyView != null) {
            newApplyView.setText(String.valueOf(num));
            newApplyView.setVisibility(num > 0 ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * 房间邀请
     */
    @Override
    public void onInvite(final VoiceRoom lantaRen) {
        if (lantaRen == null) {
            return;
        }
        if (roomController == null) {
            return;
        }
        // Invites for any room other than the current one are ignored.
        if (lantaRen.getId() != roomController.getRoomId()) {
            return;
        }
        // 邀请推送在推送线程上到达，确认框回主线程弹
        GiftComboUtils.postWhenAttached(this, new Runnable() {
            @Override
            public void run() {
        ConfirmDialog dialog = new ConfirmDialog(context, "", lantaRen.getContent(), "", new DialogCallback() {

            @Override
            public boolean onConfirm(Object object) {
                // 接受
                roomController.requestSeatAction(lantaRen.getId(), lantaRen.getInviter_id(), "accept");
                return true;
            }

            @Override
            public void onCancel(Object object) {
                // 拒绝
                roomController.requestSeatAction(lantaRen.getId(), lantaRen.getInviter_id(), "reject");
            }
        });
        dialog.setCancelText("拒绝");
        dialog.setConfirmText("接受");
        dialog.show();
            }
        });
    }

    @Override
    public void onAudienceSeatUserJoined(final SeatUser seatUser) {
        // Seat changes are posted through the same helper as invites before the view is touched;
        // the seat view is found by the user's number minus one.
        GiftComboUtils.postWhenAttached(this, new Runnable() {
            @Override
            public void run() {
                setMicSeatUser(seatUser.getNumber(), seatUser);
            }
        });
    }

    @Override
    public void onAudienceSeatUserLeft(final SeatUser seatUser) {
        GiftComboUtils.postWhenAttached(this, new Runnable() {
            @Override
            public void run() {
                clearMicSeat(seatUser.getNumber());
            }
        });
    }

    /**
     * Updates the seat for a 1-based number. Numbers past the built seats are skipped by the count
     * check, and for numbers below 1 the ViewGroup child lookup gives null, which the null check
     * skips.
     */
    public final void setMicSeatUser(int number, SeatUser seatUser) {
        int index = number - 1;
        if (micsLayout != null && index < micsLayout.getChildCount()) {
            VoiceMicSeatView childAt = (VoiceMicSeatView) micsLayout.getChildAt(index);
            if (childAt != null) {
                childAt.updateSeat(seatUser);
            }
        }
    }

    /**
     * Uses the same index rule as setMicSeatUser but resets the seat instead of binding a user.
     */
    public final void clearMicSeat(int number) {
        int index = number - 1;
        if (micsLayout != null && index < micsLayout.getChildCount()) {
            VoiceMicSeatView childAt = (VoiceMicSeatView) micsLayout.getChildAt(index);
            if (childAt != null) {
                childAt.resetSeatInfo();
            }
        }
    }

    /**
     * 房主加入麦位
     */
    @Override
    public void onHostJoined(final SeatUser seatUser) {
        // Host changes are posted through the same helper as the other push callbacks, and the
        // synchronized bind and reset methods run inside that posted task.
        GiftComboUtils.postWhenAttached(this, new Runnable() {
            @Override
            public void run() {
                bindHostSeat(seatUser);
            }
        });
    }

    /**
     * 房主被清屏状态复位
     */
    @Override
    public void onHostLeft(SeatUser seatUser) {
        GiftComboUtils.postWhenAttached(this, new Runnable() {
            @Override
            public void run() {
                resetHostSeat();
            }
        });
    }

    /**
     * 房间准备完成，可以绑定参数并加载 MIC 位
     */
    @Override
    public void bindRoomData() {
        // Shows the panel, builds the four seats if they do not exist yet, and sets the apply
        // badge from the room's pending count; room data must already be loaded here.
        show();
        fillMicSeats();
        onAuthNumChanged(getLantaRenP().getAuth_num());
    }

    /**
     * 麦克是静音状态发生变化
     */
    @Override
    public void onMicMuteChanged(boolean mute) {
        // A muted mic clears the speaker selection, matching the unselected state the speaker
        // click sets together with applyMicState(true).
        speakerIcon.setSelected(!mute);
    }

    @Override
    public void onSpeakingChanged(SeatUser seatUser, boolean isSpeaking) {
        // Host speaking drives the host wave and mic animations here; every other user goes
        // through findMicSeatView, and users with no seat view, such as audience members, are
        // ignored.
        if (seatUser != null && seatUser.isHostSeat()) {
            if (isSpeaking) {
                showSeatWave(seatUser);
                showMicWave(seatUser);
            } else {
                stopSeatWave();
                stopMicStatusSvga();
            }
            return;
        }
        VoiceMicSeatView seatView = findMicSeatView(seatUser);
        if (seatView == null) {
            return;
        }
        if (isSpeaking) {
            seatView.playSeatWave(seatUser);
            seatView.startWaveAnim(seatUser);
        } else {
            seatView.stopWaveAnim();
            seatView.stopMicStatusAnim();
        }
    }

    /**
     * 连麦状态更新
     */
    @Override
    public synchronized void onStatusUpdated(SeatUserStatus seatUserStatus) {
        FamilyVoiceRoomP lantaRenP = getLantaRenP();
        if (lantaRenP == null) {
            return;
        }
        // Status 1, logged as waiting for apply, shows the pick-mic button and badge only to
        // managers. Status 0 resets to normal and calls onMicReset. Status 2 marks the user on
        // mic, shows the speaker switch and calls onSeatHidden. Statuses -1 and -2 hide the room.
        int status = seatUserStatus.getStatus();

        // The panel is shown before the switch, so a status with no case leaves it visible with
        // the controls as they were, while -1 and -2 hide it again right away.
        show();
        switch (status) {
            case 1:
                MLog.d("roomdev", "SeatUserStatus " + "STATUS_APPLY_WAITING ");
                if(lantaRenP.isManager()) {
                    pickMicView.setSelected(false);
                    pickMicView.setVisibility(VISIBLE);
                    newApplyView.setVisibility(lantaRenP.getAuth_num() > 0 ? VISIBLE : INVISIBLE);
                } else {
                    pickMicView.setSelected(false);
                    newApplyView.setVisibility(GONE);
                    pickMicView.setVisibility(GONE);
                }

                findViewById(R.id.rl_apply).setVisibility(VISIBLE);
                findViewById(R.id.rl_speaker).setVisibility(GONE);
                findViewById(R.id.rl_mic).setVisibility(VISIBLE);
                break;
            case 0:
                MLog.d("roomdev", "SeatUserStatus " + "STATUS_NORMAL ");
                pickMicView.setSelected(false);
                pickMicView.setVisibility(VISIBLE);
                if (lantaRenP.isManager()) {
                    findViewById(R.id.rl_apply).setVisibility(VISIBLE);
                } else {
                    findViewById(R.id.rl_apply).setVisibility(GONE);
                }
                findViewById(R.id.rl_speaker).setVisibility(GONE);
                findViewById(R.id.rl_mic).setVisibility(VISIBLE);

                if (seatCallback != null) {
                    seatCallback.onMicReset();
                }
                break;
            case 2:
                MLog.d("roomdev", "SeatUserStatus " + "STATUS_ON_MIC ");
                pickMicView.setSelected(true);
                pickMicView.setVisibility(VISIBLE);
                // 连麦窗口显示下麦和扬声器开关，显示授权数量
                // 麦上申请按钮(只有族长和长老才能显示)
                if (lantaRenP.isManager()) {
                    findViewById(R.id.rl_apply).setVisibility(VISIBLE);
                    newApplyView.setVisibility(lantaRenP.getAuth_num() > 0 ? VISIBLE : INVISIBLE);
                } else {
                    findViewById(R.id.rl_apply).setVisibility(GONE);
                }
                // On mic, the speaker switch replaces the mic switch and both icons are reset to
                // selected.
                speakerLayout.setVisibility(VISIBLE);
                speakerIcon.setSelected(true);
                micLayout.setVisibility(GONE);
                micIcon.setSelected(true);
                if (seatCallback != null) {
                    seatCallback.onSeatHidden();
                }
                break;
            case -2:
            case -1:
                MLog.d("roomdev", "SeatUserStatus " + "STATUS_HIDE ");
                hideRoom();
                break;
        }
    }

}
