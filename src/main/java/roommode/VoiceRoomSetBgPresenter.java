package roommode;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.RoomMode;
import com.app.model.protocol.bean.VoiceRoomModeP;

import java.util.ArrayList;
import java.util.List;

import app.bridge.ApiLocator;
import app.image.BasePresenter;
import app.view.BaseView;

/**
 * 房间背景的一个分类：分页取背景，选用
 */
public class VoiceRoomSetBgPresenter extends BasePresenter {
    public VoiceRoomSetBgView view;
    public String url;
    public int lantaRenId;
    public VoiceRoomModeP paging = new VoiceRoomModeP();
    public List<RoomMode> modes = new ArrayList<>();

    public VoiceRoomSetBgPresenter(VoiceRoomSetBgView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLantaRenId(int lantaRenId) {
        this.lantaRenId = lantaRenId;
    }

    public int getLantaRenId() {
        return lantaRenId;
    }

    public List<RoomMode> getModes() {
        return modes;
    }

    public VoiceRoomModeP getPaging() {
        return paging;
    }

    public void refresh() {
        paging.setRoom_modes(null);
        load();
    }

    public void loadMore() {
        if (paging.getRoom_modes() != null && paging.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        load();
    }

    public final void load() {
        if (url == null) {
            view.requestDataFinish();
            return;
        }
        final boolean first = paging.getRoom_modes() == null;
        ApiLocator.getProfileApi().requestSaveMode(paging, url, new RequestDataCallback<VoiceRoomModeP>(this) {
            @Override
            public void dataCallback(VoiceRoomModeP obj) {
                if (checkProtocol(obj, true) && obj.isSuccess()) {
                    if (first) {
                        modes.clear();
                    }
                    if (obj.getRoom_modes() != null) {
                        modes.addAll(obj.getRoom_modes());
                    }
                    paging = obj;
                    view.onModesLoaded();
                }
                view.requestDataFinish();
            }
        });
    }

    // 用选中的背景
    public void applyMode(int modeId) {
        ApiLocator.getProfileApi().requestRoomSetting(lantaRenId, modeId, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol obj) {
                if (checkProtocol(obj, true)) {
                    view.showToast(obj.getError_reason());
                    if (obj.isSuccess()) {
                        view.finishDelayed();
                    }
                }
            }
        });
    }
}
