/*
 * Loads and edits one of two user lists for a voice room, chosen by tabType: the elder list for
 * "patriarch_manage" and the banned list for "banned_manage". setIds() and setTabType() must be
 * called before loading, because a zero lantaRenId makes the loads log and return. Elder data
 * arrives whole through elderCallback. Banned data is paged through bannedCallback, which keeps
 * the last response as the cursor for the next request. removeUser() sends the matching server
 * change and, on success, drops the row and reports emptiness to the view.
 */
package app.lantaren.manage;

import app.view.BaseView;

import android.text.TextUtils;

import app.bridge.ApiLocator;
import app.bridge.FamilyApi;
import app.bridge.LantaRenApi;
import app.image.BasePresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.VoiceRoomForbiddenUserP;
import com.app.model.protocol.bean.CoreUser;
import com.app.model.protocol.bean.VoiceRoomForbiddenUser;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class ForbiddenUserPresenter extends BasePresenter {

    public int lantaRenId;
    public int familyId;
    public String tabType;
    public ForbiddenUserView view;

    public LantaRenApi userRepo;
    public FamilyApi familyRepo;
    public VoiceRoomForbiddenUserP elderResponse;
    /**
     * Holds both the last banned page and the paging state passed back into requestForbidUser; it
     * starts as an empty response so the first request has something to pass.
     */
    public VoiceRoomForbiddenUserP forbiddenResponse = new VoiceRoomForbiddenUserP();
    public List<VoiceRoomForbiddenUser> elderUsers = new ArrayList<>();
    public List<VoiceRoomForbiddenUser> forbiddenUsers = new ArrayList<>();

    public ForbiddenUserPresenter(ForbiddenUserView view) {
        new VoiceRoomForbiddenUserP();
        userRepo = ApiLocator.getProfileApi();
        familyRepo = ApiLocator.getFamilyApi();
        this.view = view;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public List<VoiceRoomForbiddenUser> getCurrentList() {
        // Any tab other than "patriarch_manage", including null, reads the banned list; a null
        // list is replaced by a new empty one.
        if (TextUtils.equals(this.tabType, "patriarch_manage")) {
            return elderUsers == null ? elderUsers = new ArrayList<>() : elderUsers;
        } else {
            return forbiddenUsers == null ? forbiddenUsers = new ArrayList<>() : forbiddenUsers;
        }
    }

    public String getTabType() {
        return tabType;
    }

    public int getItemCount() {
        return getCurrentList().size();
    }

    public void setIds(int familyId, int lantaRenId) {
        this.lantaRenId = lantaRenId;
        this.familyId = familyId;
    }

    @Override
    public BaseView getView() {
        return this.view;
    }

    public VoiceRoomForbiddenUser getUser(int i) {
        // Returns null for negative or out-of-range indexes instead of throwing.
        return getCurrentList() != null && i >= 0 && i < getCurrentList().size() ? getCurrentList().get(i) : null;
    }

    public void loadMore() {
        if (0 == lantaRenId) {
            MLog.e("voice_manage", "postNextData lantaRenId == 0");
            return;
        }
        if (TextUtils.equals(this.tabType, "patriarch_manage")) {
            // The elder list has no paging, so loading more reloads the whole list.
            this.userRepo.requestForbiddenUsers(this.lantaRenId, elderCallback);
        } else if (TextUtils.equals(this.tabType, "banned_manage")) {
            if (this.forbiddenResponse.isLastPaged()) {
                // Once the last page has arrived, the view only gets requestDataFinish() and no
                // request is sent.
                this.view.requestDataFinish();
            } else {
                this.userRepo.requestForbidUser(this.lantaRenId, this.forbiddenResponse, bannedCallback);
            }
        }
    }

    public void loadData() {
        if (0 == lantaRenId) {
            MLog.e("voice_manage", "postData lantaRenId == 0");
            return;
        }
        if(TextUtils.equals(this.tabType, "patriarch_manage")) {
            this.userRepo.requestForbiddenUsers(this.lantaRenId, elderCallback);
        } else if (TextUtils.equals(this.tabType, "banned_manage")){
            // A null forbidden_list marks the next response as a first page, which makes
            // bannedCallback clear the old rows before appending.
            this.forbiddenResponse.setForbidden_list(null);
            this.userRepo.requestForbidUser(this.lantaRenId, this.forbiddenResponse, bannedCallback);
        }

    }

    public void removeUser(final int position) {
        VoiceRoomForbiddenUser user = getUser(position);
        if (null == user) {
            return;
        }

        if (TextUtils.equals(this.tabType, "patriarch_manage")) {
            // Elder removal needs a family id and goes through the family API; banned removal
            // needs the room id and goes through the profile API.
            if (0 == familyId) {
                MLog.d("voice_manage", "operation familyId == 0");
                return;
            }
            this.familyRepo.setFamilyMemberRole(this.familyId, user.getId(), 0, new RequestDataCallback<BaseProtocol>(this) {
                @Override
                public void dataCallback(BaseProtocol baseProtocol) {
                    if (!ForbiddenUserPresenter.this.checkCallbackData(baseProtocol, true)) {
                        return;
                    }
                    if (baseProtocol.isSuccess()) {
                        try {
                            // Removes by the position captured at click time; any exception from
                            // the removal is caught and logged.
                            elderUsers.remove(position);
                            ForbiddenUserPresenter.this.view.onEmptyStateChanged(elderUsers.isEmpty());
                        } catch (Exception e) {
                            e.printStackTrace();
                            MLog.e("voice_manage", " elderUsers.remove(" + position + ");");
                        }
                    }
                    // The server's error_reason is shown whether or not the call succeeded.
                    ForbiddenUserPresenter.this.view.showToast(baseProtocol.getError_reason());
                }
            });
        } else if (TextUtils.equals(this.tabType, "banned_manage")) {
            if (0 == lantaRenId) {
                MLog.d("voice_manage", "operation lantaRenId == 0");
                return;
            }
            this.userRepo.requestRoomLock(this.lantaRenId, user.getId(), new RequestDataCallback<BaseProtocol>(this) {
                @Override
                public void dataCallback(BaseProtocol baseProtocol) {
                    if (!ForbiddenUserPresenter.this.checkCallbackData(baseProtocol, true)) {
                        return;
                    }
                    if (baseProtocol.isSuccess()) {
                        try {
                            forbiddenUsers.remove(position);
                            ForbiddenUserPresenter.this.view.onEmptyStateChanged(forbiddenUsers.isEmpty());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MLog.e("voice_manage", " forbiddenUsers.remove(" + position + ");");
                    }
                    ForbiddenUserPresenter.this.view.showToast(baseProtocol.getError_reason());
                }
            });
        }
    }

    /**
     * 长老列表
     */
    public RequestDataCallback<VoiceRoomForbiddenUserP> elderCallback = new RequestDataCallback<VoiceRoomForbiddenUserP>(this) {
        @Override
        public void dataCallback(VoiceRoomForbiddenUserP response) {
            // requestDataFinish() runs before validation, so the view gets it on every response,
            // failed or not.
            view.requestDataFinish();
            if (!ForbiddenUserPresenter.this.checkCallbackData(response, true)) {
                return;
            }
            if (response.isSuccess()) {
                // Each successful elder response replaces the whole list.
                elderUsers.clear();
                elderResponse = response;
                if (null != response.getElder_list()) {
                    elderUsers.addAll(response.getElder_list());
                }
                ForbiddenUserPresenter.this.view.onEmptyStateChanged(elderUsers.isEmpty());
            } else {
                ForbiddenUserPresenter.this.view.showToast(response.getError_reason());
            }
        }
    };

    /**
     * 禁麦用户
     */
    public RequestDataCallback<VoiceRoomForbiddenUserP> bannedCallback = new RequestDataCallback<VoiceRoomForbiddenUserP>(this) {
        @Override
        public void dataCallback(VoiceRoomForbiddenUserP response) {
            view.requestDataFinish();
            if (!ForbiddenUserPresenter.this.checkCallbackData(response, true)) {
                return;
            }
            if (response.isSuccess()) {
                // Old rows are cleared only when the previous response carried no list, as after
                // loadData(); otherwise the page is appended. For example, a first page of 20 rows
                // followed by loadMore() with 20 more gives 40 rows.
                if(null == forbiddenResponse.getForbidden_list()) {
                    forbiddenUsers.clear();
                }
                // Kept as the cursor for the next loadMore() and for its isLastPaged() check.
                forbiddenResponse = response;
                if (null != response.getForbidden_list()) {
                    forbiddenUsers.addAll(response.getForbidden_list());
                }
                ForbiddenUserPresenter.this.view.onEmptyStateChanged(forbiddenUsers.isEmpty());
            } else {
                ForbiddenUserPresenter.this.view.showToast(response.getError_reason());
            }
        }
    };


}
