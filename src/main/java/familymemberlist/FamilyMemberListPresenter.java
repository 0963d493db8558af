package familymemberlist;

import app.bridge.ApiLocator;
import app.bridge.FamilyApi;
import app.facade.BaseRouterActivity;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 家族成员列表（type 1 成员，2 游客）：分页加载，族长/长老的管理操作与转让族长
 */
public class FamilyMemberListPresenter extends BasePresenter {
    public static final int TYPE_MEMBER = 1;
    public static final int TYPE_GUEST = 2;

    public FamilyMemberListView view;
    public FamilyApi model;
    public Family family;
    public int type = TYPE_MEMBER;
    public UserListP pageInfo = new UserListP();
    public final List<User> users = new ArrayList<>();

    public FamilyMemberListPresenter(FamilyMemberListView view) {
        this.view = view;
        this.model = ApiLocator.getFamilyApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public BaseRouterActivity getRouter() {
        return ApiLocator.getLocator();
    }

    public void loadParams(int type, Family family) {
        this.type = type;
        this.family = family;
    }

    public boolean isAttached() {
        return family != null;
    }

    public Family getFamily() {
        return family;
    }

    public UserListP getPageInfo() {
        return pageInfo;
    }

    public List<User> getUserList() {
        return users;
    }

    public User getUser(int position) {
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }

    public final String familyId() {
        return String.valueOf(family.getId());
    }

    public void loadData() {
        if (family == null) {
            return;
        }
        pageInfo.setUsers(null);
        load();
    }

    public void loadMore() {
        if (family == null || pageInfo.isLastPaged()) {
            view.refreshList(-1, users.isEmpty());
            return;
        }
        load();
    }

    public final void load() {
        if (type == TYPE_GUEST) {
            // 游客不在成员接口里
            users.clear();
            view.requestDataFinish();
            view.refreshList(-1, true);
            return;
        }
        // 首页请求（刷新）时清空列表；首次加载与可见刷新同时发出时不会叠加两页
        final boolean firstPage = pageInfo.getUsers() == null;
        model.loadFamilyUsers(familyId(), pageInfo, new RequestDataCallback<UserListP>(this) {
            @Override
            public void dataCallback(UserListP result) {
                view.requestDataFinish();
                if (checkProtocol(result, true)) {
                    if (result.isErrorNone()) {
                        if (firstPage) {
                            users.clear();
                        }
                        pageInfo = result;
                        if (result.getUsers() != null) {
                            users.addAll(result.getUsers());
                        }
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
                view.refreshList(-1, users.isEmpty());
            }
        });
    }

    public void forbidMember(final int position) {
        final User user = getUser(position);
        if (user == null) return;
        model.muteFamilyMember(family.getId(), user.getId(), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkProtocol(result, true)) {
                    view.showToast(result.getError_reason());
                    if (result.isErrorNone()) {
                        user.setForbidden(true);
                        view.refreshList(position, users.isEmpty());
                    }
                }
            }
        });
    }

    public void cancelForbidMember(final int position) {
        final User user = getUser(position);
        if (user == null) return;
        model.unmuteFamilyMember(family.getId(), user.getId(), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkProtocol(result, true)) {
                    view.showToast(result.getError_reason());
                    if (result.isErrorNone()) {
                        user.setForbidden(false);
                        view.refreshList(position, users.isEmpty());
                    }
                }
            }
        });
    }

    public void kickMember(final int position) {
        final User user = getUser(position);
        if (user == null) return;
        model.kickFamilyMember(family.getId(), user.getId(), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkProtocol(result, true)) {
                    view.showToast(result.getError_reason());
                    if (result.isErrorNone()) {
                        users.remove(user);
                        view.refreshList(-1, users.isEmpty());
                    }
                }
            }
        });
    }

    /**
     * 设/撤长老：status 1 设为长老，0 撤销
     */
    public void setManager(final int position, final int status) {
        final User user = getUser(position);
        if (user == null) return;
        model.setFamilyMemberRole(family.getId(), user.getId(), status, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkProtocol(result, true)) {
                    view.showToast(result.getError_reason());
                    if (result.isErrorNone()) {
                        user.setRole(status == 1 ? 2 : 3);
                        user.setRole_text(status == 1 ? "长老" : "成员");
                        view.refreshList(position, users.isEmpty());
                    }
                }
            }
        });
    }

    public void transferPatriarch(int position) {
        User user = getUser(position);
        if (user == null) return;
        model.transferFamilyOwner(familyId(), user.getId(), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkProtocol(result, true)) {
                    view.showToast(result.getError_reason());
                    if (result.isErrorNone()) {
                        view.onTransferComplete();
                    }
                }
            }
        });
    }
}
