package com.module.lantaren.newviews;

import listener.ClickListener;

import adapter.OnlineAdapter;

import app.image.ImageLoader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.RoomRank;
import com.module.lantaren.R;

public class LantaRenTopView extends ConstraintLayout {

    public ImageLoader imageLoader;

    public AnsenImageView avatarView;
    public ImageView closeButton;
    public ConstraintLayout infoContainer;
    public RecyclerView onlineList;
    public TextView nicknameText;
    public TextView uidText;

    public OnlineAdapter onlineAdapter;



    public TopViewCallBack callBack;

    public interface TopViewCallBack {
        public void onCloseClick();

        public void onInfoClick();

        public void onOnlineListClick();
    }

    public LantaRenTopView(Context context) {
        this(context, null);
    }

    public LantaRenTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_lantaren_top_info, this, true);
        imageLoader = new ImageLoader(-1);

        avatarView = (AnsenImageView) findViewById(R.id.iv_avatar);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        infoContainer = (ConstraintLayout) findViewById(R.id.acl_info_container);
        onlineList = (RecyclerView) findViewById(R.id.recyclerView_online_list);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        uidText = (TextView) findViewById(R.id.tv_uid);

        onlineAdapter = new OnlineAdapter();
        onlineList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        onlineList.setAdapter(onlineAdapter);
        infoContainer.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    public void bindRoomInfo(FamilyVoiceRoomP room) {
        if (room == null) {
            setVisibility(GONE);
            return;
        }
        imageLoader.displayImage(room.getAvatar_url(), avatarView);
        nicknameText.setText(room.getTheme());
        uidText.setText(String.format("ID: %d",
                room.getFamily_id()));

    }

    public void bindRank(RoomRank rank) {
        if (onlineAdapter != null) {
            onlineAdapter.setRoomRank(rank);
            onlineAdapter.notifyDataSetChanged();
        }
    }


    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.acl_info_container) {
                if (callBack != null) {
                    callBack.onInfoClick();
                }
            } else if(v.getId() == R.id.iv_close){
                if (callBack != null) {
                    callBack.onCloseClick();
                }
            }
        }
    };


    public void setCallBack(TopViewCallBack callBack) {
        this.callBack = callBack;
        if (onlineAdapter != null) {
            onlineAdapter.setCallBack(callBack);
        }
    }
}
