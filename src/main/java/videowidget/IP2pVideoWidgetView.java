package videowidget;

import app.view.BaseView;

import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Banner;

import java.util.List;

public interface IP2pVideoWidgetView extends BaseView {
    void showBanners(List<Banner> banners);

    /**
     * 大厅第一页用户（带标签），失败时为 null
     */
    void showUserList(UserListP userListP);
}
