/*
 * Declares the voice-room requests: room detail and setup, entering and leaving, seats and
 * microphones, muting and kicking, modes, chat, emoticons, barrages, permissions and settings.
 * Every method reports through a RequestDataCallback typed with the expected protocol class. Most
 * calls identify the room by an int, while requestRoomDetail and requestRoomChat take a String id,
 * so callers convert between the two forms themselves. Several methods accept a raw Class beside a
 * callback bounded by ? extends VoiceRoomBaseP, and nothing in the signatures ties the Class to
 * the callback's type.
 */
package app.bridge;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.RoomChatListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.VoiceAuthListP;
import com.app.model.protocol.VoiceRoomForbiddenUserP;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.model.protocol.bean.VoiceRoomDetail;
import com.app.model.protocol.bean.VoiceRoomModeP;
import com.app.model.protocol.bean.VoiceRoomPrepare;

public interface LantaRenApi {

    // ── 基础 ──────────────────────────────────
    void requestRoomDetail(String roomId, RequestDataCallback<VoiceRoomDetail> callback);
    void requestPrepareRoom(String scene, RequestDataCallback<VoiceRoomPrepare> callback);
    void requestRoomSetting(int modeId, int sceneId, RequestDataCallback<BaseProtocol> callback);
    /**
     * password travels with the int room id; requestRoomInfo below has the same shape but answers
     * with a VoiceRoom.
     */
    void requestRoomBase(int roomId, String password, RequestDataCallback<VoiceRoomBaseP> callback);

    /**
     * The raw Class parameter and the wildcard callback are unchecked against each other: a Class
     * for one VoiceRoomBaseP subtype and a callback for another still compile, so keep the pair
     * consistent at each call site.
     */
    void requestCreateRoom(String roomName, String roomType, String bgImg,
                           String password, String notice, String roomDesc,
                           Class classType,
                           RequestDataCallback<? extends VoiceRoomBaseP> callback);
    void requestRoomInfo(int roomId, String password, RequestDataCallback<VoiceRoom> callback);

    // ── 房间加入/状态 ─────────────────────────
    void requestEnterRoom(int roomId, RequestDataCallback<BaseProtocol> callback);
    /**
     * roomId and targetId are both ints, so the compiler cannot catch them swapped.
     */
    void requestLeaveRoom(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback);
    void requestRoomDestroy(int roomId, RequestDataCallback<BaseProtocol> callback);

    // ── 麦位操作 ──────────────────────────────
    void requestRoomAdmin(int roomId, int userId, RequestDataCallback<BaseProtocol> callback);
    void requestRoomLock(int roomId, int seatId, RequestDataCallback<BaseProtocol> callback);
    /**
     * No room id here; the three ints are target user, seat and action, in that order.
     */
    void requestSetSeat(int targetUser, int seatId, int action, RequestDataCallback<BaseProtocol> callback);

    // ── 模式设置 ──────────────────────────────
    void requestSaveMode(VoiceRoomModeP mode, String ext, RequestDataCallback<VoiceRoomModeP> callback);
    void requestRoomClose(int roomId, RequestDataCallback<BaseProtocol> callback);
    /**
     * position is a String, while the seat calls elsewhere use int seat numbers.
     */
    void requestUpdateMode(int roomId, String position, VoiceRoomModeP mode,
                          RequestDataCallback<VoiceRoomModeP> callback);

    // ── 房间用户 ──────────────────────────────
    void requestRoomUsers(int roomId, String userIds, RequestDataCallback<UserListP> callback);
    /**
     * Same unchecked Class and wildcard pairing as requestCreateRoom; requestRoomsOfType and
     * requestJoinRoom below repeat the pattern.
     */
    void requestRoomByType(int roomCategory, Class listType,
                           RequestDataCallback<? extends VoiceRoomBaseP> callback);

