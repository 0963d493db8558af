/*
 * Shows the speed-dating match screen for an incoming quick-match call. It puts the matched
 * partner's avatar and nickname on the left and the current user's on the right, around a heart
 * animation and match texts. bind chooses visibility from the call's source ("fast") and
 * direction, works out which party is the partner by comparing the receiver with the logged-in
 * account, and then fills the views from the payload's matching info. Views are looked up once in
 * initView, before any bind.
 */
package com.app.calldialog.view;

import listener.ClickListener;

import app.image.ImageLoader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.calldialog.R;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;

import app.bridge.ApiLocator;

/**
 * Description: 速配界面
 */
public class SpeedDatingView extends RelativeLayout {

    public ImageLoader imageLoader = null;
    public TextView titleText;
    public SVGAImageView heartAnimation;
    public TextView matchText;

    public ImageView leftAvatar;
    public ImageView rightAvatar;

    public TextView leftNickname;
    public TextView rightNickname;
    public TextView tipText;

    public User partner;

    public SpeedDatingView(Context context) {
        this(context, null);
    }

    public SpeedDatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ClickListener() {
            @Override
            public void onNormalClick(View v) {

                int id = v.getId();

                if (callback == null) {
                    return;
                }
            }
        };
        initView(context);
    }

    public void initView(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_speed_dating, this, true);

        imageLoader = new ImageLoader(-1);

        titleText = view.findViewById(R.id.tv_speeddating_title);
        heartAnimation = view.findViewById(R.id.svga_heart);
        matchText = view.findViewById(R.id.tv_match);
        leftAvatar = view.findViewById(R.id.iv_left_avatar);
        rightAvatar = view.findViewById(R.id.iv_right_avatar);
        leftNickname = view.findViewById(R.id.tv_left_nickname);
        rightNickname = view.findViewById(R.id.tv_right_nickname);
        tipText = view.findViewById(R.id.tv_speeddating_tip);

    }


    public void bind(AgoraDialog data) {
        if (data == null) {
            return;
        }
        // For source "fast", the caller's side is hidden but its views are still filled in below.
        // The callee's side on a live call is shown. Any other source hides the view and returns
        // without touching the contents.
        if (TextUtils.equals(data.getFr(), "fast") && data.isICall()) {
            setVisibility(View.GONE);
        } else if (TextUtils.equals(data.getFr(), "fast") && data.isCall()) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
            return;
        }

        User self = ApiLocator.getAccountApi().getCurrentUser();

        AgoraDialog.MatchingInfo matchingInfo = data.getMatching_info();

        // The account id decides the partner. If the current user is the receiver, the partner is
        // the sender. Otherwise, and also when the receiver is null, the partner is the receiver.
        if (data.getReceiver() != null
                && data.getReceiver().getId() == self.getId()) {
            partner = data.getSender();
        } else {
            partner = data.getReceiver();
        }

        // If the partner or the matching info is missing, the view keeps whatever it last showed,
        // although its visibility was already changed above.
        if (partner == null || matchingInfo == null) {
            return;
        }

        imageLoader.displayImageWithPlaceholder(partner.getAvatar_url(), leftAvatar,
                BaseUtil.getDefaultAvatar(partner.getSex()));

        imageLoader.displayImageWithPlaceholder(self.getAvatar_url(), rightAvatar,
                BaseUtil.getDefaultAvatar(self.getSex()));

        leftNickname.setText(partner.getNickname());
        rightNickname.setText(self.getNickname());

        // Loads the heart animation by asset name each time bind fills in a match.
        heartAnimation.loadSource("heart_speed_dating.svga");

        // The title only reflects whether the call is audio or video. The matching info supplies
        // the tip and match texts.
        titleText.setText(loadString(data.isAudio() ? R.string.audio_invite : R.string.video_invite));

        tipText.setText(matchingInfo.getContent());

        matchText.setText(matchingInfo.getMatching_text());
    }

    public final String loadString(int strId) {
        // Resolves the string from the view's context, so it follows that context's locale and
        // resources.
        return getContext().getString(strId);
    }

    public SpeedDatingListener callback = null;

    public void setCallBack(SpeedDatingListener callBack) {
        this.callback = callBack;
    }


    public interface SpeedDatingListener {
    }

}
