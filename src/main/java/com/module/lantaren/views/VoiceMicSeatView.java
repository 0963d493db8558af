/*
 * Shows one numbered seat of a voice room: avatar, nickname, seat number, an avatar frame that is
 * either a static image or an SVGA animation, a mic-status icon and a speaking wave. initView must
 * run before any other method, because it inflates the layout and binds every child view the
 * others use; it then resets the seat to its empty look and wires the click handler. updateSeat
 * fills the seat from a SeatUser and stores it, and resetSeatInfo clears the stored user back to
 * null. onClick branches on that stored user and on the presenter's room state. The two wave
 * methods each play a one-loop animation whose completion callback restores the mic icon or
 * releases the waveStarted guard.
 */
package com.module.lantaren.views;

import app.image.ImageLoader;

import app.presenter.LantaRenSeatPresenter;

import app.dialog.ConfirmDialog;

import callback.DialogCallback;

import app.svga.ItemHelper;

import app.svga.ListItem;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AvatarFrameInfo;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.SeatUser;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.module.lantaren.R;

import com.opensource.svgaplayer.SVGACallback;

/**
 * 语音房座位
 */
public class VoiceMicSeatView extends LinearLayout implements View.OnClickListener {

    /**
     * Seat number given to initView; it is shown in micNumView and sent with every seat request
     * from this view.
     */
    public int micNum;
    public ImageLoader imageLoader = null;
    public Context context;
    public ConfirmDialog confirmDialog;   //申请上麦确认框

    public LinearLayout rootView;   //座位布局
    public ImageView avatarView;    //头像
    public TextView nicknameView;   //昵称
    public TextView micNumView;     //麦位号
    public SVGAImageView frameView; //头像框
    public SVGAImageView waveView;  //波浪框
    public SVGAImageView micStatusView;  //麦克风状态

    /**
     * Null means the seat is empty; it is set only at the end of updateSeat and cleared in
     * resetSeatInfo, and both onClick and waveCallback branch on it.
     */
    public SeatUser seatUser; //座位用户数据
    public LantaRenSeatPresenter seatListener; //座位监听器
    public LantaRenView.SeatCallback seatClickListener; //座位点击事件

    public VoiceMicSeatView(Context context) {
        this(context, null);
    }

    public VoiceMicSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The log line only records whether the seat is currently empty.
     */
    public void stopMicStatusAnim() {
        MLog.d("shizhe","stopMicStatusSvga " + (seatUser == null) );
        micStatusView.stopAnimation(true);
    }


    /**
     * 更新座位
     */
    public void updateSeat(SeatUser seat) {
        // A null seat leaves the view unchanged, including any previous occupant.
        if (seat == null) return;
        imageLoader.displayImage(seat.getAvatar_url(), avatarView);
        // Stops any status wave started by startWaveAnim before the static icon is set, so the
        // animation does not keep drawing over it.
        micStatusView.stopAnimation();
        micStatusView.setVisibility(VISIBLE);
        // Mic status 1 shows the open icon; any other value, such as 0, shows the closed one.
        if (seat.getMic_status() == 1) {
            micStatusView.setImageResource(R.mipmap.icon_mic_voice_open);
        }else {
            micStatusView.setImageResource(R.mipmap.icon_mic_voice_close);
        }
        //重新设置座位名字
        if (!TextUtils.isEmpty(seat.getNickname())) {
            // The nickname is parsed as HTML, so markup in it renders as styling rather than as
            // literal tags.
            nicknameView.setText(Html.fromHtml(seat.getNickname()));
        }else {
            nicknameView.setText("");
        }
        AvatarFrameInfo frameInfo = seat.getAvatar_frame_info();
        // With no frame info or an empty URL the frame is hidden; otherwise the frame's type picks
        // the loader: image goes through the image loader, SVGA through loadUrl, and any other
        // type is hidden like no frame.
        if (frameInfo == null || TextUtils.isEmpty(frameInfo.getSquare_tag_url())) {
            frameView.stopAnimation(true);
            frameView.setVisibility(GONE);
        }else{
            if (frameInfo.isImage()) {
                frameView.setVisibility(VISIBLE);
                imageLoader.displayImage(frameInfo.getSquare_tag_url(), frameView);
            }else if (frameInfo.isSvga()) {
                frameView.setVisibility(VISIBLE);
                frameView.loadUrl(frameInfo.getSquare_tag_url());
            }else {
                frameView.stopAnimation(true);
                frameView.setVisibility(View.GONE);
            }
        }
        // Stored last, so until this line seatUser still holds the previous occupant.
        this.seatUser = seat;  //更新座位用户
    }