    // ── 麦位管理 ──────────────────────────────
    void requestMicOn(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback);
    void requestMicOff(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback);
    void requestMuteUser(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback);
    void requestUnmuteUser(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback);
    void requestKickSeat(int roomId, int seatNo, RequestDataCallback<BaseProtocol> callback);

    // ── 房间内容 ──────────────────────────────
    void requestRoom(int roomId, RequestDataCallback<Room> callback);
    void requestRoomChat(String id, RequestDataCallback<RoomChatListP> callback);
    void requestRoomMode(int modeId, RequestDataCallback<VoiceRoomModeP> callback);

    // ── 禁言/踢人 ─────────────────────────────
    void requestForbiddenUsers(int roomId, RequestDataCallback<VoiceRoomForbiddenUserP> callback);
    /**
     * The UserListP argument goes in as excludeList and a UserListP comes back, so the same type
     * is both input and result.
     */
    void requestKickUsers(int roomId, UserListP excludeList, String action,
                          RequestDataCallback<UserListP> callback);
    /**
     * Likewise takes a VoiceRoomForbiddenUserP and receives one.
     */
    void requestForbidUser(int roomId, VoiceRoomForbiddenUserP forbidList,
                          RequestDataCallback<VoiceRoomForbiddenUserP> callback);

    // ── 表情/弹幕 ─────────────────────────────
    void requestEmoticons(int roomId, RequestDataCallback<EmoticonListP> callback);
    void requestBarrages(int roomId, String giftId, RequestDataCallback<BarrageMessage> callback);
    /**
     * Unlike requestBarrages, this call takes no room id.
     */
    void requestSendBarrage(String content, String giftId, String ext,
                           RequestDataCallback<BarrageMessage> callback);

    // ── 权限/锁麦 ─────────────────────────────
    void requestAuthList(int roomId, RequestDataCallback<VoiceAuthListP> callback);
    void requestLockSeat(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback);

    // ── 房间管理 ──────────────────────────────
    void requestRoomStatus(int roomId, RequestDataCallback<BaseProtocol> callback);
    /**
     * startId and pageSize are Strings, so numeric paging values must be converted before the
     * call.
     */
    void requestSeatUsers(int userId, String startId, String pageSize,
                          RequestDataCallback<UserListP> callback);
    void requestSeatUp(int roomId, int seatNo, RequestDataCallback<BaseProtocol> callback);
    void requestSeatDown(int roomId, int seatNo, RequestDataCallback<BaseProtocol> callback);

    // ── 设置 ──────────────────────────────────
    void requestSetBackground(int roomId, int bgId, RequestDataCallback<BaseProtocol> callback);
    void requestSetNotice(int roomId, int noticeType, String ext,
                          RequestDataCallback<BaseProtocol> callback);
    /**
     * No room id is passed; only the target and the seat number.
     */
    void requestInviteSeat(int targetId, int seatNo, RequestDataCallback<BaseProtocol> callback);
    void requestRoomsOfType(int roomCategory, Class listType,
                            RequestDataCallback<? extends VoiceRoomBaseP> callback);

    // ── 用户信息 ──────────────────────────────
    void requestUserDetail(int userId, int roomId, RequestDataCallback<User> callback);
    void requestJoinRoom(int roomType, String password, Class listType,
                         RequestDataCallback<? extends VoiceRoomBaseP> callback);
    void requestRoomPassword(int roomId, String ext, RequestDataCallback<BaseProtocol> callback);
    void requestRoomConfig(int roomId, RequestDataCallback<VoiceRoomModeP> callback);

    // ── 调用方已用、此前未声明 ────────────────
    // take a mic seat, or apply for one (seat: -1 host, -2 guest, 0 any, n = mic n)
    void requestEnterRoom(int roomId, int seat, RequestDataCallback<BaseProtocol> callback);
    // turn my own microphone on
    void requestSeatList(int roomId, RequestDataCallback<BaseProtocol> callback);
    // kick a user out of the voice room
    void requestSetRoomMode(int roomId, int userId, RequestDataCallback<BaseProtocol> callback);
}
