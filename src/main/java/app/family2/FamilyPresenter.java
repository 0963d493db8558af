/*
 * Loads family members page by page from FamilyApi and keeps the accumulated list that
 * FamilyMemberAdapter reads. refresh and loadMore both send the keyword, cursor and current Family
 * to updateFamily. The shared callback then stores the returned Family and appends its members.
 * setQuery supplies the cursor and keyword those requests use, and the view is told when each
 * request finishes and whether the list is empty.
 */
package app.family2;

import android.os.Handler;

import app.bridge.ApiLocator;
import app.bridge.FamilyApi;
import app.image.BasePresenter;

import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * <P>家园 </P>
 * FamilyApi 网络请求入口控制器
 */
public class FamilyPresenter extends BasePresenter {
    private FamilyListView view;
    private FamilyApi dataSource;

    private String cursor;
    private String keyword;
    private Family family;
    private List<User> members;

    public FamilyPresenter(FamilyListView view) {
        this.view = view;
        this.family = new Family();
        this.members = new ArrayList<>();
        dataSource = ApiLocator.getFamilyApi();
    }

    public List<User> getMembers() {
        return members;
    }

    public User getMember(int index) {
        return members.get(index);
    }

    public Family getFamily() {
        return family;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setQuery(String cursor, String keyword) {
        this.cursor = cursor;
        this.keyword = keyword;
    }

    /**
     * A first page is recognised by refresh having nulled the old Family's members, which is what
     * clears the list; otherwise members are appended. The finish signal goes out before the
     * protocol check, so loading ends even for a rejected response.
     */
    private RequestDataCallback requestCallback = new RequestDataCallback<Family>() {
        @Override
        public void dataCallback(Family data) {
            view.requestDataFinish();
            if (!checkProtocol(data, true)) {
                return;
            }
            if (data.getError() == 0) {
                //清空数据
                if (family.getMembers() == null) {
                    members.clear();
                }

                family = data;
                if (data.getMembers() != null) {
                    members.addAll(data.getMembers());
                }
                view.setEmptyState(members.isEmpty());
            } else {
                view.showToast(data.getError_reason());
            }
        }
    };

    /**
     * 刷新：清空成员后重新请求
     */
    public void refresh() {
        family.setMembers(null);
        dataSource.updateFamily(keyword, cursor, family, requestCallback);
    }

    /**
     * 加载下一页，已是最后一页时只结束加载
     */
    public void loadMore() {
        if (family.isLastPaged()) {
            finishLoadingDelayed();
        } else {
            dataSource.updateFamily(keyword, cursor, family, requestCallback);
        }
    }

    /**
     * Posts the finish signal 200 ms later through a Handler on the calling thread's looper, so it
     * must be called from a thread that has one.
     */
    public void finishLoadingDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }
}
