/*
 * Holds the single image view with id `iv_image` from an inflated row, for adapters that show one
 * picture.
 */
package app.kiwi.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.kiwi.R;

public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_image);
        }
    }
