/*
 * Draws the sign-in rows, one per SignIn the presenter holds, each with a name, a day label, an
 * icon and a container whose look depends on the entry's status. The adapter reads its count and
 * items from SignInPresenter. On every bind it restyles the shaped container, the state text and
 * the sign tag for the status of the entry the row now shows.
 */
package app.kiwi.adapter;

import android.graphics.Color;
import android.view.View;

import app.image.ImageLoader;
import app.kiwi.presenter.SignInPresenter;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import listener.ClickListener;

import com.braletia.shape.AnsenConstraintLayout;
import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.SignIn;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.R;

public class SignInAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public ImageLoader imageLoader;
    public SignInPresenter presenter;
    /**
     * Holds the container of the row bound most recently; it is overwritten on each bind.
     */
    public AnsenConstraintLayout container;

    public SignInAdapter(SignInPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_sign_in;
    }

    @Override
    public int getItemCount() {
        // Row count comes straight from the presenter, so it changes only when the presenter's
        // data does.
        return presenter.getCount();
    }

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            int position = (int) view.getTag(view.getId());
        }
    };

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        SignIn signIn = presenter.getSignIn(position);
        if (signIn == null) {
            return;
        }
        holder.setText(R.id.tv_name, signIn.getName());
        holder.setText(R.id.tv_state, signIn.getDay_text());
        // The shared clickListener reads the row position back from the clicked view's tag, keyed
        // by that view's id.
        holder.setItemClickListener(clickListener, position);
        container = (AnsenConstraintLayout) holder.findView(R.id.acl_container);
        AnsenTextView tv_state = (AnsenTextView) holder.findView(R.id.tv_state);
        // Status 1 shows the sign tag over a translucent dark fill with no stroke, plus the active
        // icon; status 2 gets a 2dp #FE7135 stroke on white with the state text selected and the
        // normal icon; any other status uses a flat #F2F2F2 fill and the normal icon.
        switch (signIn.getStatus()) {
            case 1:
                tv_state.setSelectedState(false, true);
                container.setStrokeColor(Color.parseColor("#00000000"));
                container.setStrokeWidth(0);
                container.setSolidColor(Color.parseColor("#30000000"));
                container.resetBackground();
                holder.setViewVisibleOrInvisible(R.id.iv_sign_tag, true);
                imageLoader.displayImage(signIn.getActive_icon(), holder.findImageView(R.id.iv_img));
                break;
            case 2:
                container.setStrokeColor(Color.parseColor("#FE7135"));
                container.setSolidColor(Color.parseColor("#ffffff"));
                container.setStrokeWidth(DisplayHelper.dp2px(2));
                container.resetBackground();
                holder.setViewVisibleOrInvisible(R.id.iv_sign_tag, false);
                tv_state.setSelectedState(true, true);
                imageLoader.displayImage(signIn.getIcon(), holder.findImageView(R.id.iv_img));
                break;
            default:
                tv_state.setSelectedState(false, true);
                container.setStrokeWidth(0);
                container.setSolidColor(Color.parseColor("#F2F2F2"));
                container.resetBackground();
                holder.setViewVisibleOrInvisible(R.id.iv_sign_tag, false);
                imageLoader.displayImage(signIn.getIcon(), holder.findImageView(R.id.iv_img));
                break;
        }
        container.resetBackground();
    }
}
