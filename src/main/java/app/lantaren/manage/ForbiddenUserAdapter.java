/*
 * RecyclerView adapter for the room management list. It holds no data of its own: item count,
 * items and the active tab all come from ForbiddenUserPresenter, so the presenter's tab type
 * decides what each row shows. Each row displays the user's profile, then fields specific to the
 * tab, plus an operation button that asks the presenter to remove that row's user.
 */
package app.lantaren.manage;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listener.ClickListener;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import com.app.model.protocol.bean.VoiceRoomForbiddenUser;
import com.app.util.BaseUtil;
import com.module.lantaren.R;

public class ForbiddenUserAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public ForbiddenUserPresenter presenter;

    public ForbiddenUserAdapter(ForbiddenUserPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_voice_room_manage;
    }

    @Override
    public int getItemCount() {
        return presenter.getItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Installs a vertical LinearLayoutManager whenever the adapter is attached, so the hosting
        // screen need not set one.
        recyclerView.setLayoutManager(new LinearLayoutManager(context,
                RecyclerView.VERTICAL, false));
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        VoiceRoomForbiddenUser user = presenter.getUser(position);
        // The presenter returns null for out-of-range positions, and the row is then left unbound.
        if (null == user) {
            return;
        }

        holder.setText(R.id.tv_name, user.getNickname());
        holder.loadImage(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setViewVisibleOrInvisible(R.id.iv_auth, user.isAuthIdCard());
        holder.setSelected(R.id.tv_age, user.isMan());
        holder.setText(R.id.tv_age, user.getAge());

        // The elder tab shows tag and age and hides the description; the banned tab shows the
        // HTML-formatted content and hides tag and age.
        if (TextUtils.equals(presenter.getTabType(), "patriarch_manage")) {
            holder.setViewVisibility(R.id.tv_desc, View.GONE);
            holder.setViewVisibility(R.id.tv_tag, View.VISIBLE);
            holder.setViewVisibility(R.id.tv_age, View.VISIBLE);
        } else if (TextUtils.equals(presenter.getTabType(), "banned_manage")) {
            holder.setViewVisibility(R.id.tv_desc, View.VISIBLE);
            holder.setText(R.id.tv_desc, Html.fromHtml(user.getContent()));
            holder.setViewVisibility(R.id.tv_tag, View.GONE);
            holder.setViewVisibility(R.id.tv_age, View.GONE);
        }

        holder.setClickListenerWithTag(R.id.tv_operation, operationClickListener, position);
    }

    public ClickListener operationClickListener = new ClickListener() {

        @Override
        public void onNormalClick(View v) {
            // Reads back the position that onBindItem stored on the button under its view id; it
            // is the position at bind time.
            int i = (int) v.getTag(v.getId());
            if (v.getId() == R.id.tv_operation) {
                presenter.removeUser(i);
            }
        }
    };

}
