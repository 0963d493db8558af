package lookme;

import android.view.View;

import app.ui.adapter.BaseViewHolder;

import c.m.m.module.R;

import fanslist.VoiceUserAdapter;

/**
 * 谁看过我 列表适配器：点行/头像交给界面（能否查看由界面判断），点语音播放
 */
public class UserListAdapter extends VoiceUserAdapter<WhoLookMePresenter> {

    public UserListAdapter(WhoLookMePresenter presenter) {
        super(presenter);
    }

    @Override
    public void onViewHolderCreated(final BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        holder.setClickListener(R.id.iv_avatar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.view.onItemTap(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        presenter.view.onItemClick(position);
    }
}
