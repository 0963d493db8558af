/*
 * Lays out and updates a seat panel for a voice room: a host seat, a guest seat and eight numbered
 * audience seats held as VoiceMicSeatView1 children of micsLayout. The room presenter drives it
 * through the overridden seat events, whose join and leave handlers defer their UI work through
 * GiftComboUtils.postWhenAttached and then report the change to the SeatActionCallback. Host and
 * guest state lives in hostSeatUser and guestSeatUser, where null means the seat is empty; the
 * numbered seats keep their own users. Seat numbers share one scheme throughout: -1 host, -2
 * guest, 1 to 8 audience, and 0 for no seat. bindRoomData must run after roomController is set,
 * because initMicSeats returns early without it.
 */
package com.module.lantaren.newviews;

import listener.ClickListener;

import app.dialog.ConfirmDialog;

import callback.DialogCallback;

import app.image.ImageLoader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AvatarFrameInfo;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.voicehall.views.VoiceHallBaseView;
import com.module.lantaren.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.chat.widget.GiftComboUtils;

import app.manager.VideoManager;

import app.presenter.LantaRenSeatPresenter;

import app.svga.ItemHelper;

import app.svga.ListItem;

import apply.ApplyDialog;

import status.MicStatusCallback;

/**
 * The roomController field used throughout is not declared here, so it comes from
 * VoiceHallBaseView; nearly every action reads it through the static getPresenterFor accessors
 * further down.
 */
public class LantaRenView1 extends VoiceHallBaseView {

    public Context context;

    /**
     * Holds exactly the eight audience seat views once initMicSeats has run, and child index i is
     * seat number i + 1, which updateMicSeat, resetSeatInfo and getSeatViewByUser rely on.
     */
    public RelativeLayout micsLayout = null;
    /**
     * Bound to the view with id rl_guest and shown only in birthday mode, by initMicSeats from the
     * room data or by setRoomMode from a type string.
     */
    public View birthdayView;

    public ImageView hostAvatar;
    public TextView hostNickname;
    public SVGAImageView hostMicStatus;
    public SVGAImageView hostWaves;
    public SVGAImageView hostFrame;
    public SVGAImageView hostEmoticon;
    public AnsenTextView hostSeatHeart;

    public ImageView guestAvatar;
    public TextView guestNickname;
    public SVGAImageView guestMicStatus;
    public SVGAImageView guestWaves;
    public SVGAImageView guestFrame;
    public SVGAImageView guestEmoticon;
    public AnsenTextView guestSeatHeart;

    public ImageLoader imageLoader = null;
    /**
     * Filled by initMicSeats in a fixed order: the eight seat views, then the host avatar, then
     * the guest avatar.
     */
    public List<View> locationViews = new ArrayList<>();

    /**
     * Null while the host seat is empty; the click handler, findSeatNumber, getSeatUserMap and
     * isHostSelf all branch on that.
     */
    public SeatUser hostSeatUser;
    /**
     * Set when a host wave animation starts and cleared by that animation's onFinished callback;
     * while true, startHostWaveFrame ignores new speaking events.
     */
    public boolean hostWaveActive;
    public SeatUser guestSeatUser;
    public boolean guestWaveActive;
    /**
     * Shown on the host or guest avatar when clearHostSeat or clearGuestSeat empties that seat.
     */
    public static final int defaultSeatIcon = R.mipmap.icon_lantaren_seat_new;
    /**
     * Created on the first updateRoomInfoPanel call and then reused.
     */
    public ApplyDialog roomInfoPanel;
    /**
     * Created lazily the first time a user is asked whether to apply for the guest seat, then
     * reused.
     */
    public ConfirmDialog confirmDialog;
    public SeatActionCallback callBack;

    public LantaRenView1(Context context) {
        this(context, null);
    }

    public LantaRenView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 主持麦克风状态回调（创建后未注册）
        new MicStatusCallback() {
            @Override
            public void onFinished() {
                if (getHostSeatUser(LantaRenView1.this) == null) {
                    getHostMicStatusView(LantaRenView1.this).setVisibility(GONE);
                    return;
                }
                getHostMicStatusView(LantaRenView1.this).stopAnimation();
                getHostMicStatusView(LantaRenView1.this).setVisibility(VISIBLE);
                if (getHostSeatUser(LantaRenView1.this).getMic_status() == 1) {
                    if (getHostSeatUser(LantaRenView1.this).getSex() == 1) {
                        getHostMicStatusView(LantaRenView1.this).setImageResource(R.mipmap.icon_mic_voice_open_new_boy);
                    } else {
                        getHostMicStatusView(LantaRenView1.this).setImageResource(R.mipmap.icon_mic_voice_open_new_girl);
                    }
                } else {
                    getHostMicStatusView(LantaRenView1.this).setImageResource(R.mipmap.icon_mic_voice_close_new);
                }
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onProgress(int index, double rate) {
            }
        };
        initView(context);
    }

