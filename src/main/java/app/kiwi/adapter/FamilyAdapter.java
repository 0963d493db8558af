/*
 * Lists families as rows of avatar and name in a RecyclerView. The constructor turns a null list
 * into an empty one, so getItemCount and binding need no null check on the list itself. Views are
 * looked up once per holder and reused on every bind.
 */
package app.kiwi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import com.app.model.protocol.bean.Family;
import com.bravatro.kiwi.R;

import java.util.ArrayList;
import java.util.List;

public class FamilyAdapter extends RecyclerView.Adapter<FamilyAdapter.FamilyViewHolder> {

    public Context context;
    public List<Family> families;
    public ImageLoader imageLoader;

    public FamilyAdapter(Context context, List<Family> families) {
        this.context = context;
        this.families = families;
        if (this.families == null) {
            this.families = new ArrayList<>();
        }
        // The image loader is built with the default avatar resource and serves every row's
        // avatar.
        this.imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    }

    @Override
    public int getItemCount() {
        return families.size();
    }

    @Override
    public FamilyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's context and no parent view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_join_family_limit, null);
        return new FamilyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FamilyViewHolder holder, int position) {
        Family family = families.get(position);
        // Null entries in the list are skipped and bind nothing.
        if (family == null) {
            return;
        }
        imageLoader.displayImage(family.getAvatar_url(), holder.avatar);
        holder.name.setText(family.getName());
    }

    public class FamilyViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;
        public TextView name;

        /**
         * Finds the avatar and name views once, when the holder is created.
         */
        public FamilyViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
