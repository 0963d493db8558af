package app.occupation;

import app.base.BaseView;

public interface OccupationListener extends BaseView {
    void onMainJobSelected(int position);

    void onSubJobSelected(int position);

    void onJobsUpdated();
}
