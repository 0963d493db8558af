/*
 * Shows four status labels for avatar, real-person check, cover video and album, plus a button
 * that calls applyVideoGoddess and a top tip. On each resume the presenter reloads the user, and
 * onUserInfoLoaded caches it, fills the labels and decides whether the button or the tip is shown.
 * Clicks then open the matching page through the presenter's router, or are blocked by the item's
 * status. The tips dialog and the error dialog both call finish on confirm. Images picked for
 * request code 15 are uploaded one by one through the presenter.
 */
package c.m.videogoddess;

import listener.ClickListener;
import listener.ConfirmCallback;

import app.dialog.ConfirmDialog;
import app.dialog.TipDialog;

import app.image.BasePresenter2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import c.m.p2pvideo.R;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import goddess.FamilyRoomView;
import goddess.VideoGoddessView;

public class CMMVideoGoddessWidget extends BaseWidget implements VideoGoddessView {
    public AnsenTextView avatarStatusView, realAuthStatusView, coverStatusView, albumStatusView;
    public FamilyRoomView presenter;
    public User user;
    /**
     * Cleared by onUserInfoLoaded, so only the first resume loads at once.
     */
    public boolean firstLoad = true;

    public CMMVideoGoddessWidget(Context context) {
        super(context);
    }

    public CMMVideoGoddessWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMVideoGoddessWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.cmm_video_goddess_widget);
        avatarStatusView = (AnsenTextView) findViewById(R.id.tv_avatar_status);//头像
        realAuthStatusView = (AnsenTextView) findViewById(R.id.tv_real_auth_status);//真人
        coverStatusView = (AnsenTextView) findViewById(R.id.tv_cover_video_status);//视频
        albumStatusView = (AnsenTextView) findViewById(R.id.tv_album_status);//相册
    }

    @Override
    public void onResume() {
        super.onResume();

        // postDelayed takes milliseconds: the first load runs right away, while later resumes wait
        // one second before reloading.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadUserInfo();
            }
        }, firstLoad ? 0 : 1000);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_avatar_status, clickListener);
        setViewOnClick(R.id.tv_real_auth_status, clickListener);
        setViewOnClick(R.id.tv_cover_video_status, clickListener);
        setViewOnClick(R.id.tv_album_status, clickListener);
        setViewOnClick(R.id.tv_video_goddess, clickListener);
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Created on the first call and reused after; onResume and the click handlers use this
        // field directly.
        if (presenter == null) {
            presenter = new FamilyRoomView(this);
        }
        return presenter;
    }

    @Override
    public void onUserInfoLoaded(User user) {
        firstLoad = false;
        this.user = user;
        // Status 0 shows the server text on the button, 1 hides the button, and any other status
        // shows the top tip instead when tips exist, else shows the button and hides the tip.
        if (user.getVideo_goddess_status() == 0) {
            setText(R.id.tv_video_goddess, user.getVideo_goddess_status_text());
        } else if (user.getVideo_goddess_status() == 1) {
            setVisibility(R.id.tv_video_goddess, GONE);
        } else if (!TextUtils.isEmpty(user.getVideo_goddess_tips())) {
            setVisibility(R.id.tv_video_goddess, GONE);
            setVisibility(R.id.tv_top_tip, VISIBLE);
            setText(R.id.tv_top_tip, user.getVideo_goddess_tips());
        } else {
            setVisibility(R.id.tv_video_goddess, VISIBLE);
            setVisibility(R.id.tv_top_tip, GONE);
        }


        // Each of the four labels is restyled from its own status on every load.
        showStatus(user.getReal_person_status(), realAuthStatusView);
        showStatus(user.getAvatar_status(), avatarStatusView);
        showStatus(user.getCover_status(), coverStatusView);
        showStatus(user.getAlbum_status(), albumStatusView);
        // This check does not depend on the branch above, so non-empty tips also pop this dialog
        // for status 0 or 1; confirming it calls finish.
        if (!TextUtils.isEmpty(user.getVideo_goddess_tips())) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), tipDialogCallback, user.getVideo_goddess_tips(), "我知道了", "");
            confirmDialog.setConfirmTextColor(getResources().getColor(R.color.confirm_button_color));
            confirmDialog.show();
        }
    }

    /**
     * One listener serves all five views registered in addViewAction and branches on the view id.
     */
    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            // Clicks before the first user load do nothing.
            if (user == null) {
                return;
            }
            if (view.getId() == R.id.tv_avatar_status) {
                // A finished avatar ignores the tap silently, unlike the album, which shows its
                // status text.
                if (user.getAvatar_status() == 1) {
                    return;
                }
                presenter.getRouter().openAvatarPage();
            } else if (view.getId() == R.id.tv_real_auth_status) {
                if (interceptStatus(user.getReal_person_status(), user.getReal_person_status_text())) return;
                presenter.getRouter().openRealPersonAuthPage();
            } else if (view.getId() == R.id.tv_cover_video_status) {
                if (interceptStatus(user.getCover_status(), user.getCover_status_text())) return;
                presenter.getRouter().openCoverVideoPage();
            } else if (view.getId() == R.id.tv_album_status) {
                if (user.getAlbum_status() == 1) {
                    showToast(user.getAlbum_status_text());
                    return;
                }
                presenter.getRouter().openAlbumPage();
            } else if (view.getId() == R.id.tv_video_goddess) {
                // Reads the status from presenter.getUser(), not the cached user field, and blocks
                // a second apply while it is under review (status 0).
                if (presenter.getUser().getVideo_goddess_status() == 0) {
                    showToast("已提交审核，正在火速审核中");
                    return;
                }
                presenter.applyVideoGoddess();
            }
        }
    };

    // 拦截状态
    public final boolean interceptStatus(int status, String errorMsg) {
        // Returns true to stop the click: status 1 toasts a fixed done text, 0 toasts the given
        // message, and any other status, such as 2 or -1, lets the page open.
        if (status == 1) {
            showToast("已完成");
            return true;
        } else if (status == 0) {
            showToast(errorMsg);
            return true;
        }
        return false;
    }

    public void showStatus(int status, AnsenTextView statusView) {
        int color;
        String text;
        // Codes 2 and -1 share one color; unknown codes get the same color as 1 but with the
        // not-done label, e.g. status 5 reads as not done.
        switch (status) {
            case 0:
                color = 0xFFEF972C;
                text = "审核中";
                break;
            case 1:
                color = 0xFF999999;
                text = "已完成";
                break;
            case 2:
                color = 0xFFEA2121;
                text = "审核失败";
                break;
            case -1:
                color = 0xFFEA2121;
                text = "未完成";
                break;
            default:
                color = 0xFF999999;
                text = "未完成";
                break;
        }
        statusView.setStrokeColor(color);
        statusView.setText(text);
        statusView.setTextColor(color);
        statusView.resetBackground();
    }

    public void showErrorDialog(String msg) {
        TipDialog tipDialog = new TipDialog(getContext(), msg);
        tipDialog.setConfirmText(getString(R.string.got_it));
        // Confirming this dialog calls finish, like the tips dialog.
        tipDialog.setConfirmCallback(confirmCallback);
        tipDialog.show();
    }

    @Override
    public void onAvatarUpdated() {
        // Refreshes only the avatar label, from the presenter's user rather than the cached field.
        showStatus(presenter.getUser().getAvatar_status(), avatarStatusView);
    }

    public ConfirmDialog.DialogCallback tipDialogCallback = new ConfirmDialog.DialogCallback() {
        @Override
        public void onConfirm(String content, String extra) {
            finish();
        }

        // Cancel does nothing, so only confirm calls finish.
        @Override
        public void onCancel(String content) {
        }
    };

    public ConfirmCallback confirmCallback = new ConfirmCallback() {
        @Override
        public void confirm(Dialog dialog) {
            finish();
        }
    };

    @Override
    public void onVideoGoddessApplied(BaseProtocol baseProtocol) {
        // The label switches to the under-review text whether or not an error dialog is shown.
        if (!TextUtils.isEmpty(baseProtocol.getError_reason()))
            showErrorDialog(baseProtocol.getError_reason());
        setText(R.id.tv_video_goddess, "审核中");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for request code 15 are handled; each picked item uploads its
        // compressed path when present, else its original path, so two picks mean two uploadImage
        // calls.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {// 结果回调
                case 15:
                    List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
                    for (LocalMedia media : selectList) {
                        String path = media.getPath();
                        if (!TextUtils.isEmpty(media.getCompressPath())) {
                            path = media.getCompressPath();
                        }
                        MLog.i("rowan", "图片路径:" + path);
                        presenter.uploadImage(path);
                    }
                    break;
            }
        }
    }
}
