package com.bravatro.giftview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.gift2.GiftPresenter;
import app.image.ImageLoader;

import com.app.model.protocol.bean.Gift;
import com.app.svga.SVGAImageView;
import com.y.c.m.giftview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物面板一页的礼物格子（每行 4 个）：图、名字、价格或背包数量，选中高亮
 */
public class FamilyRoomView extends BaseAdapter {
    public Context context;
    public List<Gift> gifts;
    public boolean vip;
    public boolean bag;
    public GiftPresenter presenter;
    public ImageLoader imageLoader;
    public OnGiftClickListener listener;

    public FamilyRoomView(Context context, List<Gift> gifts, boolean vip, GiftPresenter presenter, boolean bag) {
        this.context = context;
        this.gifts = gifts == null ? new ArrayList<Gift>() : gifts;
        this.vip = vip;
        this.presenter = presenter;
        this.bag = bag;
        imageLoader = new ImageLoader(-1);
    }

    public void setListener(OnGiftClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GiftHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_giftview_gift, parent, false);
            holder = new GiftHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GiftHolder) convertView.getTag();
        }
        final Gift gift = gifts.get(position);
        imageLoader.displayImage(gift.getImage_url(), holder.coverView);
        holder.nameView.setText(gift.getName());
        if (bag) {
            holder.priceView.setText("x" + gift.getNum());
        } else if (gift.isRedPacket() || gift.isLuckDraw()) {
            holder.priceView.setText(gift.getDescription());
        } else {
            holder.priceView.setText(String.valueOf(gift.getPrice()));
        }
        holder.vipView.setVisibility(vip ? View.VISIBLE : View.INVISIBLE);
        if (TextUtils.isEmpty(gift.getTag_url())) {
            holder.tagView.setVisibility(View.INVISIBLE);
        } else {
            holder.tagView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(gift.getTag_url(), holder.tagView);
        }
        holder.rootView.setSelected(gift.isSelect());
        if (!gift.isSelect()) {
            holder.svgaView.setVisibility(View.GONE);
            holder.coverView.setVisibility(View.VISIBLE);
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    holder.svgaView.setVisibility(View.VISIBLE);
                    listener.onGiftClick(position, gift, holder);
                }
            }
        });
        return convertView;
    }

    public interface OnGiftClickListener {
        void onGiftClick(int position, Gift gift, GiftHolder holder);
    }

    public static class GiftHolder {
        public View rootView;
        public ImageView coverView;
        public SVGAImageView svgaView;
        public ImageView vipView;
        public ImageView tagView;
        public TextView nameView;
        public TextView priceView;

        public GiftHolder(View view) {
            rootView = view.findViewById(R.id.rootview);
            coverView = (ImageView) view.findViewById(R.id.iv_image);
            svgaView = (SVGAImageView) view.findViewById(R.id.gift_svg);
            vipView = (ImageView) view.findViewById(R.id.iv_vip);
            tagView = (ImageView) view.findViewById(R.id.iv_tag);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            priceView = (TextView) view.findViewById(R.id.tv_price);
        }
    }
}
