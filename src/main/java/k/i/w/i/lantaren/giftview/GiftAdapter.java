/*
 * Renders a list of Gift items as grid or list cells, showing each gift's price or description,
 * corner tag, count badge, naming tag and selection background. getView binds each row through a
 * cached ViewHolder. A tap on a row goes to the OnGiftClickListener together with that row's
 * holder. The adapter shares one flag, autoSelectPending, across all rows: the first selected
 * ordinary gift that gets bound clicks itself once during getView. setListener should therefore
 * run before the list first lays out, or that automatic click reaches no one.
 */
package k.i.w.i.lantaren.giftview;

import app.image.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.gift.GiftPresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Gift;
import com.app.svga.SVGAImageView;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends BaseAdapter {
    /**
     * The caller's list is used as is, so changes to it appear on the next notifyDataSetChanged;
     * the constructor replaces null with an empty list so getCount and getItem never see null.
     */
    public List<Gift> gifts;
    public Context context;
    /**
     * Whatever its name suggests, this flag only switches ivVip between VISIBLE and INVISIBLE in
     * getView.
     */
    public boolean showNumber;
    public OnGiftClickListener listener;
    public ImageLoader imageLoader;
    /**
     * One-shot flag: getView clears it after auto-clicking the first selected gift that is neither
     * a red packet nor a lucky draw, so later rebinds of that row do not click again.
     */
    public boolean autoSelectPending = true;


    public GiftAdapter(Context context, List<Gift> gifts, boolean showNumber, GiftPresenter presenter, boolean addGift) {
        this.context = context;
        this.gifts = gifts;
        if (gifts == null) {
            this.gifts = new ArrayList<>();
        }

        this.showNumber = showNumber;
        imageLoader = new ImageLoader(-1);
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
        // The id is just the position, so ids follow list order rather than gift identity.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // A recycled convertView already carries its ViewHolder as a tag, so findViewById runs
        // only once per inflated row.
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.item_lantaren_gift_new, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Gift gift = gifts.get(position);

        // Red packets and lucky draws show their description and hide the diamond icon; other
        // gifts show the numeric price, e.g. a price of 99 becomes the text "99".
        if (gift.isRedPacket() || gift.isLuckDraw()) {
            viewHolder.ivDiamondTag.setVisibility(View.GONE);
            viewHolder.tvPrice.setText(gift.getDescription());
        } else {
            viewHolder.ivDiamondTag.setVisibility(View.VISIBLE);
            viewHolder.tvPrice.setText(gift.getPrice() + "");
        }

        // 显示VIP标签
        viewHolder.ivVip.setVisibility(showNumber ? View.VISIBLE : View.INVISIBLE);


        // item的右上角标签的真正URL

        if (TextUtils.isEmpty(gift.getTag_url())) {
            viewHolder.ivTag.setVisibility(View.INVISIBLE);
        } else {
            final ViewHolder tagHolder = viewHolder;
            // The tag bitmap loads asynchronously, and the callback sizes ivTag to the bitmap's
            // pixel width and height. A null bitmap leaves ivTag unchanged, yet the view is made
            // visible straight away.
            imageLoader.loadBitmap(gift.getTag_url(), new RequestDataCallback<Bitmap>() {
                @Override
                public void dataCallback(Bitmap bitmap) {
                    if (bitmap != null) {
                        ViewGroup.LayoutParams layoutParams = tagHolder.ivTag.getLayoutParams();
                        layoutParams.width = bitmap.getWidth();
                        layoutParams.height = bitmap.getHeight();
                        tagHolder.ivTag.setImageBitmap(bitmap);
                    }
                }
            });
            viewHolder.ivTag.setVisibility(View.VISIBLE);
        }
        imageLoader.displayImage(gift.getImage_url(), viewHolder.ivImage);
        viewHolder.getNameView().setText(gift.getName());

        // For example, a surplus of 3 shows "x3"; zero or a negative count uses GONE, so the badge
        // takes no layout space.
        if (gift.getSurplus_num() > 0) {
            viewHolder.getNumberView().setVisibility(View.VISIBLE);
            viewHolder.getNumberView().setText("x" + gift.getSurplus_num());
        } else {
            viewHolder.getNumberView().setVisibility(View.GONE);
        }

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse. Without a
        // background URL the default mipmap background is used, and a URL background replaces it
        // only once its bitmap arrives.
        Gift.CustomTagInfo custom_tag_info = gift.getCustom_tag_info();
        if (custom_tag_info != null) {
            viewHolder.tvNamingGift.setVisibility(View.VISIBLE);
            viewHolder.tvNamingGift.setText(custom_tag_info.getText());
            if (!TextUtils.isEmpty(custom_tag_info.getColor())) {
                viewHolder.tvNamingGift.setTextColor(
                        Color.parseColor(custom_tag_info.getColor()));
            } else {
                viewHolder.tvNamingGift.setTextColor(0xFFE3E5F2);
            }
            if (!TextUtils.isEmpty(custom_tag_info.getBg_url())) {
                final ViewHolder holderForBg = viewHolder;
                imageLoader.loadBitmap(custom_tag_info.getBg_url(),
                        new RequestDataCallback<Bitmap>() {
                            @Override
                            public void dataCallback(Bitmap bitmap) {
                                if (bitmap != null)
                                    holderForBg.tvNamingGift.setBackground(new BitmapDrawable(
                                            context.getResources(), bitmap));
                            }
                        });
            } else {
                viewHolder.tvNamingGift.setBackgroundResource(R.mipmap.bg_gift_customtag);
            }
        } else {
            viewHolder.tvNamingGift.setVisibility(View.INVISIBLE);
        }

        // The background is reset on every bind because recycled rows may still carry a previous
        // gift's selection highlight.
        if (gift.isSelect()) {
            viewHolder.getRootView().setBackgroundResource(R.mipmap.icon_gift_item_select_bg);
        } else {
            viewHolder.getRootView().setBackground(null);
        }
        // Capturing the holder hands the listener this row's current views, so it can, for
        // instance, swap giftSvg and ivImage.
        final ViewHolder clickHolder = viewHolder;
        viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onGiftClick(position, gift, clickHolder);
            }
        });
        // The auto-click calls the listener synchronously, and the flag is cleared even when no
        // listener is set. Only the else branch resets giftSvg and ivImage visibility, so after an
        // auto-click the listener controls them.
        if (gift.isSelect() && autoSelectPending && !gift.isRedPacket() && !gift.isLuckDraw()) {
            viewHolder.getRootView().performClick();
            autoSelectPending = false;
        } else {
            viewHolder.giftSvg.setVisibility(View.INVISIBLE);
            viewHolder.ivImage.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public interface OnGiftClickListener {
        public void onGiftClick(int index, Gift gift, ViewHolder holder);
    }


    /**
     * Holds the child views of one inflated row, looked up once in the constructor.
     */
    public class ViewHolder {
        public ImageView ivImage;
        public View rootView;
        public ImageView ivVip; // VIP标签
        public TextView tvName;
        public TextView tvNumber;
        public TextView tvPrice;
        public ImageView ivDiamondTag; // 礼物按钮钻石标签
        public ImageView ivTag; // 礼物图标的右上角标签
        public SVGAImageView giftSvg;
        public TextView tvNamingGift;

        public View getRootView() {
            return this.rootView;
        }

        public TextView getNumberView() {
            return this.tvNumber;
        }

        public ViewHolder(View convertView) {
            this.rootView = convertView.findViewById(R.id.rootview);
            ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
            ivVip = (ImageView) convertView.findViewById(R.id.iv_vip);
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            ivDiamondTag = (ImageView) convertView.findViewById(R.id.iv_diamond_tag);
            ivTag = (ImageView) convertView.findViewById(R.id.iv_tag);
            giftSvg = (SVGAImageView) convertView.findViewById(R.id.gift_svg);
            tvNamingGift = (TextView) convertView.findViewById(R.id.tv_naming_gift);
            tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
        }

        public TextView getNameView() {
            return tvName;
        }

    }

    /**
     * The listener is read at click time, so replacing it affects later taps on rows that are
     * already bound.
     */
    public void setListener(OnGiftClickListener listener) {
        this.listener = listener;
    }
}
