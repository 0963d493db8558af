/*
 * Loads a family's member list page by page through FamilyApi, keeps the accumulated users, and
 * tracks which users are picked for an authorization update. setSearch must supply familyId and
 * keyword before refresh or loadMore send requests. Both methods share requestCallback, which
 * empties the list when a fresh load starts and appends each new page. updateAuthStatus sends the
 * selected ids with a status and swaps in the user objects the server returns. Selection changes
 * reach this class from the adapter through setUserSelected, and from toggleSelectAll.
 */
package family.auth;

import app.view.BaseView;

import android.os.Handler;
import android.text.TextUtils;

import bzq.vnui.pccnth.R;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

import app.bridge.ApiLocator;
import app.bridge.FamilyApi;
import app.image.BasePresenter;

public class FamilyAuthPresenter extends BasePresenter {

    public FamilyAuthView view;
    /**
     * Holds the last response; null members marks a fresh load, while its current page and
     * isLastPaged drive paging.
     */
    public Family familyData;
    public FamilyApi familyApi;
    public List<User> users;
    public String searchKeyword;
    public String familyId;
    public boolean selectAll = false;
    public List<User> selectedUsers = new ArrayList<>();

    public FamilyAuthPresenter(FamilyAuthView view) {
        this.view = view;
        familyApi = ApiLocator.getFamilyApi();
        familyData = new Family();
        users = new ArrayList<>();
    }


    public void loadMore() {
        // On the last page no request is sent, but the finish signal is still posted after 200 ms
        // so the loading indicator stops.
        if (familyData.isLastPaged()) {
            finishLoadingDelayed();
        } else {
            familyApi.updateFamily(familyId, searchKeyword, familyData, requestCallback);
        }
    }

    public void finishLoadingDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public void refresh() {
        // Clearing members makes the callback treat the next response as a first page and empty
        // the list.
        familyData.setMembers(null);
        familyApi.updateFamily(familyId, searchKeyword, familyData, requestCallback);
    }

    public RequestDataCallback requestCallback = new RequestDataCallback<Family>() {
        @Override
        public void dataCallback(Family object) {
            // Finish is signalled before any checks, so loading ends even when the response fails
            // or is dropped.
            view.requestDataFinish();
            if (checkProtocol(object, true)) {
                if (object.getError() == 0) {
                    if (familyData.getMembers() == null) {
                        users.clear();
                        view.onListUpdated();
                    }
                    // a page that is already loaded is not added again
                    if (familyData.getMembers() != null && object.getCurrent_page() == familyData.getCurrent_page()) {
                        return;
                    }
                    // The response replaces familyData, so its page number is what the next
                    // duplicate check and loadMore rely on.
                    familyData = object;
                    if (object.getMembers() != null) {
                        users.addAll(object.getMembers());
                    }

                    view.setEmptyState(users.isEmpty());
                } else {
                    view.showToast(object.getError_reason());
                }
            }

        }
    };

    public void setSearch(String searchKeyword, String familyId) {
        this.familyId = familyId;
        this.searchKeyword = searchKeyword;
    }

    /**
     * 已设过家族（加载过）
     */
    public boolean isLoaded() {
        return familyId != null;
    }

    public Family getFamilyData() {
        return familyData;
    }

    public User getUser(int position) {
        return users.get(position);
    }


    public void updateAuthStatus(String status) {
        // Ids are joined with a trailing comma: selected ids 12 and 34 give "12,34,". With nothing
        // selected the string stays empty, a toast is shown, and no request is sent.
        String user_ids = "";
        for (User user : selectedUsers) {
            user_ids += (user.getId() + ",");
        }
        if (TextUtils.isEmpty(user_ids)) {
            view.showToast(R.string.please_select_user);
            return;
        }
        MLog.i("zhangsan", "status: " + status);
        MLog.i("zhangsan", "user_ids: " + user_ids);
        familyApi.updateFamilyNotice(familyId, user_ids, status, new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family family) {
                if (checkProtocol(family, true)) {
                    if (family.isSuccess()) {
                        view.onListUpdated();
                        if (family.getMembers()!=null){
                            // Each local user whose id appears in the response is replaced in
                            // place by the returned object; users not in the response keep their
                            // position and object.
                            for (int position = 0; position <= users.size() - 1; position++) {
                                User user = users.get(position);
                                for (User user1 : family.getMembers()) {
                                    if (user.getId() == user1.getId()) {
                                        users.set(position, user1);
                                        break;
                                    }

                                }
                            }
                            view.setEmptyState(users.isEmpty());
                        }

                    }
                    // The server's message is toasted whenever the protocol check passes, whether
                    // or not the update succeeded.
                    view.showToast(family.getError_reason());
                }
            }
        });

    }

    @Override
    public BaseView getView() {
        return view;
    }


    public void setUserSelected(User user, boolean isSelect) {
        if (isSelect) {
            // No duplicate check here; toggleSelectAll and the adapter check isSelect before
            // calling, so each user is added once.
            selectedUsers.add(user);
        } else {
            try {
                selectedUsers.remove(user);
            } catch (Exception e) {
            }
        }

    }

    public void finishIfNoneSelected() {
        // Stays true unless some pending user is selected; with an empty list it stays true and
        // onListUpdated fires.
        boolean isAllFinish = true;
        for (User user : users) {
            if (user.getAuth_status() == 0) {
                if (user.isSelect()) {
                    isAllFinish = false;
                    break;
                }
            }
        }
        if (isAllFinish) {
            view.onListUpdated();
        }
    }

    /**
     * Only the list and the flag are reset; the isSelect flags on the users themselves are left
     * unchanged.
     */
    public void clearSelection() {
        selectedUsers.clear();
        selectAll = false;
    }


    public void toggleSelectAll() {
        // The first call selects every pending user not already selected, the next call deselects
        // them; users with any other status are left untouched.
        selectAll = !selectAll;
        for (User user : users) {
            if (user.getAuth_status() == 0) {
                if (selectAll) {
                    if (!user.isSelect()) {
                        user.setSelect(true);
                        setUserSelected(user, true);
                    }
                } else {
                    if (user.isSelect()) {
                        user.setSelect(false);
                        setUserSelected(user, false);
                    }
                }

            }
        }
        view.setEmptyState(users.isEmpty());
    }

    public List<User> getUserList() {
        return users;
    }
}
