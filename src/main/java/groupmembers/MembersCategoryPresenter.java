package groupmembers;

import app.bridge.ApiLocator;
import app.bridge.GroupChatApi;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 群里某个性别的成员：分页加载，勾选送礼对象（可全选）
 */
public class MembersCategoryPresenter extends BasePresenter {
    public CategoryListener view;
    public GroupChatApi model;
    public int groupId;
    public String sex = "";
    public UserListP listData = new UserListP();
    public final List<User> users = new ArrayList<>();
    public final List<String> selectedIds = new ArrayList<>();
    public boolean allSelected = false;

    public MembersCategoryPresenter(CategoryListener view) {
        this.view = view;
        this.model = ApiLocator.getGroupChatApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setGroupIdAndSex(int groupId, String sex) {
        this.groupId = groupId;
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    public UserListP getListData() {
        return listData;
    }

    public List<User> getUsers() {
        return users;
    }

    public User getUser(int position) {
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }

    public void loadFirstPage() {
        listData = new UserListP();
        load();
    }

    public void loadNextPage() {
        if (listData.isLastPaged()) {
            view.onDataChanged(users.isEmpty());
            return;
        }
        load();
    }

    public final void load() {
        final boolean firstPage = listData.getUsers() == null;
        model.addGroupMembers(String.valueOf(groupId), sex, listData, new RequestDataCallback<UserListP>(this) {
            @Override
            public void dataCallback(UserListP result) {
                if (checkProtocol(result, true)) {
                    if (result.isErrorNone()) {
                        if (firstPage) {
                            users.clear();
                        }
                        listData = result;
                        if (result.getUsers() != null) {
                            users.addAll(result.getUsers());
                            if (allSelected) {
                                selectAll();
                            }
                        } else {
                            listData.setUsers(new ArrayList<User>());
                        }
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
                view.onDataChanged(users.isEmpty());
            }
        });
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    public void selectAll() {
        selectedIds.clear();
        for (User user : users) {
            selectedIds.add(String.valueOf(user.getId()));
        }
    }

    public List<String> getSelectedIds() {
        return selectedIds;
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    public boolean isSelected(User user) {
        return selectedIds.contains(String.valueOf(user.getId()));
    }

    /**
     * 勾选/取消一个成员；取消时不再是全选
     */
    public void toggle(User user) {
        String id = String.valueOf(user.getId());
        if (selectedIds.contains(id)) {
            selectedIds.remove(id);
            if (allSelected) {
                allSelected = false;
                view.onSelectionCleared();
            }
        } else {
            selectedIds.add(id);
        }
        view.onSelectionChanged();
    }
}
