package familyblack;

import app.bridge.ApiLocator;
import app.bridge.FamilyApi;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 家族黑名单：分页加载，移出黑名单
 */
public class PagedPresenter extends BasePresenter {
    public PagedView view;
    public FamilyApi model;
    public String familyId = "";
    public Family listProtocol = new Family();
    public final List<User> users = new ArrayList<>();

    public PagedPresenter(PagedView view) {
        this.view = view;
        this.model = ApiLocator.getFamilyApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setParam(String familyId) {
        this.familyId = familyId == null ? "" : familyId;
    }

    public Family getListProtocol() {
        return listProtocol;
    }

    public List<User> getUsers() {
        return users;
    }

    public User getUser(int position) {
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }

    public final int familyIdInt() {
        try {
            return Integer.parseInt(familyId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void loadFirstPage() {
        listProtocol.setMembers(null);
        load();
    }

    public void loadNextPage() {
        if (listProtocol.isLastPaged()) {
            view.onDataChanged(users.isEmpty());
            return;
        }
        load();
    }

    public final void load() {
        model.disbandFamily(familyIdInt(), listProtocol, new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family result) {
                if (checkProtocol(result, true)) {
                    if (result.isErrorNone()) {
                        if (listProtocol.getMembers() == null) {
                            users.clear();
                        }
                        listProtocol = result;
                        if (result.getMembers() != null) {
                            users.addAll(result.getMembers());
                        } else {
                            listProtocol.setMembers(new ArrayList<User>());
                        }
                        view.onPageChanged(result.getCurrent_page());
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
                view.onDataChanged(users.isEmpty());
            }
        });
    }

    /**
     * 移出黑名单
     */
    public void removeBlack(final int position) {
        final User user = getUser(position);
        if (user == null) {
            return;
        }
        model.leaveFamily(familyId, user.getId(), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkProtocol(result, true)) {
                    view.showToast(result.getError_reason());
                    if (result.isErrorNone()) {
                        users.remove(user);
                        view.onDataChanged(users.isEmpty());
                    }
                }
            }
        });
    }
}
