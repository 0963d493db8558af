/*
 * Callbacks a room mode screen implements to receive the mode list and the outcome of a change.
 */
package app.cybeza;

import app.view.BaseView;

import com.app.model.protocol.bean.RoomMode;

import java.util.List;

public interface RoomModeView extends BaseView {

    void showRoomModes(List<RoomMode> list);

    void onChangeSuccess();

    void onChangeFailed();
}
