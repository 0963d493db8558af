/*
 * Renders the presenter's tag items as rows, each showing the tag name and a check mark when
 * selected. The adapter keeps no data of its own and reads everything through TagEditPresenter,
 * while a row tap is handed back to the presenter's toggleTag.
 */
package app.editinfo.tag;

import android.view.View;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import listener.ClickListener;

import c.m.editinfo.R;

public class TagAdapter extends BaseRecyclerAdapter {

    public TagEditPresenter presenter;
    public TagAdapter(TagEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_edit_tag;
    }

    @Override
    public int getItemCount() {
        return presenter.getTagItems() == null ? 0 : presenter.getTagItems().size();
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        TagItem tagItem = presenter.getTagItem(position);
        holder.setText(R.id.tv_tag, tagItem.getName());
        holder.setSelected(R.id.tv_tag, tagItem.isSelected());
        holder.setViewVisibleOrInvisible(R.id.iv_check_tag, tagItem.isSelected());
        holder.itemView.setOnClickListener(new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                // Uses the position captured at bind time; the presenter enforces the selection
                // limit and reports back through onTagChanged.
                presenter.toggleTag(position);
            }
        });
    }
}
