package com.app.calldialog.view;

import listener.ClickListener;

import app.bridge.ApiLocator;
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
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;

/**
 * 通话界面顶部：对方头像昵称、价格、通话时长、提示、余额不足提醒与挂断按钮
 */
public class TopInfoView extends RelativeLayout {

    public ImageLoader imageLoader = null;
    public ImageView avatarView;
    public TextView nicknameText;
    public TextView priceText;
    public TextView timeText;
    public TextView tipText;
    public TextView rechargeText;
    public View closeView;
    public Recharge recharge;

    public TopInfoView(Context context) {
        this(context, null);
    }

    public TopInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_call_top_info, this, true);
        imageLoader = new ImageLoader(-1);
        avatarView = (ImageView) view.findViewById(R.id.iv_top_avatar);
        nicknameText = (TextView) view.findViewById(R.id.tv_top_nickname);
        priceText = (TextView) view.findViewById(R.id.tv_price);
        timeText = (TextView) view.findViewById(R.id.tv_call_time);
        tipText = (TextView) view.findViewById(R.id.tv_top_tip);
        rechargeText = (TextView) view.findViewById(R.id.tv_recharge_tip);
        closeView = view.findViewById(R.id.iv_call_close);
        closeView.setOnClickListener(clickListener);
        rechargeText.setOnClickListener(clickListener);
    }

    public void bind(AgoraDialog data) {
        if (data == null) {
            return;
        }
        User peer = data.isICall() ? data.getReceiver() : data.getSender();
        if (peer != null) {
            nicknameText.setText(peer.getNickname());
            imageLoader.displayImageWithPlaceholder(peer.getAvatar_url(), avatarView, BaseUtil.getDefaultAvatar(peer.getSex()));
        }
        // 接通后才有挂断按钮与通话时长，接通前由接听栏挂断
        boolean accepted = data.isAccept();
        closeView.setVisibility(accepted ? VISIBLE : GONE);
        timeText.setVisibility(accepted ? VISIBLE : GONE);
    }

    public void setPriceText(String text) {
        priceText.setText(text);
        priceText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setTimeText(String text) {
        timeText.setText(text);
    }

    public void setTipText(String text) {
        tipText.setText(text);
        tipText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * 余额即将不足：点提醒去充值
     */
    public void showRecharge(Recharge recharge) {
        this.recharge = recharge;
        rechargeText.setVisibility(recharge == null ? GONE : VISIBLE);
    }

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_call_close) {
                if (callback != null) {
                    callback.onCloseClick();
                }
            } else if (id == R.id.tv_recharge_tip) {
                ApiLocator.getLocator().onRecharge(recharge);
            }
        }
    };

    public TopInfoListener callback = null;

    public void setCallBack(TopInfoListener callBack) {
        this.callback = callBack;
    }

    public interface TopInfoListener {
        void onCloseClick();
    }
}
