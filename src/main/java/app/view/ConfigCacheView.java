package app.view;

import com.app.model.protocol.bean.User;

/**
 * 客户端配置取回后接着处理的界面（启动页）
 */
public interface ConfigCacheView extends BaseView {
    void setUser(User user);
}
