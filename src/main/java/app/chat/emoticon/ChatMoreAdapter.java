/*
 * Supplies the cells of a grid or list of ExtensionItem entries. Each cell shows the item's icon
 * and text when their resource ids are nonzero, plus a marker dot. Views are reused through a
 * ChatMoreViewHolder kept in each view's tag. The dot shows only for the item keyed "love_flower"
 * while the stored love_flower_click flag is false. Tapping a cell's root view hands that item's
 * key to the ChatMoreListener, if one is set.
 */
package app.chat.emoticon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.chatinput.R;
import com.app.util.SPManager;

import java.util.List;

import extension.ExtensionItem;
import android.text.TextUtils;

public class ChatMoreAdapter extends BaseAdapter {

    /**
     * Held by reference; getCount treats a null list as empty.
     */
    public List<ExtensionItem> items;

    public ChatMoreListener listener;

    public LayoutInflater inflater;

    public ChatMoreAdapter(Context context,List<ExtensionItem> items){
        this.items=items;
        this.inflater=LayoutInflater.from(context);
    }

    /**
     * Only the item's key reaches the listener, and with no listener set the tap is dropped.
     */
    private void onItemClicked(ExtensionItem item,View v){
        if(listener!=null){
            listener.onItemSelected(item.getKey());
        }
    }

    public void setListener(ChatMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items==null?0:items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMoreViewHolder viewHolder = null;
        // A new view gets its holder stored as the tag; a recycled view reads that holder back and
        // skips the findViewById lookups.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.item_chat_input_more, null);
            viewHolder = new ChatMoreViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ChatMoreViewHolder) convertView.getTag();
        }
        ExtensionItem item = items.get(position);

        // A zero id leaves the ImageView untouched, so a recycled cell keeps whatever it showed
        // before; the text below follows the same rule.
        if(item.getIconResId()!=0){
            ChatMoreViewHolder.getIcon(viewHolder).setImageResource(item.getIconResId());
        }

        if(item.getTextResId()!=0){
            ChatMoreViewHolder.getContentView(viewHolder).setText(item.getTextResId());
        }

        // The flag is read only when the key matches, because && stops early. INVISIBLE keeps the
        // dot's space in the layout so cells stay aligned.
        if (TextUtils.equals(item.getKey(), "love_flower") && !isLoveFlowerClicked()) {
            ChatMoreViewHolder.getPointView(viewHolder).setVisibility(View.VISIBLE);
        } else {
            ChatMoreViewHolder.getPointView(viewHolder).setVisibility(View.INVISIBLE);
        }

        // The listener is set again on every bind so that it captures this position's item and not
        // the one the recycled view held before.
        ChatMoreViewHolder.getRootView(viewHolder).setOnClickListener((v)->{
            onItemClicked(item,v);
        });

        return convertView;
    }

    /**
     * Looks up the four child views once per inflated cell, and the static getters read them back.
     */
    public static class ChatMoreViewHolder{
        public ImageView icon;
        public ViewGroup rootView;
        public TextView contentView;
        public View pointView;
        public ChatMoreViewHolder(View parent){
            this.icon = (ImageView) parent.findViewById(R.id.iv_image);
            this.rootView = (ViewGroup) parent.findViewById(R.id.root_view);
            this.contentView = (TextView) parent.findViewById(R.id.tv_content);
            this.pointView = parent.findViewById(R.id.av_point);
        }

        public static ImageView getIcon(ChatMoreViewHolder presenter) {
            return presenter.icon;
        }

        public static ViewGroup getRootView(ChatMoreViewHolder presenter) {
            return presenter.rootView;
        }

        public static View getPointView(ChatMoreViewHolder presenter) {
            return presenter.pointView;
        }

        public static TextView getContentView(ChatMoreViewHolder presenter) {
            return presenter.contentView;
        }
    }

    /**
     * Reads the flag from SPManager's shared instance on each call, defaulting to false, so the
     * dot shows until the flag is stored as true.
     */
    public boolean isLoveFlowerClicked() {
        return SPManager.getInstance().getBoolean("love_flower_click", false);
    }

    public ChatMoreListener getListener() {
        return listener;
    }

    public interface ChatMoreListener{
        void onItemSelected(String key);
    }
}
