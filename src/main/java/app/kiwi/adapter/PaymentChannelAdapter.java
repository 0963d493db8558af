/*
 * Lists payment channels with an icon, a name, a selected state and an optional bonus label.
 * Selection is stored on the PaymentChannel objects themselves, in the list given to the
 * constructor. A tap reads the item's position, marks that channel through selectChannel, redraws,
 * and then notifies the listener. getSelectedChannel later scans the same flags to find the chosen
 * channel.
 */
package app.kiwi.adapter;

import android.text.TextUtils;
import android.view.View;

import app.image.ImageLoader;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import listener.ClickListener;

import com.app.model.protocol.bean.PaymentChannel;
import com.bravatro.kiwi.R;

import java.util.List;

public class PaymentChannelAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public List<PaymentChannel> channels;
    public OnChannelSelectedListener listener;

    public ImageLoader imageLoader;

    public PaymentChannelAdapter(List<PaymentChannel> channels) {
        this.channels = channels;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_payment_channel;
    }

    @Override
    public int getItemCount() {
        // channels must be non-null, because the constructor accepts it unchecked and this call
        // would then throw.
        return channels.size();
    }

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            // Reads the position stored for this item at bind time as the view's tag under its own
            // id.
            int position = (int) view.getTag(view.getId());
            // Selection is updated before the callback, so a listener calling getSelectedChannel
            // sees the new choice.
            selectChannel(position);
            if (listener != null) {
                listener.onChannelSelected();
            }
        }
    };

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        PaymentChannel paymentChannel = channels.get(position);
        imageLoader.displayImage(paymentChannel.getIcon_url(), holder.findImageView(R.id.iv_icon));
        // Only a channel for which isWeixin is true gets the weixin background. Every other
        // channel uses the alipay selector.
        holder.setBackgroundRes(R.id.ll_item, paymentChannel.isWeixin() ? R.drawable.selector_paychannel_weixin : R.drawable.selector_paychannel_alipay);
        holder.setSelected(R.id.ll_item, paymentChannel.isIs_selected());
        holder.setText(R.id.tv_name, paymentChannel.getName());
        holder.setTextOrHide(R.id.tv_diamond_top, getBonusText(paymentChannel));
        // With no bonus, the text is hidden and the icon becomes invisible, so the icon still
        // keeps its space.
        holder.setViewVisibleOrInvisible(R.id.iv_diamond_top, !TextUtils.isEmpty(getBonusText(paymentChannel)));
        holder.setItemClickListener(clickListener, position);
    }

    public final void selectChannel(int position) {
        // Tapping the channel that is already selected returns early, so no flags change and
        // nothing is redrawn.
        if (channels.get(position).isIs_selected()) {
            return;
        }
        // Setting every other flag to false keeps the tapped channel as the only one selected.
        for (int i = 0; i < channels.size(); i++) {
            if (i == position) {
                channels.get(i).setIs_selected(true);
            } else {
                channels.get(i).setIs_selected(false);
            }
        }
        notifyDataSetChanged();
    }

    public final String getBonusText(PaymentChannel channel) {
        if (channel == null) {
            return "";
        }
        String give_diamond_amount = channel.getGive_diamond_amount();//赠送钻石数量
        // A value of "0" or "-5" gives an empty label, and "20" gives "送20". Text that is not an
        // integer makes parseInt throw NumberFormatException.
        if (TextUtils.isEmpty(give_diamond_amount) || Integer.parseInt(give_diamond_amount) <= 0) {
            return "";
        }
        return "送" + channel.getGive_diamond_amount();
    }

    public void setListener(OnChannelSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnChannelSelectedListener {
        void onChannelSelected();
    }

    /**
     * Returns the first channel whose flag is set, or null when none is selected.
     */
    public PaymentChannel getSelectedChannel() {
        for (int i=0; i<channels.size(); i++) {
            if (channels.get(i).isIs_selected()) {
                return channels.get(i);
            }
        }
        return null;
    }
}
