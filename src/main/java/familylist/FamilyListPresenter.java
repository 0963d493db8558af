package familylist;

import android.text.TextUtils;

import app.bridge.ApiLocator;
import app.bridge.FamilyApi;
import app.facade.BaseRouterActivity;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 家族广场：我的家族、横幅、分类，搜家族与建家族
 */
public class FamilyListPresenter extends BasePresenter {
    public FamilyListView view;
    public FamilyApi model;
    public Family myFamily;

    public FamilyListPresenter(FamilyListView view) {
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

    /**
     * 审核版：不给搜家族、建家族
     */
    public boolean isRestricted() {
        return isAuthVersionOn();
    }

    public Family getMyFamily() {
        return myFamily;
    }

    public List<User> getMembers() {
        return myFamily == null || myFamily.getMembers() == null ? new ArrayList<User>() : myFamily.getMembers();
    }

    public void loadFamilyInfo() {
        model.loadMyFamily(new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family family) {
                view.requestDataFinish();
                if (checkProtocol(family, false) && family.isErrorNone() && family.getId() > 0) {
                    myFamily = family;
                    view.onMyFamilyLoaded(family);
                } else {
                    myFamily = null;
                    view.onNoFamily();
                }
            }
        });
    }

    public void loadBanners(String position) {
        ApiLocator.getMediaApi().loadBannersByPosition(position, new RequestDataCallback<BannerListP>(this) {
            @Override
            public void dataCallback(BannerListP banners) {
                if (checkProtocol(banners, false) && banners.isErrorNone()) {
                    view.onBannersLoaded(banners.getBanners(), "");
                } else {
                    view.onBannersLoaded(null, "");
                }
            }
        });
    }

    public void loadTabs() {
        model.loadFamilyList(new RequestDataCallback<FamilyListP>(this) {
            @Override
            public void dataCallback(FamilyListP familyListP) {
                if (checkProtocol(familyListP, false) && familyListP.isErrorNone()) {
                    view.onFamilyListLoaded(familyListP);
                } else {
                    view.onFamilyListLoaded(null);
                }
            }
        });
    }

    /**
     * 建家族：已有家族时提示
     */
    public void createFamily() {
        if (myFamily != null) {
            view.showToast("你已经加入了家族");
            return;
        }
        getRouter().refreshBadge();
    }

    /**
     * 按家族 id 或名称找家族，找到打开详情
     */
    public void searchFamily(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        model.loadFamilyByCode(keyword, "", new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family family) {
                if (checkProtocol(family, true)) {
                    if (family.isErrorNone() && family.getId() > 0) {
                        getRouter().showToast2(String.valueOf(family.getId()));
                    } else {
                        view.showToast(family.getError_reason());
                    }
                }
            }
        });
    }
}