    /**
     * 初始化视图
     *
     * @param context
     */
    public void initView(Context context) {
        // Instance field initializers run before this constructor body, so seatClickListener and
        // dialogListener already exist when the avatars are wired below.
        this.context = context;
        // Inflates with attachToRoot true, so rootView is this view and the later findViewById
        // calls search the inflated layout.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_voice_room_new, this, true);
        imageLoader = new ImageLoader(-1);
        micsLayout = (RelativeLayout) rootView.findViewById(R.id.ll_mics);

        findViewById(R.id.rl_root);

        birthdayView = findViewById(R.id.rl_guest);

        hostAvatar = findViewById(R.id.iv_host_avatar);
        hostNickname = findViewById(R.id.tv_host_nickname);
        hostMicStatus = findViewById(R.id.iv_host_mic_status);
        hostWaves = findViewById(R.id.svga_host_waves);
        hostFrame = findViewById(R.id.svga_host_frame);
        hostSeatHeart = findViewById(R.id.tv_host_seat_heart);
        hostEmoticon= findViewById(R.id.svga_host_emticons);

        guestAvatar = findViewById(R.id.iv_guest_avatar);
        guestNickname = findViewById(R.id.tv_guest_nickname);
        guestMicStatus = findViewById(R.id.iv_guest_mic_status);
        guestWaves = findViewById(R.id.svga_guest_waves);
        guestFrame = findViewById(R.id.svga_guest_frame);
        guestSeatHeart = findViewById(R.id.tv_guest_seat_heart);
        guestEmoticon = findViewById(R.id.svga_guest_emoticon);
        // Both avatars share one listener, which tells host from guest by view id.
        hostAvatar.setOnClickListener(seatClickListener);
        guestAvatar.setOnClickListener(seatClickListener);
    }

    /**
     * 初始化麦位数据
     */
    public final void initMicSeats() {
        // Needs both a controller and its room data; without them nothing is built, not even the
        // birthday view state.
        if (roomController == null || roomController.getLantaRen() == null) {
            return;
        }
        birthdayView.setVisibility(roomController.getLantaRen().isBirthdayMode() ? VISIBLE : GONE);
        // A layout that already has eight or more children is treated as built, so repeated
        // bindRoomData calls do not add duplicate seats.
        if (micsLayout.getChildCount() >= 8) {
            return;
        }
        // Cleared here so that a rebuild does not append a second set of seat views and avatars.
        locationViews.clear();
        for (int i=1; i<=8; i++) {
            VoiceMicSeatView1 seatView = new VoiceMicSeatView1(context);
            seatView.init(i, roomController);
            seatView.setCallBack(callBack);
            // Seats form a 4-column grid filled row by row; seat 6 gives row (5/4)=1 and column
            // (5%4)=1.
            int row = (i-1)/4;
            int col = (i-1)%4;
            // The cast requires the seat view's layout params to already be
            // RelativeLayout.LayoutParams; a null value would fail on the next line.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seatView.getLayoutParams();
            // Left margin is column times a quarter of the screen width, top margin is row times
            // 112dp; on a 1080px-wide screen seat 8 (row 1, column 3) gets left 3*1080/4 = 810px
            // and top 112dp.
            params.setMargins(col*DisplayHelper.getWidthPixels()/4, row*DisplayHelper.dp2px(112), 0, 0);
            seatView.setLayoutParams(params);
            micsLayout.addView(seatView);
            locationViews.add(seatView);
            // Runs right after addView, so the child at index i - 1 exists when initMicSeat looks
            // it up.
            initMicSeat(i);
        }
        if (hostAvatar != null) {
            locationViews.add(hostAvatar);
        }
        if (guestAvatar != null) {
            locationViews.add(guestAvatar);
        }
    }

    /**
     * 初始化麦位数据
     */
    public final void initMicSeat(int mic) {
        // Seat numbers are 1-based while the mics list is 0-based, so seat 1 reads index 0.
        SeatUser seatUser = null;
        // Any failure here, such as missing room data or a list shorter than the seat number, is
        // swallowed and the seat view is updated with null.
        try {
            seatUser = getLantaRenP().getMics().get(mic - 1);
        } catch (Exception e) {
        }
        updateMicSeat(mic, seatUser);
    }

    /**
     * 显示视图并初始化麦位
     */
    @Override
    public void bindRoomData() {
        // Shows the panel first and then builds the seats from the room data.
        showRoomView();
        initMicSeats();
    }

