package groupmembers;

import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.protocol.bean.User;

/**
 * 群成员页
 */
public class MembersWidgetPresenter extends BasePresenter {
    public MembersWidgetListener view;

    public MembersWidgetPresenter(MembersWidgetListener view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public User getUser() {
        return getUser2();
    }
}
