/*
 * Binds a list of room modes into grid cells whose look depends on a type string. For "shop" each
 * cell shows a buy row with the price; for any other type it shows a check mark and selected state
 * instead. Each clickable view carries its position as a tag keyed by its own view id. The shared
 * click listener reads that tag back and sends preview, buy or select to a ModeActionListener. On
 * select it first marks that one mode as the only selected entry.
 */
package com.module.lantaren.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.braletia.shape.AnsenRelativeLayout;
import com.app.model.protocol.bean.RoomMode;
import com.app.util.DisplayHelper;
import com.module.lantaren.R;

import java.util.List;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import listener.ClickListener;

public class LantaRenModeAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public List<RoomMode> modes;
    public ModeActionListener listener;
    public Context mContext;
    /**
     * Compared with "shop" on every bind; null or any other value takes the selection branch.
     */
    public String type;

    public LantaRenModeAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_lantaren_room_mode_bg_kiwi;
    }

    @Override
    public int getItemCount() {
        if (modes == null) {
            return 0;
        }
        return modes.size();
    }

    public void setListener(ModeActionListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the given list reference rather than a copy and rebinds every item.
     */
    public void setModes(List<RoomMode> modes, String type) {
        this.modes = modes;
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        final RoomMode mode = modes.get(position);
        // A null entry returns before any view is touched, so that cell keeps whatever it last
        // showed.
        if (mode == null) {
            return;
        }
        // 页面尺寸动态设置根据屏幕
        ViewGroup.LayoutParams params = holder.findView(R.id.iv_mode_bg).getLayoutParams();
        // Two cells fit across the screen: half the real window width minus 15dp, e.g. 1080px at
        // density 3 gives 540 - 45 = 495px.
        params.width = DisplayHelper.getWindowRealWidth(mContext) / 2 - DisplayHelper.dp2px(15);
        params.height = DisplayHelper.dp2px(220);
        holder.findView(R.id.iv_mode_bg).setLayoutParams(params);
        AnsenRelativeLayout ansenLinearLayout = holder.findView(R.id.container);
        // Cleared first because a recycled cell may carry selection from another item, and the
        // shop branch never sets it.
        ansenLinearLayout.setSelected(false);
        if (TextUtils.equals("shop", type)) {//商城
            holder.setViewVisibility(R.id.ll_buy, View.VISIBLE);
            holder.setViewVisibility(R.id.iv_check, View.GONE);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(String.format("购买（价格：%d", mode.getPrice()));
            // Range 0 to 2 covers only the first two characters, the word before the price, making
            // them white and 15dp.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(15, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.tv_price, spannableStringBuilder);
        } else {
            holder.setViewVisibility(R.id.ll_buy, View.GONE);
            holder.setViewVisibleOrInvisible(R.id.iv_check, mode.isIs_selected());
            ansenLinearLayout.setSelected(mode.isIs_selected());
        }
        // Called after the selected state is final in both branches.
        ansenLinearLayout.resetBackground();
        holder.setTextOrHide(R.id.tv_title, mode.getTitle());
        holder.setTextOrHide(R.id.tv_expire, mode.getExpire_text());

        holder.loadImage(R.id.iv_mode_bg, mode.getPreview_image_url());
        // Each position is stored as a tag under the view's own id, which is the key the click
        // listener reads it back with.
        holder.setClickListenerWithTag(R.id.ll_buy, modeClickListener, position);
        holder.setClickListenerWithTag(R.id.iv_preview, modeClickListener, position);
        holder.setItemClickListener(modeClickListener, position);
    }

    public ClickListener modeClickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            int index = (int) view.getTag(view.getId());
            if (listener == null) return;
            RoomMode mode = modes.get(index);
            // 预览
            if (view.getId() == R.id.iv_preview) {
                listener.onPreview(mode);
            } else if (view.getId() == R.id.ll_buy) {
                listener.onBuy(mode);
            } else {
                // Clears every mode and then sets the clicked one, so at most one stays selected;
                // the views show the new flags only on their next bind.
                for (RoomMode rm : modes) {
                    rm.setIs_selected(false);
                }
                mode.setIs_selected(true);
                listener.onSelect(mode);
            }
        }
    };

    /**
     * One callback for each click target: the buy row, the preview image and the whole item.
     */
    public interface ModeActionListener {
        void onBuy(RoomMode roomMode);

        void onPreview(RoomMode roomMode);

        void onSelect(RoomMode roomMode);
    }

}
