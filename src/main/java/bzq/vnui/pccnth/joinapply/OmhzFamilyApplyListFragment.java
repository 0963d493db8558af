/*
 * Shows a refreshable list of applications to join one family and lets the user agree to or ignore
 * them in bulk. The family id and tab type are kept both in fields and in the argument bundle, and
 * are read back from the bundle when the fields are empty. FamilyAuthPresenter does all loading:
 * loadData sets the search filter and then refreshes. Results come back through FamilyAuthView
 * callbacks such as setEmptyState and onListUpdated. The adapter is built on the same presenter,
 * and selection is cleared and toggled through the presenter, so the buttons act on the
 * presenter's state.
 */
package bzq.vnui.pccnth.joinapply;

import family.auth.FamilyAuthAdapter;
import family.auth.FamilyAuthPresenter;
import family.auth.FamilyAuthView;

import listener.ClickListener;

import app.image.BasePresenter2;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bzq.vnui.pccnth.R;

import com.braletia.shape.AnsenImageView;
import com.app.activity.BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 加入家族申请列表
 */
public class OmhzFamilyApplyListFragment extends BaseFragment implements FamilyAuthView {

    public RecyclerView recyclerView;
    public LinearLayout selectAllLayout;
    public AnsenImageView selectAllIcon;
    public TextView ignoreButton;
    public TextView agreeButton;

    public FamilyAuthPresenter presenter;
    public FamilyAuthAdapter adapter;
    public String familyId;
    public String tabType;

    /**
     * Leaves both fields null; onCreateContent then fills them from the arguments, if any were
     * set.
     */
    public OmhzFamilyApplyListFragment() {
    }

    /**
     * Also writes both values into the argument bundle, so they survive when Android recreates the
     * fragment through the no-argument constructor.
     */
    public OmhzFamilyApplyListFragment(String familyId, String tabType) {
        super();
        this.familyId = familyId;
        this.tabType = tabType;
        Bundle args = new Bundle();
        args.putString("family_id", familyId);
        args.putString("tab_type", tabType);
        setArguments(args);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // The bundle is read only when familyId is still null; tabType is restored together with
        // it.
        if (familyId == null && getArguments() != null) {
            familyId = getArguments().getString("family_id");
            tabType = getArguments().getString("tab_type");
        }
        setContentView(R.layout.fragment_family_apply_lber);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        selectAllLayout = (LinearLayout) findViewById(R.id.ll_select_all);
        selectAllIcon = (AnsenImageView) findViewById(R.id.iv_select_all);
        ignoreButton = (TextView) findViewById(R.id.tv_ignore);
        agreeButton = (TextView) findViewById(R.id.tv_agree);
    }

    @Override
    public BasePresenter2 getPresenter() {
        // The presenter is created lazily, so loadData can call this first and rely on a non-null
        // presenter.
        if (presenter == null) {
            presenter = new FamilyAuthPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        loadData();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Runs only on becoming visible after the presenter reports a completed load; the very
        // first load goes through onFirstLoad. It scrolls to the top only when the list has
        // entries, then resets selection and reloads.
        if (presenter != null && presenter.isLoaded() && isVisible) {
            if (recyclerView != null && adapter != null) {
                if (presenter.getUserList().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
            }
            onListUpdated();
            loadData();
        }
    }

    @Override
    public void setEmptyState(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        // Passes the presenter's last-page flag to the base class together with the empty-state
        // change.
        requestDataFinish(presenter.getFamilyData().isLastPaged());
        notifyDataSetChanged(adapter);
    }

    @Override
    public void onListUpdated() {
        // The icon and the presenter's selection are reset together, so the select-all toggle
        // starts from "off" on both sides.
        if (selectAllIcon != null) {
            selectAllIcon.setSelected(false);
        }
        presenter.clearSelection();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        presenter.refresh();
    }

    public final void loadData() {
        getPresenter();
        // setSearch must run before refresh, so the request uses this fragment's tab and family.
        presenter.setSearch(tabType, familyId);
        presenter.refresh();
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        agreeButton.setOnClickListener(clickListener);
        ignoreButton.setOnClickListener(clickListener);
        selectAllLayout.setOnClickListener(clickListener);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter reads from the presenter, so notifyDataSetChanged in setEmptyState redraws
        // from the presenter's current data.
        adapter = new FamilyAuthAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_agree) {
                // Agree sends status "1" to the presenter, and ignore sends "2".
                presenter.updateAuthStatus("1");
            } else if (id == R.id.tv_ignore) {
                presenter.updateAuthStatus("2");
            } else if (id == R.id.ll_select_all) {
                // Flips the icon locally and then toggles the presenter's selection. The two stay
                // in step because onListUpdated resets both to unselected.
                if (selectAllIcon.isSelected()) {
                    selectAllIcon.setSelected(false);
                } else {
                    selectAllIcon.setSelected(true);
                }
                presenter.toggleSelectAll();
            }
        }
    };

}