    /**
     * 更新主持信息
     *
     * @param hostSeat
     */
    public final synchronized void updateHostSeat(SeatUser hostSeat) {
        // A null user is ignored rather than clearing the seat; emptying the host seat goes
        // through clearHostSeat.
        if (hostSeat == null) {
            return;
        }
        hostSeatUser = hostSeat;
        // Writes the host into the room data too, so getLantaRenP() must not be null when this
        // runs.
        getLantaRenP().setHost(hostSeat);
        // Any running mic-status animation is stopped before a static icon replaces it: mic_status
        // 1 shows the open-mic icon, chosen by sex 1 or not, and any other value shows the closed
        // icon.
        hostMicStatus.stopAnimation();
        hostMicStatus.setVisibility(View.VISIBLE);
        if (hostSeat.getMic_status() == 1) {
            if (hostSeat.getSex() == 1) {// 如果是男性
                hostMicStatus.setImageResource(R.mipmap.icon_mic_voice_open_new_boy);
            } else {
                hostMicStatus.setImageResource(R.mipmap.icon_mic_voice_open_new_girl);
            }
        } else {
            hostMicStatus.setImageResource(R.mipmap.icon_mic_voice_close_new);
        }
        // Tags the avatar with its own view id as key, so the tag reflects the current host and is
        // cleared to null by clearHostSeat.
        hostAvatar.setTag(hostAvatar.getId(), hostSeat);
        imageLoader.displayImage(hostSeat.getAvatar_url(), hostAvatar);
        if (hostSeatUser != null && !TextUtils.isEmpty(hostSeatUser.getNickname())) {
            hostNickname.setText(hostSeatUser.getNickname());
            hostNickname.setVisibility(VISIBLE);
        } else {
            hostNickname.setVisibility(GONE);
        }

        //头像框
        AvatarFrameInfo frameInfo = hostSeat.getAvatar_frame_info();
        // A missing frame or empty frame URL hides the frame; otherwise isImage loads it as a
        // still image, isSvga plays it from the URL, and any other type hides it.
        if (frameInfo == null || TextUtils.isEmpty(frameInfo.getRound_tag_url())) {
            hostFrame.stopAnimation(true);
            hostFrame.setVisibility(View.GONE);
        } else {
            if (frameInfo.isImage()) {
                hostFrame.setVisibility(View.VISIBLE);
                imageLoader.displayImage(frameInfo.getRound_tag_url(), hostFrame);
            } else if (frameInfo.isSvga()) {
                hostFrame.setVisibility(View.VISIBLE);
                hostFrame.loadUrl(frameInfo.getRound_tag_url());
            } else {
                hostFrame.stopAnimation(true);
                hostFrame.setVisibility(View.GONE);
            }
        }
        // An empty score text shows "0", the same text clearHostSeat leaves on an empty seat.
        if (!TextUtils.isEmpty(hostSeat.getScore_text())) {
            hostSeatHeart.setText(hostSeat.getScore_text());
        }else {
            hostSeatHeart.setText("0");
        }
    }

    /**
     * 构建房主（东道主）波纹框
     */
    public void startHostWaveFrame(final SeatUser seatUser) {
        MLog.d("voiceseat", "startHostWaveFrame " + (seatUser == null));
        if (seatUser == null) {
            return;
        }
        MLog.d("voiceseat", "startHostWaveFrame " + seatUser.getUser_id());
        // Ignores speaking events while a wave is already playing, so frequent speaking updates do
        // not restart it.
        if (hostWaveActive) {
            return;
        }
        hostWaves.stopAnimation();
        // The callback's onFinished clears hostWaveActive, which re-enables startHostWaveFrame for
        // the next speaking event.
        hostWaves.setCallback(new ListItem() {

            @Override
            public void onFinished() {
                hostWaveActive = false;
            }

            @Override
            public void onRepeat() {
                ItemHelper.release(this);
            }

            @Override
            public void onPause() {
                ItemHelper.prepare(this);
            }

            @Override
            public void onStep(int index, double rate) {
                ItemHelper.update(this, index, rate);
            }
        });
        hostWaveActive = true;
        // One loop per start, so the wave plays once for each speaking event that is not ignored.
        hostWaves.setLoops(1);
        hostWaves.setVisibility(VISIBLE);
        // Noble level 8 or above takes precedence over sex when choosing the wave asset; below
        // that, sex 1 picks the boy asset and anything else the girl asset.
        if (seatUser.getNoble_level() >= 8) {
            hostWaves.loadSource("lantaren_seat_wave_noble_eight_circle.svga");
        } else {
            if (seatUser.getSex() == 1) {
                hostWaves.loadSource("lantaren_seat_wave_boy_new.svga");
            } else {
                hostWaves.loadSource("lantaren_seat_wave_girl_new.svga");
            }
        }
    }

    /**
     * 结束房主波纹框
     */
    public void stopHostWaveFrame() {
        // Passes true to stopAnimation, as the clear methods do, and leaves hostWaveActive as it
        // is.
        hostWaves.stopAnimation(true);
    }

    /**
     * 更新麦位信息
     *
     * @param mic
     * @param seatUser
     */
    public final void updateMicSeat(int mic, SeatUser seatUser) {
        // Converts the 1-based seat number to a child index; host (-1), guest (-2), 0 and numbers
        // beyond the child count fall outside the range and are ignored.
        int micNum = mic - 1;
        if (micsLayout != null && micNum >= 0 && micNum < micsLayout.getChildCount()) {
            VoiceMicSeatView1 seatView = (VoiceMicSeatView1) micsLayout.getChildAt(micNum);
            if (seatView != null) {
                seatView.updateSeat(seatUser);
            }
        }
    }

