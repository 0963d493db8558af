package guard;

import app.view.BaseView;

import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.User;

public interface GuardView extends BaseView {
    /**
     * 列表更新后刷新头部（第一守护）和列表；isEmpty 为整张列表为空
     */
    void updateGuardState(boolean isEmpty);

    /**
     * 服务器要求确认（如解除会扣亲密度）时弹确认框，确认后强制解除
     */
    void showRemoveDialog(GuardRemove guardRemove, String type);

    void showGuardMenu(User user);
}
