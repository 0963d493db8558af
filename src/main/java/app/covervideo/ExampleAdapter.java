/*
 * Recycler adapter that draws the presenter's example list: the item count and each row's data
 * come from VideoCoverPresenter, and tapping a row's content area reports its position back to the
 * presenter, which forwards it to the view.
 */
package app.covervideo;

import android.view.View;

import c.m.covervideo.R;

import com.app.model.protocol.bean.VideoExample;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

public class ExampleAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public VideoCoverPresenter presenter;

    public ExampleAdapter(VideoCoverPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmm_item_examples;
    }

    @Override
    public int getItemCount() {
        // Reads the live list on each call, so a reload in the presenter changes the count.
        return presenter.getExamples().size();
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        VideoExample item = presenter.getExample(position);
        holder.loadImage(R.id.iv_example, item.getPreview_image_url(), R.mipmap.icon_home_default);
        holder.setText(R.id.tv_example, item.getTitle());
        holder.setClickListener(R.id.fl_content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.selectExample(position);
            }
        });
    }
}
