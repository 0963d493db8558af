/*
 * Loads pages of families for one tab and keeps them in a list that the adapter reads. refresh and
 * loadMore both pass the last page response to the family API, using the tab's url when it is set
 * and a plain search otherwise. listCallback appends each returned page, and onFamilyListLoaded
 * applies a page supplied from elsewhere in a similar way. refresh marks a restart by nulling the
 * stored page's families, which tells the callback to clear the list before appending.
 */
package app.family3;

import app.view.BaseView;

import android.os.Handler;
import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;

import java.util.ArrayList;
import java.util.List;

import app.bridge.ApiLocator;
import app.facade.BaseRouterActivity;
import app.bridge.FamilyApi;
import app.image.BasePresenter;

public class FamilyPresenter extends BasePresenter {

    public FamilyApi familyModel;
    public FamilyView view;
    public List<Family> families;
    /**
     * The last page response; it is passed back to the API as paging state and supplies
     * isLastPaged and the rank flag.
     */
    public FamilyListP familyList;

    public FamilyPresenter(FamilyView familyView) {
        new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                super.dataCallback(protocol);
                if (!checkProtocol(protocol, false)) {
                    return;
                }
                view.showToast(protocol.getError_reason());
            }
        };
        familyModel = ApiLocator.getFamilyApi();
        this.view = familyView;
        this.families = new ArrayList<>();
    }

    public TabMenu tabMenu;

    public void setTabMenu(TabMenu tabMenu) {
        this.tabMenu = tabMenu;
    }

    public void refresh() {
        if (familyList != null) {
            // Nulling the families of the kept page is the signal listCallback uses to clear the
            // list when the first new page arrives.
            familyList.setFamilies(null);
        }
        view.showProgress();
        if (tabMenu != null && !TextUtils.isEmpty(tabMenu.getUrl())) {
            familyModel.loadFamilyListByKeyword("", tabMenu.getUrl(), familyList, listCallback);
        } else {
            familyModel.searchFamilies(familyList, listCallback);
        }
    }

    public BaseRouterActivity getRouter() {
        return ApiLocator.getLocator();
    }

    public void loadMore() {
        // When no page has loaded yet or the last page was reached, only the loading indicator is
        // closed.
        if (familyList == null || familyList.isLastPaged()) {
            finishLoadingDelayed();
        } else {
            if (tabMenu != null && !TextUtils.isEmpty(tabMenu.getUrl())) {
                familyModel.loadFamilyListByKeyword("", tabMenu.getUrl(), familyList, listCallback);
            } else {
                familyModel.searchFamilies(familyList, listCallback);
            }
        }
    }


    public RequestDataCallback<FamilyListP> listCallback = new RequestDataCallback<FamilyListP>() {
        @Override
        public void dataCallback(FamilyListP familyListP) {
            super.dataCallback(familyListP);
            // The indicator closes even when the result is rejected below.
            finishLoadingDelayed();
            if (!checkProtocol(familyListP, false)) {
                return;
            }
            if (familyListP.isSuccess()) {
                // Only the first response after refresh clears the list; later pages are appended.
                if (familyList!=null&&familyList.getFamilies()==null){
                    families.clear();
                }
                familyList = familyListP;
                if (familyListP.getFamilies() != null) {
                    families.addAll(familyListP.getFamilies());
                }
                view.setEmptyState(families.isEmpty());
            } else {
                view.showToast(familyListP.getError_reason());
            }
        }
    };

    public void onFamilyListLoaded(FamilyListP familyListP){
        if (familyListP==null){
            return;
        }
        setExpireTime(familyListP.getExpired_at());
        // A page without a family list clears the list; unlike listCallback, nothing about the
        // stored page is checked.
        if (familyListP.getFamilies()==null){
            families.clear();
        }
        familyList = familyListP;
        if (familyListP.getFamilies() != null) {
            families.addAll(familyListP.getFamilies());
        }
        view.setEmptyState(families.isEmpty());
    }


    @Override
    public BaseView getView() {
        return view;
    }


    public FamilyListP getFamilyListPage() {
        return familyList;
    }

    public List<Family> getFamilies2() {
        return families;
    }

    public boolean isShowRank(){
        if (familyList != null) {
            return familyList.isIs_show_rank();
        }
        return false;
    }


    public Family getFamily(int position){
        // Returns null for out-of-range positions, including -1.
        if(families!=null&&position>=0&&position<families.size()){
            return families.get(position);
        }
        return null;
    }

    public void finishLoadingDelayed() {
        // Hides the indicator after 200 ms. The Handler binds to the calling thread's looper, so
        // callers must be on a looper thread such as the main one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }
}
