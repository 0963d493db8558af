/*
 * Callbacks the presenter fires after an occupation selection changes.
 */
package app.occupation;

import app.view.BaseView;

public interface OccupationListener extends BaseView {
    void onMainJobSelected(int position);

    void onSubJobSelected(int position);

    void onJobsUpdated();
}
