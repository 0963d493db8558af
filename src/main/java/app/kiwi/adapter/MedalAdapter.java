/*
 * Shows a user's medals as a list of image cells, in the reverse of the order given. When a medal
 * has an SVGA animation URL it is played in the cell. Otherwise its static icon is loaded through
 * an `ImageLoader`, which uses the default avatar as its fallback image.
 */
package app.kiwi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import com.app.model.protocol.bean.Medals;
import com.app.svga.SVGAImageView;
import com.bravatro.kiwi.R;

import java.util.Collections;
import java.util.List;

public class MedalAdapter extends RecyclerView.Adapter<MedalAdapter.MedalViewHolder> {
    public Context context;
    public List<Medals> medals;
    public ImageLoader imageLoader;

    public MedalAdapter(Context context, List<Medals> medals) {
        this.context = context;
        this.medals = medals;
        // Reverses the caller's list in place, so the caller's list ends up reversed as well.
        Collections.reverse(medals);//反转
        imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    }

    @Override
    public int getItemCount() {
        return medals.size();
    }

    @Override
    public MedalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_medal_kiwi, null);
        return new MedalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MedalViewHolder holder, int position) {
        Medals medal = medals.get(position);

        if (medal == null) {
            return;
        }

        // An SVGA URL takes precedence; the static icon is used only when that URL is empty.
        if (TextUtils.isEmpty(medal.getSvga_url())) {
            imageLoader.displayImage(medal.getIcon_url(), holder.svgaImage);
        } else {
            holder.svgaImage.loadUrl(medal.getSvga_url());
        }
    }

    public class MedalViewHolder extends RecyclerView.ViewHolder {
        public SVGAImageView svgaImage;

        public MedalViewHolder(View view) {
            super(view);
            svgaImage = (SVGAImageView) view.findViewById(R.id.iv_image);
        }
    }
}
