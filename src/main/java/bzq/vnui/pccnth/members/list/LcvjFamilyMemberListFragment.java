/*
 * Shows one paged list of family users, shared by the member tab (type 1) and guest tab (type 2);
 * the type and family reach the presenter through setParams. The presenter owns the loaded users,
 * paging state and family, while the fragment forwards first load, pull-to-refresh, load-more and
 * visibility changes to loadData or loadMore and redraws in refreshList. Tapping a user opens a
 * profile, asks to confirm a patriarch transfer, or shows a popup menu whose entries depend on the
 * viewer's and target's roles. selectedPosition carries the tapped row into the menu and confirm
 * dialog callbacks, which act on it later.
 */
package bzq.vnui.pccnth.members.list;

import familymemberlist.FamilyMemberListView;
import familymemberlist.FamilyMemberAdapter;
import familymemberlist.FamilyMemberListPresenter;

import app.dialog.ConfirmDialog;
import app.dialog.PopupMenuDialog;

import app.image.BasePresenter2;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bzq.vnui.pccnth.R;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import menu.DialogItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

// 家族成员列表
public class LcvjFamilyMemberListFragment extends BaseFragment implements FamilyMemberListView {

    public FamilyMemberListPresenter presenter;

    /**
     * 布局组件
     */
    public RecyclerView recyclerView;
    public FamilyMemberAdapter adapter;
    /**
     * -1 means no row tapped yet; it is set before any null check in onItemClick, so the listeners
     * only act if that row still resolves to a user.
     */
    public int selectedPosition = -1;
    public ConfirmDialog confirmDialog;

    @Override
    public void addViewAction() {
        super.addViewAction();
    }

