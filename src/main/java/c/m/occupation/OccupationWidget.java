package c.m.occupation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.UserOptionP;
import com.bravatro.assemble.R;

import app.image.BasePresenter2;
import app.occupation.OccupationAdapter;
import app.occupation.OccupationListener;
import app.occupation.OccupationPresenter;
import app.occupation.SubOccupationAdapter;
import c.m.editinfo.CMMEditInfoWidget;

/**
 * 选择职业：左边行业，右边具体职业；选中后带回 occupation
 */
public class OccupationWidget extends BaseWidget implements OccupationListener {
    public OccupationPresenter presenter;
    public OccupationAdapter mainAdapter;
    public SubOccupationAdapter subAdapter;

    public OccupationWidget(Context context) {
        super(context);
    }

    public OccupationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OccupationWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new OccupationPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_occupation);
        UserOptionP options = presenter.getNavigator().readStoredValue(CMMEditInfoWidget.KEY_OPTIONS, false);
        if (options != null && options.getOccupations() != null) {
            presenter.loadOptions(options);
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        RecyclerView mainList = (RecyclerView) findViewById(R.id.rv_main_jobs);
        RecyclerView subList = (RecyclerView) findViewById(R.id.rv_sub_jobs);
        mainAdapter = new OccupationAdapter(presenter);
        subAdapter = new SubOccupationAdapter(presenter);
        mainList.setLayoutManager(new LinearLayoutManager(getContext()));
        subList.setLayoutManager(new LinearLayoutManager(getContext()));
        mainList.setAdapter(mainAdapter);
        subList.setAdapter(subAdapter);
    }

    @Override
    public void onMainJobSelected(int position) {
        mainAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSubJobSelected(int position) {
        String job = presenter.getSubJob(position);
        if (job == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("occupation", job);
        getActivity().setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onJobsUpdated() {
        subAdapter.notifyDataSetChanged();
    }
}
