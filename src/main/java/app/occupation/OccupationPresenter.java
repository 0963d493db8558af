/*
 * Holds the main occupations and the sub-job list of whichever main job is selected; both adapters
 * read from it. loadOptions must run first: it fills the list and pre-selects the first entry.
 * selectMainJob keeps one job flagged, swaps subJobs, then notifies the listener. Lookups by
 * position return null instead of throwing.
 */
package app.occupation;

import app.view.BaseView;
import app.bridge.ApiLocator;
import app.image.BasePresenter;

import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.UserOptionP.MainJob;
import com.app.util.MLog;

import java.util.List;

public class OccupationPresenter extends BasePresenter {

    public OccupationListener listener;
    public List<String> subJobs;
    public List<UserOptionP.MainJob> mainJobs;

    public OccupationPresenter(OccupationListener listener) {
        this.listener =listener;
        ApiLocator.getAccountApi();
    }

    @Override
    public BaseView getView() {
        return this.listener;
    }

    public void loadOptions(final UserOptionP optionP) {
        this.mainJobs = optionP.getOccupations();
        // With an empty or null occupation list this returns null, so nothing is selected and
        // subJobs keeps its old value.
        MainJob mainJob = getMainJob(0);
        if (mainJob!=null) {
            mainJob.setSelect(true);
            subJobs = mainJob.getJobs();
        }
    }

    public void selectMainJob(int position) {
        MainJob mainJob = getMainJob(position);
        if (mainJob == null) {
            return;
        }
        // Clearing every flag before setting one keeps a single selection; for example, tapping
        // row 2 after row 0 unflags row 0.
        for (MainJob job : this.mainJobs) {
            job.setSelect(false);
        }
        mainJob.setSelect(true);
        subJobs = mainJob.getJobs();
        // The listener hears which row was picked before the general update, with subJobs already
        // swapped.
        listener.onMainJobSelected(position);
        listener.onJobsUpdated();
    }

    /**
     * Sub-job choice stores no state here; it is only passed on.
     */
    public void selectSubJob(int position) {
        listener.onSubJobSelected(position);
    }

    public MainJob getMainJob(int position) {
        // Both a null list and a bad index, such as 5 in a 3-item list, are caught and logged, and
        // the method returns null.
        try {
            return this.mainJobs.get(position);
        } catch (Exception e) {
            MLog.e("devlog", e.getMessage());
            return null;
        }
    }

    public String getSubJob(int position) {
        try {
            return this.subJobs.get(position);
        } catch (Exception e) {
            MLog.e("devlog", e.getMessage());
            return null;
        }
    }

    public List<MainJob> getMainJobs() {
        return mainJobs;
    }

    public List<String> getSubJobs() {
        return subJobs;
    }
}
