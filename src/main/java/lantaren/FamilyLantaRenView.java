/*
 * Lets the create-room presenter hand a newly created room to its screen.
 */
package lantaren;

import app.view.BaseView;

import com.app.model.protocol.bean.FamilyVoiceRoomP;

public interface FamilyLantaRenView extends BaseView {
    void onLantaRenCreated(FamilyVoiceRoomP lantaRenP);
}
