/*
 * Lists up to six users that TodayFatePresenter holds, each with avatar, nickname, optional city
 * and a select mark that a tap toggles. Selection state lives on the User objects, so the adapter
 * only flips it and redraws the mark for that row.
 */
package app.kiwi.adapter;

import android.view.View;

import app.kiwi.presenter.TodayFatePresenter;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import listener.ClickListener;

import com.braletia.shape.AnsenImageView;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;

public class TodayFateAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public TodayFatePresenter presenter;

    public TodayFateAdapter(TodayFatePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_today_fate;
    }

    @Override
    public int getItemCount() {
        // Caps the rows at six, e.g. nine users show as six rows and three users as three.
        return presenter.getUsers().size() <= 6 ? presenter.getUsers().size() : 6;
    }

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            int position = (int) view.getTag(view.getId());
            // In select mode the last selected user cannot be cleared: tapping it while one or
            // none are selected shows the at-least-one message and keeps it selected.
            if (presenter.isSelectMode() && presenter.getUser(position).isSelect() && countSelected() <= 1) {
                presenter.showMessage("至少选择一个搭讪");
                return;
            }
            presenter.getUser(position).setSelect(!presenter.getUser(position).isSelect());
            // Refreshes only that row, with the mark's view id as payload.
            notifyItemChanged(position, R.id.iv_select);
        }
    };

    /**
     * 选中的人数（只算列出的前 6 个）
     */
    public int countSelected() {
        int count = 0;
        for (int i = 0; i < getItemCount(); i++) {
            User user = presenter.getUser(i);
            if (user != null && user.isSelect()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        AnsenImageView iv_select = (AnsenImageView) holder.findView(R.id.iv_select);
        iv_select.setSelected(user.isSelect());
        holder.loadImage(R.id.iv_avatar, user.getAvatar_url());
        holder.setText(R.id.tv_name, user.getNickname());
        holder.setTextOrHide(R.id.tv_city, user.getCity_name());
        holder.setItemClickListener(clickListener, position);
    }
}
