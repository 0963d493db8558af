package app.kiwi.presenter;

import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日缘分：推荐的人（最多列 6 个），选择模式下至少保留一个
 */
public class TodayFatePresenter extends BasePresenter {
    public BaseView view;
    public List<User> users = new ArrayList<>();
    public boolean selectMode = true;

    public TodayFatePresenter(BaseView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setUsers(List<User> list) {
        users.clear();
        if (list != null) {
            users.addAll(list);
        }
    }

    public List<User> getUsers() {
        return users;
    }

    public User getUser(int position) {
        if (position < 0 || position >= users.size()) {
            return null;
        }
        return users.get(position);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void showMessage(String message) {
        if (view != null) {
            view.showToast(message);
        }
    }
}