    /**
     * 点击头像事件
     */
    public ClickListener seatClickListener = new ClickListener() {
        // Handles taps on the host and guest avatars: an occupied seat opens its user through
        // callBack.onSeatClick, and an empty seat leads to a seat request, a toast or a confirm
        // dialog.
        @Override
        public void onNormalClick(View v) {
            // Any tap while VideoManager reports not being in a channel triggers refresh, which
            // rejoins the room channel before the tap is handled.
            if (!VideoManager.getInstance().isInChannel()) {
                refresh();
            }
            // Host branch: the user on the seat is passed with the room id to onSeatClick, which
            // needs both callBack and a controller.
            if (v.getId() == R.id.iv_host_avatar) {// 中央位置
                if (hostSeatUser != null) {// 弹出用户信息
                    if (callBack != null && getPresenterForGuestCheck(LantaRenView1.this) != null) {
                        callBack.onSeatClick(getPresenterForRoom(LantaRenView1.this).getRoomId(), hostSeatUser);
                    }
                } else {
                    // An empty host seat can only be requested with a controller and room data;
                    // managers request seat -1, everyone else sees a toast saying only the clan
                    // leader and elders may take the host seat.
                    if (getPresenterForHostCheck(LantaRenView1.this) == null || getLantaRenP() == null) {
                        return;
                    }
                    if (getLantaRenP().isManager()) {// 此处判断是否为族长
                        getPresenterForHostSeat(LantaRenView1.this).requestSeat(-1);
                    } else {
                        getPresenterForHostToast(LantaRenView1.this).showToastMessage("只有族长和长老才能入座主持位");
                    }
                }
            } else if (v.getId() == R.id.iv_guest_avatar) {//嘉宾位置
                // Guest branch: an occupied seat is handled like the host seat, passing the guest
                // user to onSeatClick.
                if (guestSeatUser != null) {// 弹出用户信息
                    if (callBack != null && getPresenterForGuestAvatar(LantaRenView1.this) != null) {
                        callBack.onSeatClick(getPresenterForGuestRequest(LantaRenView1.this).getRoomId(),guestSeatUser);
                    }
                } else {
                    // An empty guest seat needs a controller and room data before any of the three
                    // outcomes below.
                    if (getPresenterForGuestClick(LantaRenView1.this) == null || getLantaRenP() == null) {
                        return;
                    }
                    // Managers, or users for whom the presenter's isMuted is true, request seat -2
                    // directly without a dialog.
                    if (getLantaRenP().isManager() || getPresenterForGuestMic(LantaRenView1.this).isMuted()) {// 此处判断是否为族长
                        getPresenterForGuestBlock(LantaRenView1.this).requestSeat(-2);
                    } else if (getPresenterForMicCheck(LantaRenView1.this).isOnMic() && callBack != null) {
                        if (callBack != null) {
                            callBack.onGuestRequest();
                        }
                    } else {
                        // Everyone else is asked to confirm first; the dialog uses the current
                        // activity from RuntimeData and dialogListener, whose confirm requests
                        // seat -2.
                        if (confirmDialog == null) {
                            confirmDialog = new ConfirmDialog(RuntimeData.getInstance().getCurrentActivity(), "", "是否要申请嘉宾麦位", "", getSeatDialogListener(LantaRenView1.this));
                        }
                        confirmDialog.setCancelText("取消");
                        confirmDialog.setConfirmText("确认");
                        confirmDialog.show();
                    }
                }
            }
        }

    };

    /**
     * Confirm requests the guest seat (-2) when a controller exists; cancel dismisses
     * confirmDialog if one was created.
     */
    public DialogCallback dialogListener = new DialogCallback() {
        @Override
        public boolean onConfirm(Object ob) {
            if (getPresenterForDialog(LantaRenView1.this) != null) {
                getPresenterForDialogConfirm(LantaRenView1.this).requestSeat(-2);
            }
            return false;
        }

        @Override
        public void onCancel(Object ob) {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
        }
    };

    /**
     * Returns null when there is no controller; otherwise casts the controller's room data to
     * FamilyVoiceRoomP.
     */
    public FamilyVoiceRoomP getLantaRenP() {

        return (FamilyVoiceRoomP) (roomController == null ? null : roomController.getLantaRen());
    }

    @Override
    public void refresh() {

        if (roomController == null) {
            return;
        }
        // Does nothing without a controller; otherwise it rejoins the room channel.
        rejoinRoomChannel();
    }

    public void updateRoomInfoPanel() {
        // Created once with the room data at that time, but each show call passes the current room
        // data again.
        if (roomInfoPanel == null) {
            roomInfoPanel = new ApplyDialog(getContext(), getLantaRenP());
        }
        roomInfoPanel.show(getLantaRenP());
    }


    /**
     * Returns the live list rather than a copy, in the order built by initMicSeats.
     */
    public List<View> getLocationViews() {
        return locationViews;
    }

    /**
     * Builds a new map on each call: key -1 is the host, key -2 the guest, and each seat view adds
     * its own mic number; values are null for empty seats.
     */
    public Map<Integer, SeatUser> getSeatUserMap() {
        Map<Integer, SeatUser> seatUserMap = new HashMap<>();
        // -1：主持位，-2：嘉宾位
        seatUserMap.put(-1, hostSeatUser);
        seatUserMap.put(-2, guestSeatUser);
        // With no seat views built, the map holds only the two entries for host and guest.
        if (micsLayout != null && micsLayout.getChildCount() > 0) {
            for (int i=0;i 
< micsLayout.getChildCount(); i++) {
                VoiceMicSeatView1 seatView = (VoiceMicSeatView1) micsLayout.getChildAt(i);
                if (seatView != null) {
                    seatUserMap.put(seatView.getMicNum(), seatView.getSeatUser());
                }
            }
        }
        return seatUserMap;
    }

    public void showRoomView() {
        setVisibility(VISIBLE);
    }

