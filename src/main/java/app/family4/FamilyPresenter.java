/*
 * Holds one family screen's state: it fetches the family by familyId, keeps the member list the
 * adapter reads, and reports edits, joins, quits and removals to the FamilyView. setFamilyId must
 * be called before any request, since loadFamily returns early on an empty id and the other calls
 * send the id as it is. The constructor subscribes to "family" pushes and onDestroy unsubscribes,
 * so member-group pushes reach the view only between the two.
 */
package app.family4;

import app.image.BasePresenter;

import app.bridge.ApiLocator;
import app.bridge.FamilyApi;

import app.websocket.ChatPushHandler;
import app.websocket.PushListener;

import app.view.BaseView;

import android.text.TextUtils;

import bzq.vnui.pccnth.R;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.util.SPManager;

import executor.AppExecutors;

import java.util.ArrayList;
import java.util.List;

public class FamilyPresenter extends BasePresenter implements PushListener {
    public Family family;
    public FamilyView view;
    public List<User> members;
    public String familyId;
    public FamilyApi model;

    public FamilyPresenter(FamilyView view) {
        this.view = view;
        this.members = new ArrayList<>();
        this.model = ApiLocator.getFamilyApi();
        ChatPushHandler.getInstance().subscribeAndRetain(FamilyPresenter.class, "family", true, this);
    }

    public Family getFamily() {
        return this.family;
    }

    public String getFamilyId() {
        return this.familyId;
    }

    public void setFamilyId(String str) {
        this.familyId = str;
    }

    public void loadFamily(final boolean show_toast) {
        // With no id nothing is fetched, no progress is shown and the view gets no callback.
        if (TextUtils.isEmpty(this.familyId)) {
            return;
        }
        if (show_toast) {
            view.showProgress(R.string.loading, false, true);
        }
        model.loadFamilyDetail(familyId, new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family protocol) {
                // Runs on every response, before the checks, so the progress shown above ends even
                // when loading fails.
                view.requestDataFinish();
                if (checkProtocol(protocol, true)) {
                    if (protocol.isSuccess()) {
                        family = protocol;
                        // Clearing first keeps repeated loads from duplicating members. For four
                        // fetched members the list ends with entries two to four, while a single
                        // member stays in the list.
                        members.clear();
                        if (family.getMembers() != null) {
                            members.addAll(family.getMembers());

                            // the first entry is left out of the list when there are several
                            if (family.getMembers().size() > 1) {
                                members.remove(0);
                            }
                        }

                        view.onFamilyLoaded(protocol, false);
                    } else {
                        view.onFamilyLoadFailed(protocol);
                    }
                }

            }

        });
    }

    public void openFamilyChat() {
        // familyId must be all digits here, because parseInt throws on anything else, including
        // null.
        ApiLocator.getLocator().openFamilyChat(Integer.parseInt(familyId), "");
    }

    public void uploadFile(final String path) {
        view.showProgress();
        // The upload returns its URL directly, so it runs on its own thread. On failure, the view
        // updates are posted back to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String avatarUrl = ApiLocator.getMediaApi().uploadFile(path, "family");

                if (TextUtils.isEmpty(avatarUrl)) {
                    MLog.i("ansen", "阿里云上传失败");
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.hideProgress();
                            view.showToast("上传失败");
                        }
                    });
                    return;
                }

                updateFamily(avatarUrl, null, null);
            }
        }).start();
    }

    public void updateFamily(final String logo, final String notice, final String name) {
        model.createFamily(familyId, logo, notice, name, "", new RequestDataCallback<Family>(false, true, this) {
            @Override
            public void dataCallback(Family protocol) {
                view.requestDataFinish();
                if (checkProtocol(protocol, false)) {
                    protocol.isSuccess();
                    // The server's reason is shown whenever the response passes checkProtocol,
                    // whether or not the update succeeded.
                    view.showToast(protocol.getError_reason());
                }
            }
        });
    }

    public void acceptInvite() {
        model.loadFamilyById(familyId, new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family protocol) {
                if (checkProtocol(protocol, true)) {
                    view.showToast(protocol.getError_reason());
                    if (protocol.isSuccess()) {
                        // A successful join stores the family but leaves members unchanged. The
                        // view gets onFamilyLoaded with true, then onFamilyJoined.
                        family = protocol;
                        view.onFamilyLoaded(protocol, true);
                        view.onFamilyJoined(protocol);
                    }
                }
            }
        });
    }

    public void quitFamily() {
        model.loadFamilyHonor(familyId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol bean) {
                if (checkProtocol(bean, true)) {
                    if (bean.isSuccess()) {
                        view.onQuitSuccess();
                    } else {
                        // Only success reaches onQuitSuccess; a failure shows the server's reason
                        // instead.
                        view.showToast(bean.getError_reason());
                    }
                }
            }
        });
    }

    public List<User> getMemberList() {
        return this.members;
    }

    public User getMember(int index) {
        // Throws for an index outside the list. The adapter stays inside it by capping its count
        // at the list size.
        return this.members.get(index);
    }

    @Override
    public BaseView getView() {
        return this.view;
    }

    @Override
    public void onDataReceived(String type, List data) {
        if (TextUtils.equals(type, "family")) {
            // Only the first element is read, and it must be a MemberGroup. Its numeric id is
            // compared as text, so family 42 matches familyId "42".
            MemberGroup member_group = (MemberGroup) data.get(0);
            if (TextUtils.equals(familyId, "" + member_group.getFamily_id())) {
                view.onMemberGroupChanged(member_group);
            }
        }
    }

    @Override
    public void onStatusChanged(int newStatus) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatPushHandler.getInstance().unsubscribeClass(FamilyPresenter.class);
    }

    public void removeMember() {
        this.model.loadFamilyNotice(this.familyId, new RequestDataCallback<BaseProtocol>() {

            @Override
            public void dataCallback(BaseProtocol protocolNot) {
                if (FamilyPresenter.this.checkProtocol(protocolNot, true)) {
                    // The reason is shown on success and on failure alike; only success triggers
                    // onMemberRemoved.
                    FamilyPresenter.this.view.showToast(protocolNot.getError_reason());
                    if (protocolNot.isSuccess()) {
                        FamilyPresenter.this.view.onMemberRemoved();
                    }
                }
            }
        });
    }
    public boolean getUserBoolean(String key) {
        // The key gets the getUser2 id appended, so each user keeps a separate flag. A key that
        // was never set reads as false.
        return SPManager.getInstance().getBoolean(key + getUser2().getId(), false);
    }

    public void saveUserBoolean(String key, boolean value) {
        SPManager.getInstance().putBoolean(key + getUser2().getId(), value);
    }
}