    public final void setRootClickListener() {
        rootView.setOnClickListener(this);
    }

    /**
     * resetSeatInfo below writes micNum into micNumView, so micNum must be assigned before that
     * call.
     */
    public void initView(int micNum, LantaRenSeatPresenter lantaRenSeat) {
        this.micNum = micNum;
        this.seatListener = lantaRenSeat;
        imageLoader = new ImageLoader(-1);
        // With attachToRoot true, inflate returns this seat itself, so the layout params set below
        // apply to the seat within its parent.
        View view = LayoutInflater.from(context).inflate(R.layout.item_voice_mic, this, true);
        // Weight 1 makes seats share space equally when the parent is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        this.setGravity(Gravity.CENTER);
        waveView = (SVGAImageView) findViewById(R.id.svga_voice_wave);
        avatarView = (ImageView) findViewById(R.id.iv_mic_avatar);
        frameView = (SVGAImageView) findViewById(R.id.iv_frame);
        micStatusView = (SVGAImageView) findViewById(R.id.iv_mic_status);
        nicknameView = (TextView) findViewById(R.id.tv_mic_nickname);
        micNumView = (TextView) findViewById(R.id.tv_mic_num);
        rootView = (LinearLayout) findViewById(R.id.ll_voice_root);
        view.setLayoutParams(layoutParams);
        resetSeatInfo();
        setRootClickListener();
    }


    public int getMicNum() {
        return micNum;
    }

    public SeatUser getSeatUser() {
        return seatUser;
    }

    /**
     * 开启麦克风状态动画
     */
    public void startWaveAnim(SeatUser seatUser) {
        // The seat user is checked only for null here; the animation then plays once in
        // micStatusView, and waveCallback puts the static icon back when it ends.
        if (seatUser == null) return;
        if (micStatusView.getVisibility() == View.VISIBLE) micStatusView.stopAnimation();
        micStatusView.setCallback(waveCallback);
        micStatusView.setVisibility(VISIBLE);
        // A single loop makes onFinished fire after one pass.
        micStatusView.setLoops(1);
        micStatusView.loadSource("lantaren_micstatus_wave.svga");
    }