    /**
     * 当前用户是否为主持
     *
     * @return
     */
    public boolean isHostSelf() {
        // An empty host seat means the current user is not the host.
        if (hostSeatUser == null) {
            return false;
        }
        // The numeric user id is compared as a string with RuntimeData's user id, so an id of 42
        // matches only the string "42".
        return TextUtils.equals(String.valueOf(hostSeatUser.getUser_id()), RuntimeData.getInstance().getUserId());
    }

    /**
     * This and every other getPresenterFor accessor in this class returns the same roomController
     * field; only the names differ, and each returns null before a controller is set.
     */
    public static LantaRenSeatPresenter getPresenterForGuestCheck(LantaRenView1 lantaRenView1) {
        return lantaRenView1.roomController;
    }

    public static LantaRenSeatPresenter getPresenterForHostCheck(LantaRenView1 lantaRenView1) {
        return lantaRenView1.roomController;
    }

    public static LantaRenSeatPresenter getPresenterForHostSeat(LantaRenView1 lantaRenView1) {
        return lantaRenView1.roomController;
    }

    public static LantaRenSeatPresenter getPresenterForHostToast(LantaRenView1 lantaRenView1) {
        return lantaRenView1.roomController;
    }

    public static LantaRenSeatPresenter getPresenterForGuestClick(LantaRenView1 lantaRenView1) {
        return lantaRenView1.roomController;
    }

    public static LantaRenSeatPresenter getPresenterForGuestBlock(LantaRenView1 lantaRenView1) {
        return lantaRenView1.roomController;
    }

    public static LantaRenSeatPresenter getPresenterForGuestAvatar(LantaRenView1 lantaRenView1) {
        return lantaRenView1.roomController;
    }

    public static LantaRenSeatPresenter getPresenterForMicCheck(LantaRenView1 lantaRenView1) {
        return lantaRenView1.roomController;
    }

    public static LantaRenSeatPresenter getPresenterForRoom(LantaRenView1 lantaRenView1) {
        return lantaRenView1.roomController;
    }

    public static LantaRenSeatPresenter getPresenterForGuestRequest(LantaRenView1 lantaRenView1) {
        return lantaRenView1.roomController;
    }

    public static LantaRenSeatPresenter getPresenterForGuestMic(LantaRenView1 lantaRenView1) {
        return lantaRenView1.roomController;
    }

    public static LantaRenSeatPresenter getPresenterForDialog(LantaRenView1 lantaRenView1) {
        return lantaRenView1.roomController;
    }

