/*
 * Keeps a room's topic, name and mode, sends them with content and mic settings as a create-room
 * request, and handles the response. Call the setters before createLantaRen, or null topic and
 * name are sent. A response that passes checkProtocol stores a result under a navigator key, tells
 * the view on success and toasts the reason.
 */
package lantaren;

import app.view.BaseView;

import app.bridge.ApiLocator;
import app.bridge.LantaRenApi;
import app.image.BasePresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.FamilyVoiceRoomP;

public class FamilyLantaRenPresenter extends BasePresenter {
    public FamilyLantaRenView view;
    public LantaRenApi lantaRenApi;
    public String     roomTopic;
    public String      roomName;
    public String roomMode;

    public  FamilyLantaRenPresenter(FamilyLantaRenView view) {
        // Mode stays "normal" until setRoomMode replaces it.
        roomMode = "normal";
        this.view = view;
        lantaRenApi = ApiLocator.getProfileApi();
        ApiLocator.getAccountApi();
    }

    public void setRoomMode(String roomMode) {
        this.roomMode = roomMode;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * micType and micCount go out as decimal strings, so 2 and 8 are sent as "2" and "8".
     */
    public void createLantaRen(String content, int micType, int micCount) {
        lantaRenApi.requestCreateRoom(roomTopic, content, String.valueOf(micType), String.valueOf(micCount), roomName, roomMode, FamilyVoiceRoomP.class, new RequestDataCallback<FamilyVoiceRoomP>() {
            @Override
            public void dataCallback(FamilyVoiceRoomP familyLantaRenP) {
                if (checkProtocol(familyLantaRenP, true)) {
                    if (familyLantaRenP.isSuccess()) {
                        getNavigator().putValue("lantaren_create_local", familyLantaRenP.getId());
                        view.onLantaRenCreated(familyLantaRenP);
                    } else {
                        // A failed request writes 0 to the same key, replacing any id stored by an
                        // earlier success.
                        getNavigator().putValue("lantaren_create_local",0);
                    }
                    // This runs on both branches, so the error reason is shown even when creation
                    // succeeded.
                    view.showToast(familyLantaRenP.getError_reason());
                }
            }
        });
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomTopic(String roomTopic) {
        this.roomTopic = roomTopic;
    }
}
