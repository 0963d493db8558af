/*
 * One tab of group members filtered by sex, with paging and multi-selection. newInstance packs the
 * group id and sex into the arguments, and onAfterCreate hands them to the presenter and loads
 * page one. The presenter owns the selection and calls back through onDataChanged,
 * onSelectionChanged and onSelectionCleared; the last two are passed on to the
 * MembersWidgetListener set with setListener.
 */
package osb.yzxo.pnckmh.members;

import app.image.BasePresenter2;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import groupmembers.CategoryListener;
import groupmembers.MembersAdapter;
import groupmembers.MembersCategoryPresenter;
import groupmembers.MembersWidgetListener;

import java.util.List;

import osb.yzxo.pnckmh.R;

public class UuhgGroupMembersCategoryFragment extends BaseFragment implements CategoryListener {

    public MembersAdapter adapter;

    public MembersCategoryPresenter presenter;
    public RecyclerView recyclerView;
    public MembersWidgetListener listener;

    /**
     * Sex is kept as a string; the members widget passes "0" and "1".
     */
    public static UuhgGroupMembersCategoryFragment newInstance(int id,String sex) {
        final Bundle args = new Bundle();
        args.putInt("group_id", id);
        args.putString("sex", sex);
        final UuhgGroupMembersCategoryFragment fragment = new UuhgGroupMembersCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new MembersCategoryPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        Bundle args = getArguments();
        int groupId = args.getInt("group_id");
        String sex = args.getString("sex");
        presenter.setGroupIdAndSex(groupId, sex);
        presenter.loadFirstPage();
    }

    public final void loadData(){
        if (presenter == null) getPresenter();
            // Runs on every call, not only when the presenter was missing, so each call reloads
            // page one.
            presenter.loadFirstPage();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_members_category_scxn);
        // The layout is set before the base class runs, and the adapter is built over presenter,
        // so the presenter must already exist here.
        super.onCreateContent(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new MembersAdapter(presenter));
        // 刷新控件.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        setShowAd(false);
    }


    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        loadData();


    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Reloads page one each time the tab becomes visible, on top of the loads in onAfterCreate
        // and onFirstLoad.
        if(isVisible){
            loadData();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadFirstPage();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadNextPage();
    }

    @Override
    public void onDataChanged(boolean refresh) {

        requestDataFinish(presenter.getListData().isLastPaged());
        setVisibility(R.id.tv_empty, refresh);
        adapter.notifyDataSetChanged();
    }

    /**
     * Switches the adapter's selectable mode and redraws every row; the widget calls it to show or
     * hide selection together with the gift bar.
     */
    public void setAllSelected(boolean select) {
        adapter.setSelectable(select);
        adapter.notifyDataSetChanged();
    }


    public void toggleSelectAll() {
        // Clears or fills the selection, then negates the presenter's all-selected flag as read
        // after that change, e.g. when true the ids are cleared and the flag is set false.
        if(presenter.isAllSelected()){
            //是全选-> 取消
            presenter.getSelectedIds().clear();
        }else{
            //非全选->全选
            presenter.selectAll();
        }
        presenter.setAllSelected(!presenter.isAllSelected());
        adapter.notifyDataSetChanged();
    }

    public List<String> getSelectedIds() {
        return presenter.getSelectedIds();
    }

    @Override
    public void onSelectionChanged() {
        // listener is used without a null check, so setListener must be called before any
        // selection changes.
        listener.updateGiftCount();
    }

    @Override
    public void onSelectionCleared() {
        listener.clearSelectAll();
    }

    public UuhgGroupMembersCategoryFragment setListener(MembersWidgetListener listener) {
        this.listener = listener;
        // Returns this so newInstance(...).setListener(...) can be chained.
        return this;
    }

    public String getSex() {
        // Creates the presenter if needed so the widget can query a tab before it is created; the
        // group id and sex are only set in onAfterCreate.
        if (presenter == null) getPresenter();
        return presenter.getSex();
    }

    public int getSelectedCount() {
        if (presenter == null) getPresenter();
        return presenter.getSelectedCount();
    }

    public boolean isAllSelected() {
        if (presenter == null) getPresenter();
        return presenter.isAllSelected();
    }
}
