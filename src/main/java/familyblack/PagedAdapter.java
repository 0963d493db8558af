package familyblack;

import android.content.Context;
import android.view.View;

import app.bridge.ApiLocator;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import bzq.vnui.pccnth.R;

import com.app.model.protocol.bean.User;

import listener.ClickListener;

/**
 * 家族黑名单行：头像、昵称，“移出”按钮；点行看资料
 */
public class PagedAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public PagedPresenter presenter;

    public PagedAdapter(Context context, PagedPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_family_black;
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    public final ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            Object tag = v.getTag(v.getId());
            if (!(tag instanceof Integer)) {
                return;
            }
            int position = (Integer) tag;
            if (v.getId() == R.id.tv_remove) {
                presenter.removeBlack(position);
            } else {
                User user = presenter.getUser(position);
                if (user != null) {
                    ApiLocator.getLocator().openUserDetail(user.getId());
                }
            }
        }
    };

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        holder.loadImage(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.setClickListenerWithTag(R.id.tv_remove, clickListener, position);
        holder.setItemClickListener(clickListener, position);
    }
}
