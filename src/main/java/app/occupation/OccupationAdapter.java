/*
 * Shows every main occupation held by the shared presenter as one row, with its title and its
 * selected state. A tap on a row goes back to the presenter's selectMainJob, which moves the
 * selection flag and tells the listener. This adapter keeps no state of its own: the row count,
 * titles and flags are all read from the presenter each time a row is bound.
 */
package app.occupation;

import android.view.View;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import listener.ClickListener;

import c.m.editinfo.R;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.UserOptionP;

public class OccupationAdapter extends BaseRecyclerAdapter {

    public OccupationPresenter presenter;

    public OccupationAdapter(OccupationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_edit_occupation;
    }

    @Override
    public int getItemCount() {
        // Before loadOptions has filled the list, getMainJobs is null and the list shows zero rows
        // instead of throwing.
        return presenter.getMainJobs()==null?0:presenter.getMainJobs().size();
    }

    @Override
    public void onBindItem(BaseViewHolder holder, final int position) {
        final UserOptionP.MainJob mainJob = presenter.getMainJob(position);
        holder.setText(R.id.tv_job, mainJob.getJob_title());

        final AnsenTextView tvJob = (AnsenTextView) holder.findTextView(R.id.tv_job);
        // The selected flag comes from the model, which selectMainJob keeps at one flagged job, so
        // a recycled view never keeps an old highlight.
        tvJob.setSelected(mainJob.isSelect());
        tvJob.resetBackground();

        holder.itemView.setOnClickListener(new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                // The position captured at bind time is used, so the click only lands on the right
                // job if the list is rebound after changes.
                presenter.selectMainJob(position);
            }
        });
    }
}
