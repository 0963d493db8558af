/*
 * Feeds a grid of emoticon images, with one cell per entry in the given list plus a final delete
 * icon cell. getView reuses recycled cells through a ViewHolder stored in the view's tag, and
 * draws each emoticon from its file name through EmoticonUtil.
 */
package app.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braletia.chatinputau.R;
import com.app.model.protocol.bean.Emoticon;
import com.app.util.EmoticonUtil;

import java.util.List;

/**
 * 表情适配器
 */

public class EmoticonAdapter extends BaseAdapter {
    public List<Emoticon> emoticons;
    public Context context;

    public EmoticonAdapter(Context context, List<Emoticon> list) {
        this.context = context;
        emoticons = list;
    }

    @Override
    public int getCount() {
        // The extra cell is the delete icon at position emoticons.size(); e.g. 20 emoticons give
        // 21 cells.
        return emoticons.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return emoticons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated only when none is recycled; the holder cached in the tag spares
        // repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_emoticon, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position == emoticons.size()) {
            holder.imageView.setImageResource(R.mipmap.icon_emoticon_delete);
        } else {
            Emoticon emoticon = emoticons.get(position);
            // A null entry or one with an empty file leaves the image as the reused cell already
            // had it.
            if (emoticon != null && !TextUtils.isEmpty(emoticon.getFile())) {
                Bitmap bitmap = EmoticonUtil.getBitmapByFile(context, emoticon.getFile());
                holder.imageView.setImageBitmap(bitmap);
            }
        }

        return convertView;
    }

    public class ViewHolder {
        public ImageView imageView;

        public ViewHolder(View itemView) {
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
