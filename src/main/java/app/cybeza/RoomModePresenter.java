/*
 * Loads a room's mode list and submits mode changes through LantaRenApi, reporting each result to
 * a RoomModeView. setRoomId must come before either request, because both send roomId.
 * loadRoomModes also records the mode the server flags as selected in currentMode, which the
 * dialog reads to skip changes that would not change anything.
 */
package app.cybeza;

import app.view.BaseView;

import app.bridge.ApiLocator;
import app.bridge.LantaRenApi;
import app.image.BasePresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RoomMode;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.model.protocol.bean.VoiceRoomModeP;

import java.util.ArrayList;
import java.util.List;

public class RoomModePresenter extends BasePresenter {

    public int roomId;

    public RoomModeView view;
    /**
     * Null until a load finds a flagged entry. A later load with no flagged entry does not clear
     * it.
     */
    public RoomMode currentMode;

    public LantaRenApi roomApi = ApiLocator.getProfileApi();

    public RoomModePresenter(RoomModeView view) {
        this.view = view;
    }

    public RoomMode getCurrentMode() {
        return currentMode;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * 请求房间模式列表数据
     */
    public void loadRoomModes() {
        roomApi.requestRoomMode(roomId, new RequestDataCallback<VoiceRoomModeP>(false, true, this) {
            @Override
            public void dataCallback(VoiceRoomModeP lantaRenModeP) {
                // The view's loading state ends before the protocol check, so it ends even for an
                // invalid reply.
                view.requestDataFinish();
                if (checkProtocol(lantaRenModeP, true)) {
                    if (lantaRenModeP.isSuccess()) {
                        List<RoomMode> list = new ArrayList<>();
                        // A null list becomes an empty one, so the view still gets a list and the
                        // loop is skipped.
                        if (lantaRenModeP.getRoom_modes() != null)
                            list = lantaRenModeP.getRoom_modes();
                        // The first flagged entry wins. If two modes are flagged, only the earlier
                        // one becomes currentMode.
                        for (RoomMode roomMode : list) {
                            if (roomMode.isIs_selected()) {
                                currentMode = roomMode;
                                break;
                            }
                        }
                        view.showRoomModes(list);
                    } else {
                        // On failure the view gets only the error text, and the shown list stays
                        // as it was.
                        view.showToast(lantaRenModeP.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 切换房间模式
     *
     * @param mode
     */
    public void changeRoomMode(String mode) {
        roomApi.requestRoomBase(roomId, mode, new RequestDataCallback<VoiceRoomBaseP>(false, true, this) {
            @Override
            public void dataCallback(VoiceRoomBaseP lantaRenBaseP) {
                view.requestDataFinish();
                if (checkProtocol(lantaRenBaseP, true)) {
                    if (lantaRenBaseP.isSuccess()) {
                        // The error reason is toasted after both outcomes, so a server message
                        // also appears on success.
                        view.onChangeSuccess();
                    } else {
                        view.onChangeFailed();
                    }
                    view.showToast(lantaRenBaseP.getError_reason());
                }

            }
        });
    }
}
