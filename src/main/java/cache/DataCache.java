package cache;

import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Dynamic;

import java.util.Map;

import callback.DialogCallback;

/**
 * 内存中的共享数据：动态的点赞/评论变化、各列表的用户、红点，以及待处理操作的回调
 */
public interface DataCache {

    Map<String, Dynamic> getDynamics();

    Dynamic getDynamicByKey(String key);

    void putDynamic(String key, Dynamic dynamic);

    void onDynamicChanged(String key, Dynamic dynamic);

    UserListP getUserList(String tag);

    void onUserList(String tag, UserListP userList);

    void setDialogListener(DialogCallback listener);

    void setPendingListener(DialogCallback listener);

    void clearPendingListener();

    void updateRed(Map<String, Integer> red);
}
