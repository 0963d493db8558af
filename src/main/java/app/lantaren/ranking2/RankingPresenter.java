/*
 * Loads one page of ranked users and reorders it so three podium entries come first. With no tabs,
 * loadData sends pageNum, dataTag and period to requestSeatUsers. With tabs, it maps period to a
 * tab URL and calls requestRoomUsers. Either request reports to requestCallback, which rebuilds
 * users with topUsers at the front and updates the view. changePeriod stores the new period,
 * notifies the view and reloads.
 */
package app.lantaren.ranking2;

import app.bridge.ApiLocator;
import app.bridge.LantaRenApi;
import app.image.BasePresenter;

import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for ranking related business logic
 */
public class RankingPresenter extends BasePresenter {
    public LantaRenApi repository;
    public RankingView view;
    public List<User> users = new ArrayList<>();
    public String dataTag;
    public String period;
    public List<TabMenu> tabs = new ArrayList<>();
    public UserListP lastResponse = new UserListP();
    public int pageNum;

    public RankingPresenter(RankingView view) {
        this.view = view;
        repository = ApiLocator.getProfileApi();
    }


    /**
     * The users from the previous response are cleared before the new request. A "week" period
     * needs at least two tabs and "month" at least three. Any other period leaves the tag empty.
     */
    public synchronized void loadData() {
        lastResponse.setUsers(null);
        if (tabs == null || tabs.isEmpty()) {
            repository.requestSeatUsers(pageNum, dataTag, period, requestCallback);
        } else {
            String tag = "";
            if ("day".equals(period)) {
                tag = tabs.get(0).getUrl();
            } else if ("week".equals(period)) {
                tag = tabs.get(1).getUrl();
            } else if ("month".equals(period)) {
                tag = tabs.get(2).getUrl();
            }
            repository.requestRoomUsers(pageNum, tag, requestCallback);
        }
    }

    public RequestDataCallback<UserListP> requestCallback = new RequestDataCallback<UserListP>(this) {
        @Override
        public void dataCallback(UserListP response) {
            view.requestDataFinish();
            if (!RankingPresenter.this.checkCallbackData(response, true)) {
                return;
            }
            if (response.isSuccess()) {
                if (users == null) {
                    return;
                }
                synchronized (users) {
                    users.clear();
                    lastResponse = response;
                    if (response.getUsers() != null) {
                        users.addAll(response.getUsers());
                    }
                    // Emptiness is taken before the placeholders are added, so showEmpty reflects
                    // only the server results and not the three padding entries.
                    boolean isEmpty = users.isEmpty();
                    view.showTabs(response.getTabs());
                    createPlaceholderUsers();
                    try {
                        // Result order is remapped into podium slots. With results [A,B,C,D],
                        // topUsers becomes [B,A,C] and the remaining list [D] ends as [B,A,C,D].
                        // With only [A], the unfilled slots keep placeholders, giving
                        // [placeholder,A,placeholder].
                        for (int i = 0; i < users.size(); i++) {
                            //依次获取集合的前三个元素
                            if (i == 0) {
                                topUsers.set(1, users.get(i));
                            } else if (i == 1) {
                                topUsers.set(0, users.get(i));
                            } else if (i == 2) {
                                topUsers.set(2, users.get(i));
                            }
                        }
                        //遍历topUsers集合的值，若users集合中包含topUsers中的值，则直接删除users中的数据
                        for (User u : topUsers) {
                            // Each podium user is removed from the list by equality, so it appears
                            // once after the podium is prepended.
                            users.remove(u);
                        }
                        //将topUsers集合放到users集合中去
                        users.addAll(0, topUsers);
                    } catch (Exception ex) {
                    }
                    view.showEmpty(isEmpty);
                }
            } else {
                view.showToast(response.getError_reason());

            }
        }
    };
    /**
     * Slot 1 receives the first result, while slots 0 and 2 receive the second and third. After
     * createPlaceholderUsers it always holds three entries.
     */
    public List<User> topUsers = new ArrayList<>(3);

    //创建待上位
    public final List<User> createPlaceholderUsers() {
        if (topUsers == null) {
            topUsers = new ArrayList<>(3);
        } else {
            topUsers.clear();
        }
        User u1 = new User();
        u1.setNickname("待上位");
        User u2 = new User();
        u2.setNickname("待上位");
        User u3 = new User();
        u3.setNickname("待上位");
        topUsers.add(u1);
        topUsers.add(u2);
        topUsers.add(u3);
        return topUsers;
    }

    public User getUser(int position) {
        // Returns null instead of throwing for a null list or an out-of-range position.
        return null == users || position < 0 || position >= users.size() ? null : users.get(position);

    }

    public int getUserCount() {
        return users.size();
    }

    public String getDataTag() {
        return dataTag;
    }


    public void onUserClick(User user) {
        view.onUserClick(user);
    }

    public void setDataTag(String dataTag) {
        this.dataTag = dataTag;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setTabs(List<TabMenu> tabs) {
        this.tabs = tabs;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * Every period change issues a new request with the current pageNum and tabs.
     */
    public void changePeriod(String period ) {
        this.period = period;
        view.onPeriodChanged(period);
        loadData();
    }

    public boolean isFortune() {
        return "fortune".equals(getDataTag());
    }

    public boolean isCharm() {
        return "charm".equals(getDataTag());
    }
}
