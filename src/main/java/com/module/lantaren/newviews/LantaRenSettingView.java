package com.module.lantaren.newviews;

import app.ui.view.StatusView;

import baseview.ViewHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.SeatUserStatus;
import com.app.util.MLog;
import com.module.lantaren.R;

import app.manager.VideoManager;

import app.bridge.ApiLocator;

import listener.ClickListener;

import apply.ApplyDialog;

import app.lantaren.FamilyLantaRenPresenter;

import app.presenter.LantaRenSeatPresenter;

import app.ui.view.StatusViewUtils;

public class LantaRenSettingView extends LinearLayout implements StatusView {


    public RelativeLayout detailSettingLayout;
    public RelativeLayout openChatLayout;
    public AnsenTextView pickMicView;
    public RelativeLayout applyLayout;
    public TextView newApplyText;
    public ImageView sendGiftView;

    public FamilyLantaRenPresenter presenter;
    public SettingCallBack callBack;
    public ApplyDialog applyDialog;

    public interface SettingCallBack {
        public void onSeatNormal();

        public void onSendGiftClick();

        public void onDetailSettingClick();

        public void onSeatOnMic();
    }


    public LantaRenSettingView(Context context) {
        this(context, null);
    }

    public LantaRenSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_lantaren_setting, this, true);
        pickMicView = findViewById(R.id.tv_pick_mic);
        pickMicView.setSelected(false);
        detailSettingLayout = findViewById(R.id.rl_detail_setting);
        openChatLayout = findViewById(R.id.rl_open_chat);
        applyLayout = findViewById(R.id.rl_apply);
        newApplyText = findViewById(R.id.tv_new_apply);
        sendGiftView = findViewById(R.id.iv_send_gift);

        pickMicView.setOnClickListener(clickListener);
        applyLayout.setOnClickListener(clickListener);
        openChatLayout.setOnClickListener(clickListener);
        detailSettingLayout.setOnClickListener(clickListener);
        sendGiftView.setOnClickListener(clickListener);
    }

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (presenter == null) {
                MLog.i("full_vocie_room", "LantaRenSettingView mPresenter = null 了");
                return;
            }
            if (!VideoManager.getInstance().isJoined()) {
                presenter.refreshSeats();
            }

            if (v.getId() == R.id.tv_pick_mic) {
                if (pickMicView.isSelected()) {
                    presenter.notifySelfLeft();
                    presenter.updateStatus(0);
                    presenter.leaveSeat();
                } else {
                    presenter.requestSeat(0);
                }
            } else if (v.getId() == R.id.rl_apply) {
                showApplyDialog();
            } else if (v.getId() == R.id.rl_open_chat) {
                ApiLocator.getLocator().openChat();
            } else if (v.getId() == R.id.rl_detail_setting) {
                if (callBack != null) {
                    callBack.onDetailSettingClick();
                }
            } else if (v.getId() == R.id.iv_send_gift) {
                if (callBack != null) {
                    callBack.onSendGiftClick();
                }
            }
        }
    };

    @Override
    public synchronized void onStatusUpdated(SeatUserStatus status) {
        if (presenter == null) {
            return;
        }
        FamilyVoiceRoomP lantaRen = presenter.getLantaRen();
        if (lantaRen == null) {
            return;
        }
        int status_new = status.getStatus();
        switch (status_new) {
            case -2:
            case -1:
                MLog.d("shizhe", "SeatUserStatus STATUS_HIDE ");
                break;
            case 0:
                MLog.d("shizhe", "SeatUserStatus STATUS_NORMAL ");
                pickMicView.setSelected(false);
                pickMicView.setVisibility(VISIBLE);
                if (lantaRen.isMicFree()) {
                    setApplyVisible(true);
                } else {
                    setApplyVisible(lantaRen.isNotManager());
                }
                if (callBack != null) {
                    callBack.onSeatNormal();
                }
                break;
            case 1:
                MLog.d("shizhe", "SeatUserStatus STATUS_APPLY_WAITING ");
                if (lantaRen.isManager()) {
                    pickMicView.setSelected(false);
                    pickMicView.setVisibility(VISIBLE);
                    newApplyText.setVisibility(lantaRen.getAuth_num() > 0 ? VISIBLE : INVISIBLE);
                } else {
                    pickMicView.setSelected(false);
                    newApplyText.setVisibility(GONE);
                    pickMicView.setVisibility(GONE);
                }
                setApplyVisible(lantaRen.isMicFree());
                break;
            case 2:
                MLog.d("shizhe", "SeatUserStatus STATUS_ON_MIC ");
                pickMicView.setSelected(true);
                pickMicView.setVisibility(VISIBLE);

                if (lantaRen.isManager() && !lantaRen.isMicFree()) {//如果是房主
                    setApplyVisible(false);
                    newApplyText.setVisibility(lantaRen.getAuth_num() > 0 ? VISIBLE : INVISIBLE);
                } else {
                    setApplyVisible(true);
                }
                if (callBack != null) {
                    callBack.onSeatOnMic();
                }
                break;
            default:
                break;
        }
    }

    public synchronized void refreshSeatStatus() {
        if (presenter != null) {
            SeatUserStatus seatStatus = presenter.getSeatStatus();
            presenter.updateStatus(seatStatus.getStatus());
        }
    }

    public void resetMic() {
        if (presenter == null) {
            return;
        }
        presenter.updateStatus(0);
    }

    public void setPresenter(LantaRenSeatPresenter presenter) {
        this.presenter = (FamilyLantaRenPresenter) presenter;
        if (this.presenter != null) {
            if (this.presenter.isIdle()) {
                this.presenter.updateStatus(0);
            } else {
                SeatUserStatus seatStatus = this.presenter.getSeatStatus();
                this.presenter.updateStatus(seatStatus.getStatus());
            }
        }

        if (this.presenter != null && this.presenter.getLantaRen() != null) {
            onAuthNumChanged(this.presenter.getLantaRen().getAuth_num());
        }
    }

    @Override
    public void onMicMuteChanged(boolean b) {
        StatusViewUtils.setStatusMuted(this, b);
    }

    // true hides the apply entry, false shows it
    public void setApplyVisible(boolean applyVisible) {
        View view = findViewById(R.id.rl_apply);
        if (view == null) {
            return;
        }
        if (applyVisible) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onAuthNumChanged(int authNum) {
        if (newApplyText == null) {
            return;
        }
        newApplyText.setText(String.valueOf(authNum));
        newApplyText.setVisibility(authNum > 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    public void showToast(String text) {
        ViewHelper.showToast(this, text);
    }

    @Override
    public void showToast(int text) {
        ViewHelper.showToast(this, text);
    }

    @Override
    public void showProgress() {
        ViewHelper.showProgress(this);
    }

    @Override
    public void showProgress(int text, boolean cancelable, boolean forceToClose) {
        ViewHelper.showProgress(this, text, cancelable, forceToClose);
    }

    @Override
    public void hideProgress() {
        ViewHelper.hideProgress(this);
    }

    @Override
    public void requestDataFail(String message) {
        ViewHelper.requestDataFail(this, message);
    }

    @Override
    public void requestDataFinish() {
        ViewHelper.requestDataFinish(this);
    }

    public void startRequestData() {
        ViewHelper.startRequestData(this);
    }

    @Override
    public void netUnable() {
        ViewHelper.netUnable(this);
    }

    @Override
    public void netUnablePrompt() {
        ViewHelper.netUnablePrompt(this);
    }

    public SettingCallBack getCallBack() {
        return callBack;
    }

    public FamilyLantaRenPresenter getPresenter() {
        return presenter;
    }

    public void updateChatUnread() {
        final AnsenTextView openChatView = findViewById(R.id.tv_open_chat);
        if (openChatView == null) {
            return;
        }
        openChatView.post(new Runnable() {
            @Override
            public void run() {
                int number = ChatListDM.getChatUnreadCount();
                if (MLog.debug) {
                    MLog.d("LantaRen", "update " + number);
                }

                if (number > 0) {
                    openChatView.setVisibility(VISIBLE);
                    if (number > 99) {
                        openChatView.setText("99+");
                    } else {
                        openChatView.setText(number + "");
                    }
                } else {
                    openChatView.setVisibility(GONE);
                }
            }
        });
    }

    public void setCallBack(SettingCallBack callBack) {
        this.callBack = callBack;
    }

    public void showApplyDialog() {
        if (applyDialog == null) {
            applyDialog = new ApplyDialog(getContext(), presenter.getLantaRen());
        }
        applyDialog.show(presenter.getLantaRen());
    }
}
