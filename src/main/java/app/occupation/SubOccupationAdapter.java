/*
 * Lists the sub-jobs of the main occupation now selected in the shared presenter. Every row gets
 * the same fixed fill and has no selected state. A tap is sent to selectSubJob, which only
 * forwards the position to the listener.
 */
package app.occupation;

import android.view.View;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import listener.ClickListener;

import c.m.editinfo.R;

import com.braletia.shape.AnsenTextView;

public class SubOccupationAdapter extends BaseRecyclerAdapter {

    public OccupationPresenter presenter;

    public SubOccupationAdapter(OccupationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_edit_occupation;
    }

    @Override
    public int getItemCount() {
        // The count follows the presenter's current subJobs, which selectMainJob replaces, so it
        // changes once the list is refreshed.
        return presenter.getSubJobs()==null?0:presenter.getSubJobs().size();
    }

    @Override
    public void onBindItem(BaseViewHolder holder, final int position) {
        // Returns null for a position outside the current list, and that null goes on to setText.
        String job = presenter.getSubJob(position);
        holder.setText(R.id.tv_job, job);

        AnsenTextView tvJob = (AnsenTextView) holder.findTextView(R.id.tv_job);
        // Each row is given the same fill colour, since sub-jobs show no selection.
        tvJob.setSolidColor(0xfff5f6f9);
        tvJob.resetBackground();

        holder.itemView.setOnClickListener(new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                presenter.selectSubJob(position);
            }
        });
    }
}