    /**
     * Switching mode always empties the guest seat; only the exact type "birthday" shows the
     * birthday view, and any other value, null included, hides it.
     */
    public void setRoomMode(String type) {
        clearGuestSeat();
        if (TextUtils.equals("birthday", type)) {
            birthdayView.setVisibility(View.VISIBLE);
        } else {
            birthdayView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新嘉宾信息
     *
     * @param seat
     */
    public final synchronized void updateGuestSeat(SeatUser seat) {
        // Mirrors updateHostSeat for the guest seat; a null user is ignored, and emptying the seat
        // goes through clearGuestSeat.
        if (seat == null) {
            return;
        }
        guestSeatUser = seat;
        // Stores the guest in the room data as well, which requires getLantaRenP() to be non-null.
        getLantaRenP().setGuest_mics(seat);
        guestMicStatus.stopAnimation();
        guestMicStatus.setVisibility(View.VISIBLE);
        if (seat.getMic_status() == 1) {
            if (seat.getSex() == 1) {// 如果是男性
                guestMicStatus.setImageResource(R.mipmap.icon_mic_voice_open_new_boy);
            } else {
                guestMicStatus.setImageResource(R.mipmap.icon_mic_voice_open_new_girl);
            }
        } else {
            guestMicStatus.setImageResource(R.mipmap.icon_mic_voice_close_new);
        }
        guestAvatar.setTag(guestAvatar.getId(), guestSeatUser);
        imageLoader.displayImage(seat.getAvatar_url(), guestAvatar);
        if (guestSeatUser != null && !TextUtils.isEmpty(guestSeatUser.getNickname())) {
            guestNickname.setText(guestSeatUser.getNickname());
            guestNickname.setVisibility(VISIBLE);
        } else {
            guestNickname.setVisibility(GONE);
        }

        //头像框
        AvatarFrameInfo frameInfo = seat.getAvatar_frame_info();
        if (frameInfo == null || TextUtils.isEmpty(frameInfo.getRound_tag_url())) {
            guestFrame.stopAnimation(true);
            guestFrame.setVisibility(View.GONE);
        } else {
            if (frameInfo.isImage()) {
                guestFrame.setVisibility(View.VISIBLE);
                imageLoader.displayImage(frameInfo.getRound_tag_url(), guestFrame);
            } else if (frameInfo.isSvga()) {
                guestFrame.setVisibility(View.VISIBLE);
                guestFrame.loadUrl(frameInfo.getRound_tag_url());
            } else {
                guestFrame.stopAnimation(true);
                guestFrame.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(seat.getScore_text())) {
            guestSeatHeart.setText(seat.getScore_text());
        }else {
            guestSeatHeart.setText("0");
        }

    }

    /**
     * 清除嘉宾信息
     */
    public final synchronized void clearGuestSeat() {
        // Resets the guest seat to its empty look: default icon, no tag, no nickname, mic icon and
        // animations hidden, and score "0"; it shares this object's lock with updateGuestSeat.
        guestSeatUser = null;
        if (guestAvatar != null) {
            guestAvatar.setImageResource(defaultSeatIcon);
            guestAvatar.setTag(guestAvatar.getId(), null);
        }
        guestNickname.setVisibility(GONE);
        guestMicStatus.setSelected(true);
        guestMicStatus.setVisibility(GONE);
        guestWaves.stopAnimation(true);
        guestFrame.stopAnimation(true);
        guestWaves.setVisibility(GONE);
        guestFrame.setVisibility(GONE);
        guestSeatHeart.setText(String.valueOf(0));
    }

    /**
     * 构建嘉宾（男女生）波纹框
     */
    public void startGuestWaveFrame(final SeatUser seatUser) {
        // Same flow as startHostWaveFrame but for the guest seat, guarded by guestWaveActive.
        MLog.d("voiceseat", "startGuestWaveFrame " + (seatUser == null));
        if (seatUser == null) {
            return;
        }
        MLog.d("voiceseat", "startGuestWaveFrame " + seatUser.getUser_id());
        // While a guest wave is still playing, new speaking events are ignored until its
        // onFinished clears the flag.
        if (guestWaveActive) {
            return;
        }
        guestWaves.stopAnimation();
        guestWaves.setCallback(new ListItem() {

            @Override
            public void onFinished() {
                guestWaveActive = false;
            }

            @Override
            public void onRepeat() {
                ItemHelper.release(this);
            }

            @Override
            public void onPause() {
                ItemHelper.prepare(this);
            }

            @Override
            public void onStep(int index, double rate) {
                ItemHelper.update(this, index, rate);
            }
        });
        guestWaveActive = true;
        guestWaves.setLoops(1);
        guestWaves.setVisibility(VISIBLE);
        if (seatUser.getNoble_level() >= 8) {
            guestWaves.loadSource("lantaren_seat_wave_noble_eight_circle.svga");
        } else {
            if (seatUser.getSex() == 1) {
                guestWaves.loadSource("lantaren_seat_wave_boy_new.svga");
            } else {
                guestWaves.loadSource("lantaren_seat_wave_girl_new.svga");
            }
        }
    }

    /**
     * 结束嘉宾波纹框
     */
    public void stopGuestWaveFrame() {
        guestWaves.stopAnimation(true);
    }

    /**
     * Stored as passed, without a null check; every use in this class checks callBack for null
     * first.
     */
    public void setCallBack(SeatActionCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Seat Action Call Back
     */
    public interface SeatActionCallback {

        /**
         * Called from onInvite with the room passed to it.
         */
        void onRoomChanged(VoiceRoom lantaRen);

        void onGuestRequest();

        /**
         * Receives the room id from the presenter together with the user on the tapped seat.
         */
        void onSeatClick(int roomId, SeatUser seat);

        /**
         * Join events pass the seat number and the user; leave events pass the number and null.
         */
        void onSeatChanged(int seat, SeatUser seatUser);

        void onSeatStateChanged(int seat, SeatUser seatUser);

    }

    @Override
    public int findSeatNumber(int userId) {
        // Host and guest are checked before the numbered seats, so a user found on the host seat
        // returns -1 even if a seat view also holds them.
        if (hostSeatUser != null && userId == hostSeatUser.getUser_id()) {
            return -1;
        }
        if (guestSeatUser != null && userId == guestSeatUser.getUser_id()) {
            return -2;
        }
        // 0 means no seat: no seat views are built, or no view holds this user id.
        if (micsLayout == null || micsLayout.getChildCount() < 1) {
            return 0;
        }
        // Returns the seat view's own mic number rather than its child index.
        for (int i = 0; i < micsLayout.getChildCount(); i++) {
            VoiceMicSeatView1 seatView = (VoiceMicSeatView1) micsLayout.getChildAt(i);
            if (seatView != null && seatView.getSeatUser() != null && seatView.getSeatUser().getUser_id() == userId) {
                return seatView.getMicNum();
            }
        }
        return 0;
    }

    @Override
    public void onHostJoined(final SeatUser seatUser) {
        // Defers the update to GiftComboUtils.postWhenAttached; the callback is notified inside
        // the same runnable, only after the seat has been updated.
        GiftComboUtils.postWhenAttached(this, new Runnable() {

            @Override
            public void run() {
                setHostSeatUserOnUi(LantaRenView1.this, seatUser);
                if (callBack != null) {
                    callBack.onSeatChanged(seatUser.getNumber(), seatUser);
                }
            }
        });
    }

    @Override
    public void onHostLeft(final SeatUser seatUser) {
        GiftComboUtils.postWhenAttached(this, new Runnable() {
            @Override
            public void run() {
                clearHostSeatOnUi(LantaRenView1.this);
                if (callBack != null) {
                    // Reports the seat number from the leaving user with null as the new occupant.
                    callBack.onSeatChanged(seatUser.getNumber(), null);
                }
            }
        });
    }

    /**
     * Same pattern as onHostJoined, applied to the guest seat.
     */
    @Override
    public void onGuestMicJoined(final SeatUser seatUser) {
        GiftComboUtils.postWhenAttached(this, new Runnable() {
            @Override
            public void run() {
                setGuestSeatUserOnUi(LantaRenView1.this, seatUser);
                if (callBack != null) {
                    callBack.onSeatChanged(seatUser.getNumber(), seatUser);
                }
            }
        });
    }


    /**
     * Empties the guest seat and then reports the change with a null user.
     */
    @Override
    public void onGuestMicLeft(final SeatUser seatUser) {
        GiftComboUtils.postWhenAttached(this, new Runnable() {
            @Override
            public void run() {
                clearGuestSeatOnUi(LantaRenView1.this);
                if (callBack != null) {
                    callBack.onSeatChanged(seatUser.getNumber(), null);
                }
            }
        });
    }

    /**
     * Routes by seat type: the host seat drives the host wave, the guest seat drives the guest
     * wave, and anything else goes to the matching numbered seat view; this runs directly, not
     * through postWhenAttached.
     */
    @Override
    public void onSpeakingChanged(SeatUser seatUser, boolean speaking) {
        if (seatUser != null && seatUser.isHostSeat()) {
            if (speaking) {
                startHostWaveFrame(seatUser);
            } else {
                stopHostWaveFrame();
            }
            return;
        }
        if (seatUser != null && seatUser.isGuestMics()) {
            if (speaking) {
                startGuestWaveFrame(seatUser);
            } else {
                stopGuestWaveFrame();
            }
            return;
        }
        // Returns null for null users, seat number 0 or numbers outside the built seats, so those
        // events are dropped.
        VoiceMicSeatView1 seatView = getSeatViewByUser(seatUser);
        if (seatView == null) {
            return;
        }
        if (speaking) {
            seatView.playWave(seatUser);
        } else {
            seatView.stopWave();
        }
    }

    /**
     * Routes a seat's emoticon update in the same order as onSpeakingChanged: host, then guest,
     * then the numbered seat view.
     */
    @Override
    public void onSeatMicUpdated(SeatUser seatUser) {
        if (seatUser != null && seatUser.isHostSeat()) {
            showHostEmoticon(seatUser);
            return;
        }
        if (seatUser != null && seatUser.isGuestMics()) {
            showGuestEmoticon(seatUser);
            return;
        }
        VoiceMicSeatView1 seatView = getSeatViewByUser(seatUser);
        if (seatView == null) {
            return;
        }
        seatView.playEmoticon(seatUser);
    }

    /**
     * Joins on numbered seats go through updateMicSeat, which ignores numbers outside the built
     * seats; the callback is still told about the change.
     */
    @Override
    public void onAudienceSeatUserJoined(final SeatUser seatUser) {
        GiftComboUtils.postWhenAttached(this, new Runnable() {
            @Override
            public void run() {
                updateSeatOnUi(LantaRenView1.this, seatUser.getNumber(), seatUser);
                if (callBack != null) {
                    callBack.onSeatChanged(seatUser.getNumber(), seatUser);
                }
            }
        });
    }


    /**
     * Clears the seat through resetSeatInfo and then reports the seat number with a null user.
     */
    @Override
    public void onAudienceSeatUserLeft(final SeatUser seatUser) {
        GiftComboUtils.postWhenAttached(this, new Runnable() {
            @Override
            public void run() {
                resetSeatInfoOnUi(LantaRenView1.this, seatUser.getNumber());
                if (callBack != null) {
                    callBack.onSeatChanged(seatUser.getNumber(), null);
                }
            }
        });
    }

    /**
     * Forwards the room straight to the callback; the seats are not changed here.
     */
    @Override
    public void onInvite(VoiceRoom lantaRen) {
        if (callBack != null) {
            callBack.onRoomChanged(lantaRen);
        }
    }

    public void showGuestEmoticon(SeatUser seatUser) {
        if(seatUser!=null){
            // Stops any emoticon already showing so the new one starts cleanly.
            if(guestEmoticon.getVisibility()==View.VISIBLE){
                guestEmoticon.stopAnimation();
            }
            guestEmoticon.setVisibility(View.VISIBLE);
            // A URL containing ".svga" is played once as an animation; any other URL is shown as a
            // still image through imageLoader.
            if(seatUser.getEmoticon_url().contains(".svga")){
                guestEmoticon.setLoops(1);
                guestEmoticon.loadUrl(seatUser.getEmoticon_url());
            }else{
                imageLoader.displayImage(seatUser.getEmoticon_url(), guestEmoticon);
            }
        }
    }

    /**
     * Host counterpart of showGuestEmoticon, with the same stop, type check and single loop.
     */
    public void showHostEmoticon(SeatUser seatUser) {
        if(seatUser!=null){
            if(hostEmoticon.getVisibility()==View.VISIBLE){
                hostEmoticon.stopAnimation();
            }
            hostEmoticon.setVisibility(View.VISIBLE);
            if(seatUser.getEmoticon_url().contains(".svga")){
                hostEmoticon.setLoops(1);
                hostEmoticon.loadUrl(seatUser.getEmoticon_url());
            }else{
                imageLoader.displayImage(seatUser.getEmoticon_url(), hostEmoticon);
            }
        }
    }

    /**
     * 根据座位号重置座位信息
     */
    public final void resetSeatInfo(int micNum) {
        MLog.i("voiceseat", "resetSeatInfo " + micNum);
        // Only the upper bound is checked; seat 0 gives index -1, for which ViewGroup.getChildAt
        // returns null, so the null check below skips it.
        int mic = micNum - 1;
        if (micsLayout != null && mic < micsLayout.getChildCount()) {
            VoiceMicSeatView1 seatView = (VoiceMicSeatView1) micsLayout.getChildAt(mic);
            if (seatView != null) {
                seatView.resetSeatInfo();
            }
        }
    }

    /**
     * 根据seatUser获取视图
     *
     * @param seatUser
     * @return
     */
    public final VoiceMicSeatView1 getSeatViewByUser(SeatUser seatUser) {
        // Seat 0 and the negative host and guest numbers have no view among the numbered seats, so
        // both lead to null.
        if (seatUser == null || seatUser.getNumber() == 0) {
            return null;
        }
        // Seat 3 maps to child index 2; numbers above the child count return null.
        int mic = seatUser.getNumber() - 1;
        if (mic < 0) {
            return null;
        }
        if (micsLayout != null && mic < micsLayout.getChildCount()) {
            return (VoiceMicSeatView1) micsLayout.getChildAt(mic);
        }
        return null;
    }

    //清除房主信息
    public static void clearHostSeatOnUi(LantaRenView1 lantaRenView1) {
        // Static helpers like this one let the posted runnables act on the view through an
        // explicit reference.
        lantaRenView1.clearHostSeat();
    }

    //更新房主信息
    public static void setHostSeatUserOnUi(LantaRenView1 lantaRenView1,
                                                SeatUser seat) {
        lantaRenView1.updateHostSeat(seat);
    }

    //清除房主信息
    public final synchronized void clearHostSeat() {
        // Host counterpart of clearGuestSeat; it shares this object's lock with updateHostSeat.
        hostSeatUser = null;
        if (hostAvatar != null) {
            hostAvatar.setImageResource(defaultSeatIcon);
            hostAvatar.setTag(hostAvatar.getId(), null);
        }
        hostNickname.setVisibility(GONE);
        hostMicStatus.setSelected(true);
        hostMicStatus.setVisibility(GONE);
        hostWaves.stopAnimation(true);
        hostFrame.stopAnimation(true);
        hostWaves.setVisibility(GONE);
        hostFrame.setVisibility(GONE);
        hostSeatHeart.setText(String.valueOf(0));
    }

    //清除嘉宾信息
    public static void clearGuestSeatOnUi(LantaRenView1 lantaRenView1) {
        lantaRenView1.clearGuestSeat();
    }

    //更新嘉宾信息
    public static void setGuestSeatUserOnUi(LantaRenView1 lantaRenView1,
                                                 SeatUser seat) {
        lantaRenView1.updateGuestSeat(seat);
    }

    //设置房主波纹状态
    public static boolean setHostWaving(LantaRenView1 lantaRenView1, boolean z) {
        // Returns the value it stored so it can be used inside an expression.
        lantaRenView1.hostWaveActive = z;
        return z;
    }

    /**
     * Exposes the host mic icon together with getHostSeatUser below.
     */
    public static SVGAImageView getHostMicStatusView(LantaRenView1 lantaRenView1) {
        return lantaRenView1.hostMicStatus;
    }

    public static SeatUser getHostSeatUser(LantaRenView1 lantaRenView1) {
        return lantaRenView1.hostSeatUser;
    }

    //清除座位
    public static void resetSeatInfoOnUi(LantaRenView1 lantaRenView1, int seat) {
        // Forwards the 1-based seat number to resetSeatInfo.
        lantaRenView1.resetSeatInfo(seat);
    }

    /**
     * Forwards to updateMicSeat, so host and guest numbers are ignored here.
     */
    public static void updateSeatOnUi(LantaRenView1 lantaRenView1, int seat,
                                               SeatUser seatUser) {
        lantaRenView1.updateMicSeat(seat, seatUser);
    }

    //设置嘉宾波纹状态
    public static boolean setGuestWaving(LantaRenView1 lantaRenView1, boolean z) {
        lantaRenView1.guestWaveActive = z;
        return z;
    }

    public static SeatActionCallback getCallBack(LantaRenView1 lantaRenView1) {
        return lantaRenView1.callBack;
    }

    /**
     * Returns the same listener that the guest confirm dialog is built with.
     */
    public static DialogCallback getSeatDialogListener(LantaRenView1 lantaRenView1) {
        return lantaRenView1.dialogListener;
    }

    public static LantaRenSeatPresenter getPresenterForDialogConfirm(LantaRenView1 lantaRenView1) {
        return lantaRenView1.roomController;
    }

    public static SeatUser getGuestSeatUser(LantaRenView1 lantaRenView1) {
        return lantaRenView1.guestSeatUser;
    }

    /**
     * Paired with setConfirmDialog; the setter returns the dialog it stored.
     */
    public static ConfirmDialog getConfirmDialog(LantaRenView1 lantaRenView1) {
        return lantaRenView1.confirmDialog;
    }

    public static ConfirmDialog setConfirmDialog(LantaRenView1 lantaRenView1, ConfirmDialog confirmDialog) {
        lantaRenView1.confirmDialog = confirmDialog;
        return confirmDialog;
    }
}