    /**
     * Set from the start of playSeatWave until the wave's onFinished, so calls made while a wave
     * is playing are ignored.
     */
    public boolean waveStarted = false;
    /**
     * 关闭波纹动画
     */
    public void stopWaveAnim(){
        MLog.d("shizhe","stopWaveFrame " + (seatUser == null) );
        waveView.stopAnimation(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_voice_root){
            //座位用户信息存在
            if (seatUser != null){
                if (seatClickListener != null){
                    seatClickListener.onSeatUpdated(seatListener.getRoomId(), seatUser);
                    return;
                }
            }
            //其余情况按空座位处理
            FamilyVoiceRoomP family = (FamilyVoiceRoomP) seatListener.getLantaRen();
            if (family == null) return;
            //管理员等情况直接申请该麦位
            if (family.isManager() || seatListener.isMuted()) {
                seatListener.requestSeat(micNum);
                return;
            }
            //已在麦上时触发点击空座位的回调
            if (seatListener.isOnMic()) {
                // A user already on the mic gets the empty-seat callback instead; without a
                // callback the confirmation dialog is shown.
                if (seatClickListener != null) {
                    seatClickListener.onSeatCleared();
                    return;
                }
            }
            // Built lazily on the first click, using the current activity at that moment, and
            // reused afterwards; its prompt text is fixed to this seat's micNum.
            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog(RuntimeData.getInstance().getCurrentActivity(), "", "是否要申请" + micNum + "号麦", "", dialogCallback);
            }
            confirmDialog.setCancelText("取消");
            confirmDialog.setConfirmText("确认");
            confirmDialog.show();
        }
    }

    /**
     * Confirm requests this seat's number; cancel only dismisses the dialog.
     */
    public DialogCallback dialogCallback = new DialogCallback() {
        @Override
        public boolean onConfirm(Object item) {
            seatListener.requestSeat(micNum);
            return false;
        }

        @Override
        public void onCancel(Object item) {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
        }
    };

    public void setCallBack(LantaRenView.SeatCallback seatClickListener){
        this.seatClickListener = seatClickListener;
    }

    /**
     * 重置座位信息
     */
    public void resetSeatInfo(){
        MLog.d("shizhe","resetSeatInfo ");
        // Returns the seat to its empty look: placeholder avatar, waiting text, hidden wave, frame
        // and status icon, and no stored user.
        avatarView.setImageResource(R.mipmap.icon_lantaren_seat);
        waveView.stopAnimation(true);
        frameView.stopAnimation(true);
        waveView.setVisibility(GONE);
        frameView.setVisibility(GONE);
        micStatusView.setVisibility(GONE);
        micStatusView.setSelected(true);
        nicknameView.setText("等待上麦");
        micNumView.setText(String.valueOf(micNum));
        seatUser = null;
    }

    public void playSeatWave(SeatUser seatUser) {
        if (seatUser == null) return;
        if (waveStarted) return;
        waveView.stopAnimation();
        // onFinished clears waveStarted so the next wave can play; the other events are passed to
        // ItemHelper.
        waveView.setCallback(new ListItem() {
            @Override
            public void onFinished() {
                waveStarted = false;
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
            public void onStep(int frame, double percentage) {
                ItemHelper.update(this, frame, percentage);
            }
        });
        // Set before the source loads, so a second call during loading is already blocked.
        waveStarted = true;
        waveView.setVisibility(VISIBLE);
        waveView.setLoops(1);
        // Noble level 8 or higher uses the noble wave whatever the sex; otherwise sex 1 gives the
        // boy wave and any other value the girl wave, e.g. level 3 with sex 2 plays the girl file.
        if (seatUser.getNoble_level() >= 8) {
            waveView.loadSource("lantaren_seat_wave_noble_eight_side.svga");
        }else{
            if (seatUser.getSex() == 1)  waveView.loadSource("lantaren_seat_wave_boy.svga");
            else  waveView.loadSource("lantaren_seat_wave_girl.svga");
        }
    }

    public SVGACallback waveCallback = new SVGACallback(){

        @Override
        public void onFinished() {
            // If the seat was emptied while the wave played, the icon is hidden rather than shown
            // for an absent user.
            if (seatUser == null) {
                micStatusView.setVisibility(GONE);
                return;
            }
            micStatusView.stopAnimation();
            micStatusView.setVisibility(VISIBLE);
            // Same icon rule as updateSeat: status 1 is open, anything else is closed.
            if (seatUser.getMic_status() == 1 ) {
                micStatusView.setImageResource(R.mipmap.icon_mic_voice_open);
            }else{
                micStatusView.setImageResource(R.mipmap.icon_mic_voice_close);
            }
        }

        @Override
        public void onRepeat() {
        }

        @Override
        public void onStep(int frame, double percentage) {

        }

        @Override
        public void onPause() {

        }
    };
}
