package roommode;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.VoiceRoomModeP;

import app.bridge.ApiLocator;
import app.image.BasePresenter;
import app.view.BaseView;

/**
 * 房间背景弹窗：取背景分类
 */
public class VoiceRoomModePresenter extends BasePresenter {
    public VoiceRoomModeView view;
    public FamilyVoiceRoomP roomInfo;

    public VoiceRoomModePresenter(VoiceRoomModeView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setParam(FamilyVoiceRoomP roomInfo) {
        this.roomInfo = roomInfo;
    }

    public FamilyVoiceRoomP getRoomInfo() {
        return roomInfo;
    }

    public void loadTabs() {
        if (roomInfo == null) {
            return;
        }
        ApiLocator.getProfileApi().requestRoomConfig(roomInfo.getVoice_room_id(), new RequestDataCallback<VoiceRoomModeP>(this) {
            @Override
            public void dataCallback(VoiceRoomModeP obj) {
                if (checkProtocol(obj, true)) {
                    if (obj.isSuccess()) {
                        view.onTabsLoaded(obj);
                    } else {
                        view.showToast(obj.getError_reason());
                    }
                }
            }
        });
    }
}
