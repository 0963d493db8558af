package guard;

import android.os.Handler;

import app.bridge.ApiLocator;
import app.bridge.ProfileApi;
import app.view.BaseView;
import base.Presenter;
import json.JsonUtil;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GuardListP;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 守护列表：我守护的人 / 守护我的人（或某个用户的守护者），第一名在头部显示，其余在列表里
 */
public class GuardPresenter extends Presenter {
    public GuardView view;
    public ProfileApi api;
    public String guardType = GuardInfo.MY_GUARD;
    public int userId = 0;
    public GuardListP pageInfo = new GuardListP();
    public List<GuardInfo> guards = new ArrayList<>();
    public int selectedUserId = 0;
    public boolean loading = false;

    public GuardPresenter(GuardView view) {
        this.view = view;
        api = ApiLocator.getAccountApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setGuardType(String guardType) {
        if (guardType != null) {
            this.guardType = guardType;
        }
    }

    /**
     * 看别人的守护者时给出对方 id
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void loadGuardList() {
        pageInfo = new GuardListP();
        request();
    }

    public void loadNextPage() {
        if (!canLoadMore()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.requestDataFinish();
                }
            }, 200);
            return;
        }
        request();
    }

    private void request() {
        loading = true;
        final boolean firstPage = pageInfo.getCurrent_page() == 0;
        RequestDataCallback<GuardListP> callback = new RequestDataCallback<GuardListP>(false, true, this) {
            @Override
            public void dataCallback(GuardListP p) {
                loading = false;
                view.requestDataFinish();
                if (!checkProtocol(p, true)) {
                    return;
                }
                if (!p.isErrorNone()) {
                    view.showToast(p.getError_reason());
                    return;
                }
                if (firstPage) {
                    guards.clear();
                    setExpireTime(p.getExpired_at());
                }
                if (p.getGuards() != null) {
                    guards.addAll(p.getGuards());
                }
                pageInfo = p;
                view.updateGuardState(guards.isEmpty());
            }
        };
        if (userId > 0) {
            api.loadGuardList(userId, pageInfo, callback);
        } else {
            api.loadGuardsByRoom(guardType, pageInfo, callback);
        }
    }

    public GuardListP getPageInfo() {
        return pageInfo;
    }

    /**
     * 第一守护（头部）
     */
    public GuardInfo getTopGuard() {
        return guards.isEmpty() ? null : guards.get(0);
    }

    /**
     * 头部以外的守护
     */
    public List<GuardInfo> getGuardList() {
        return guards.size() <= 1 ? new ArrayList<GuardInfo>() : guards.subList(1, guards.size());
    }

    public GuardInfo getGuard(int position) {
        List<GuardInfo> list = getGuardList();
        return position < 0 || position >= list.size() ? null : list.get(position);
    }

    public void onItemClick(int position) {
        GuardInfo info = getGuard(position);
        if (info != null) {
            view.showGuardMenu(JsonUtil.parseObject(JsonUtil.toJSONString(info), User.class));
        }
    }

    /**
     * 数据已过期，需要重新加载
     */
    public boolean isDataLoaded() {
        return isExpired();
    }

    public boolean hasNextPage() {
        return pageInfo.getCurrent_page() > 0 && !pageInfo.isLastPaged();
    }

    public boolean canLoadMore() {
        return !loading && hasNextPage();
    }

    public int getSelectedUserId() {
        return selectedUserId;
    }

    public void setSelectedUserId(int selectedUserId) {
        this.selectedUserId = selectedUserId;
    }

    /**
     * @param type  my_guard 不再守护对方，guard_me 剔除守护我的人
     * @param force 1 为确认后的强制解除
     */
    public void removeGuard(int targetId, final String type, int force) {
        view.showProgress();
        api.removeGuard(targetId, type, force, new RequestDataCallback<GuardRemove>(false, true, this) {
            @Override
            public void dataCallback(GuardRemove p) {
                view.hideProgress();
                if (!checkProtocol(p, true)) {
                    return;
                }
                if (p.isErrorNone()) {
                    view.showToast(p.getError_reason());
                    loadGuardList();
                } else {
                    view.showRemoveDialog(p, type);
                }
            }
        });
    }

    public void setAnonymousGuard(int targetId, int status) {
        api.setGuardAnonymous(targetId, status, new RequestDataCallback<BaseProtocol>(false, true, this) {
            @Override
            public void dataCallback(BaseProtocol p) {
                if (!checkProtocol(p, true)) {
                    return;
                }
                view.showToast(p.getError_reason());
                if (p.isErrorNone()) {
                    loadGuardList();
                }
            }
        });
    }
}
