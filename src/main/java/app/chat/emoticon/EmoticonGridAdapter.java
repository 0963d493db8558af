/*
 * Fills a grid with local emoticons plus one trailing delete cell. With 20 emoticons the count is
 * 21. Positions 0–19 show bitmaps that EmoticonUtil builds from each entry's file name, and
 * position 20 shows the delete icon. Cells reuse an EmoticonViewHolder stored in the view's tag.
 */
package app.chat.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braletia.chatinput.R;
import com.app.model.protocol.bean.Emoticon;
import com.app.util.EmoticonUtil;

import java.util.List;

public class EmoticonGridAdapter extends BaseAdapter {

    public Context context;
    /**
     * Must not be null, since getCount calls size on it directly.
     */
    public List<Emoticon> emoticons;

    public EmoticonGridAdapter(Context context, List<Emoticon> emoticons) {
        super();
        this.context = context;
        this.emoticons = emoticons;
    }

    // One extra cell at the end holds the delete button
    @Override
    public int getCount() {
        return emoticons.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Valid only for emoticon positions; the delete cell has no entry in the list.
        return emoticons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmoticonViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_emoticon, null);
            viewHolder = new EmoticonViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EmoticonViewHolder) convertView.getTag();
        }

        // A position equal to the list size is the extra trailing cell.
        if (position == emoticons.size()) {
            EmoticonViewHolder.getImage(viewHolder).
                    setImageResource(R.mipmap.icon_emoticon_delete);
        } else {
            Emoticon expression = emoticons.get(position);
            // A null entry or an empty file name leaves the image unchanged, so a recycled cell
            // keeps its previous picture.
            if (expression != null) {
                String file = expression.getFile();
                if (!TextUtils.isEmpty(file)) {
                    // The bitmap is fetched again each time the cell is bound.
                    Bitmap bitmap = EmoticonUtil.getBitmapByFile(context, file);
                    EmoticonViewHolder.getImage(viewHolder).setImageBitmap(bitmap);
                }
            }
        }
        return convertView;
    }

    public static class EmoticonViewHolder{
        public ImageView image;
        public EmoticonViewHolder(View parent){
            this.image = (ImageView) parent.findViewById(R.id.image);
        }

        public static ImageView getImage(EmoticonViewHolder presenter) {
            return presenter.image;
        }
    }
}