    /**
     * Called by the host widget before this fragment is attached, so the presenter is created here
     * rather than waiting for the base class.
     */
    public void setParams(int type, Family family) {
        getPresenter();
        presenter.loadParams(type, family);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (null == presenter)
            presenter = new FamilyMemberListPresenter(this);
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_family_member_list);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        recyclerView.setItemAnimator(null);
        // A span count of 1 gives a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1f), 0, 0));
        // The adapter shares the presenter, which must already exist from setParams or
        // getPresenter.
        adapter = new FamilyMemberAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadData();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        showProgress();
        presenter.loadData();
    }

    @Override
    public void onItemClick(int position) {
        selectedPosition = position;
        User user = presenter.getUser(position);
        if (null == user)
            return;

        Family family = presenter.getFamily();
        if (null == family)
            return;


        // Tapping your own entry always opens your profile, whatever your role.
        if (presenter.getUser2().getId() == user.getId()) {
            presenter.getRouter().openUserInfo(presenter.getUser(position).getId());
            return;
        }

        // Viewers who are not managers get only the profile.
        if (!family.isManager()) {
            presenter.getRouter().openUserInfo(user.getId());
            return;
        }

        // 族长转让模式下，确认将族长身份转让给所选成员
        if (family.isPatriarch()) {
            // Only a patriarch whose family action is "transfer" gets the transfer confirmation,
            // tagged "transfer" for the dialog listener.
            if (!TextUtils.isEmpty(family.getAction())
                    && TextUtils.equals("transfer", family.getAction())) {
                showDialog("确定转让族长？", "确认将新族长身份让给\"<font color='#E33A3C'>" + user.getNickname() + "</font> \"？确定后你将失去族长身份", "transfer");
                return;
            }
        }

        // Profile comes first and cancel last; a patriarch can toggle elder status, and a
        // patriarch, or an elder acting on a non-patriarch, can toggle forbidding and kick. For
        // example, an elder tapping a forbidden ordinary member sees find_data, cancel_forbidden,
        // family_kickout, cancel.
        List<DialogItem> list = new ArrayList<>();
        list.add(new DialogItem(getString(R.string.find_data)));

        if (family.isPatriarch()) {
            if (!user.isElder()) {
                list.add(new DialogItem(getString(R.string.add_manger)));
            } else {
                list.add(new DialogItem(getString(R.string.permit_manger)));
            }
        }
        if (family.isPatriarch() || (family.isElder() && !user.isPatriarch())) {
            if (user.isForbidden()) {
                list.add(new DialogItem(getString(R.string.cancel_forbidden)));
            } else {
                list.add(new DialogItem(getString(R.string.forbidden)));
            }
            list.add(new DialogItem(getString(R.string.family_kickout)));
        }
        list.add(new DialogItem(getString(R.string.cancel)));
        PopupMenuDialog dialog = new PopupMenuDialog(activity, list);
        dialog.setListener(menuListener);
        dialog.show();
    }

    /**
     * 列表item操作监听
     */
    public PopupMenuDialog.PopupMenuListener menuListener = new PopupMenuDialog.PopupMenuListener() {
        @Override
        public void onItemClick(int position, DialogItem item) {
            // Entries are matched by comparing titles with the same string resources used to build
            // them; the cancel entry matches nothing and does nothing.
            if (selectedPosition == -1 || presenter.getUser(selectedPosition) == null)
                return;

            if (TextUtils.equals(item.getTitle(), getString(R.string.forbidden))) {
                presenter.forbidMember(selectedPosition);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.cancel_forbidden))) {
                presenter.cancelForbidMember(selectedPosition);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_kickout))) {
                // Kicking is not done directly but confirmed first, with tag "0".
                showDialog("", "您确定将<font color='#e33a3c'>" + presenter.getUser(selectedPosition).getNickname() + "</font>踢出家族吗？", "0");
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.permit_manger))) {
                // setManager receives 0 for the permit_manger entry and 1 for add_manger.
                presenter.setManager(selectedPosition, 0);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.add_manger))) {
                presenter.setManager(selectedPosition, 1);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.find_data))) {
                presenter.getRouter().openUserInfo(presenter.getUser(selectedPosition).getId());
            }
        }
    };

    @Override
    public void refreshList(int position, boolean isEmpty) {
        // Ends any pending refresh or load-more, telling the layout whether the last page was
        // reached.
        requestDataFinish(presenter.getPageInfo().isLastPaged());
        if (null != adapter) {
            // -1 redraws the whole list; any other value redraws only that row.
            if (position != -1) {
                adapter.notifyItemChanged(position);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        // The empty-state text shows exactly when the presenter reports an empty list.
        setVisibility(R.id.tv_empty, isEmpty);
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Each time the page becomes visible with an attached presenter, it scrolls back to the
        // top if there are rows and reloads from scratch.
        if (presenter != null && presenter.isAttached() && isVisible) {
            if (recyclerView != null && adapter != null) {
                if (presenter.getUserList().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
            }
            presenter.loadData();
        }
    }


    @Override
    public void onTransferComplete() {
        // The local family's role is set to 3 before the host activity closes; a failing finish is
        // ignored, and the integer 49 is then posted on the default EventBus.
        presenter.getFamily().setRole(3);
        try {
            getCurrentActivity().finish();
        } catch (Exception e) {
        }
        EventBus.getDefault().post(49);
    }

    /**
     * 弹窗
     */
    public final void showDialog(String title, String message, String from) {
        // An empty title selects the constructor without a title.
        if (TextUtils.isEmpty(title)) {
            confirmDialog = new ConfirmDialog(activity, message, from, dialogListener);
        } else {
            confirmDialog = new ConfirmDialog(activity, title, message, from, dialogListener);
        }
        confirmDialog.setMessage(message);
        // Overrides the cancel button text for every dialog shown here.
        confirmDialog.setCancelText("再想想");
        confirmDialog.show();
    }

    public ConfirmDialog.ConfirmListener dialogListener = new ConfirmDialog.ConfirmListener() {

        @Override
        public void onConfirm(String from, String content) {
            // The from tag chosen in showDialog picks the action, "0" kicks and "transfer" hands
            // over the patriarch role, each applied to selectedPosition.
            if (TextUtils.equals(from, "1")) {
                presenter.forbidMember(selectedPosition);
            } else if (TextUtils.equals(from, "0")) {
                presenter.kickMember(selectedPosition);
            } else if (TextUtils.equals(from, "transfer")) {
                // 弹窗让位族长
                presenter.transferPatriarch(selectedPosition);
            }

        }
    };
}
