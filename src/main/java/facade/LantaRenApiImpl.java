package facade;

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

// Server calls of the family voice room (LantaRen); the interface names are shuffled, comments say what each call does.
public class LantaRenApiImpl extends BaseApiImpl implements app.bridge.LantaRenApi {

    // finish summary of a closed room (contribute_rank)
    @Override
    public void requestRoomDetail(String roomId, RequestDataCallback<VoiceRoomDetail> callback) {
        get(VoiceRoomDetail.class, "/api/voice_rooms/detail", params("room_id", roomId), callback);
    }

    // check before opening the create-room page
    @Override
    public void requestPrepareRoom(String roomId, RequestDataCallback<VoiceRoomPrepare> callback) {
        get(VoiceRoomPrepare.class, "/api/voice_rooms/prepare", params("room_id", roomId), callback);
    }

    // apply an owned background/decoration to the room
    @Override
    public void requestRoomSetting(int roomId, int modeId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/voice_rooms/use_decorate",
                params("room_id", str(roomId), "mode_id", str(modeId)), callback);
    }

    // switch the room mode (RoomModeDialog)
    @Override
    public void requestRoomBase(int roomId, String mode, RequestDataCallback<VoiceRoomBaseP> callback) {
        post(VoiceRoomBaseP.class, "/api/voice_rooms/change_mode",
                params("room_id", str(roomId), "mode", mode), callback);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void requestCreateRoom(String topic, String content, String micType, String micCount, String name,
                                  String mode, Class classType, RequestDataCallback<? extends VoiceRoomBaseP> callback) {
        post(answer(classType), "/api/voice_rooms/create",
                params("topic", topic, "content", content, "mic_type", micType, "mic_count", micCount,
                        "name", name, "mode", mode), (RequestDataCallback<VoiceRoomBaseP>) callback);
    }

    // set the mic pattern ("mic_free" | "mic_sequence")
    @Override
    public void requestRoomInfo(int roomId, String pattern, RequestDataCallback<VoiceRoom> callback) {
        post(VoiceRoom.class, "/api/voice_rooms/mic_pattern",
                params("room_id", str(roomId), "upper_mic_pattern", pattern), callback);
    }

    // leave my mic seat (or withdraw my seat application)
    @Override
    public void requestEnterRoom(int roomId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/voice_rooms/down_mic", params("room_id", str(roomId)), callback);
    }

    // leave the room (same action as requestRoomsOfType; no caller yet)
    @Override
    public void requestLeaveRoom(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/voice_rooms/leave",
                params("room_id", str(roomId), "user_id", str(userId)), callback);
    }

    // turn my own microphone off
    @Override
    public void requestRoomDestroy(int roomId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/voice_rooms/close_mic", params("room_id", str(roomId)), callback);
    }

    // forbid a user to chat in the room
    @Override
    public void requestRoomAdmin(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/voice_rooms/forbid",
                params("room_id", str(roomId), "user_id", str(userId)), callback);
    }

    // lift a chat ban
    @Override
    public void requestRoomLock(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/voice_rooms/cancel_forbid",
                params("room_id", str(roomId), "user_id", str(userId)), callback);
    }

    // answer a mic application (manager; status 1 agree, 2 refuse)
    @Override
    public void requestSetSeat(int roomId, int userId, int status, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/voice_rooms/auth_mic",
                params("room_id", str(roomId), "user_id", str(userId), "status", str(status)), callback);
    }

    // backgrounds of one background tab, paged (url = the tab's url)
    @Override
    public void requestSaveMode(VoiceRoomModeP page, String tabUrl, RequestDataCallback<VoiceRoomModeP> callback) {
        get(VoiceRoomModeP.class, tabUrl,
                params("page", page(page, page == null || page.getRoom_modes() == null)), callback);
    }

    // close the room for everyone (same action as requestRoomByType)
    @Override
    public void requestRoomClose(int roomId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/voice_rooms/close", params("room_id", str(roomId)), callback);
    }

    // buy a background/decoration for the room
    @Override
    public void requestUpdateMode(int roomId, String modeId, VoiceRoomModeP mode,
                                  RequestDataCallback<VoiceRoomModeP> callback) {
        post(VoiceRoomModeP.class, "/api/voice_rooms/buy_decorate",
                params("room_id", str(roomId), "mode_id", modeId), callback);
    }

    // ranking of one server tab (url = the tab's url)
    @Override
    public void requestRoomUsers(int roomId, String tabUrl, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, tabUrl, params("room_id", str(roomId)), callback);
    }

    // close the room for everyone (manager)
    @Override
    @SuppressWarnings("unchecked")
    public void requestRoomByType(int roomId, Class classType, RequestDataCallback<? extends VoiceRoomBaseP> callback) {
        post(answer(classType), "/api/voice_rooms/close",
                params("room_id", str(roomId)), (RequestDataCallback<VoiceRoomBaseP>) callback);
    }

    // turn another user's microphone off
    @Override
    public void requestMicOn(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/voice_rooms/close_mic",
                params("room_id", str(roomId), "user_id", str(userId)), callback);
    }

    // invite a user onto a mic seat
    @Override
    public void requestMicOff(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/voice_rooms/invite_mic",
                params("room_id", str(roomId), "user_id", str(userId)), callback);
    }

    // visitor mode on (1) / off (0)
    @Override
    public void requestMuteUser(int roomId, int status, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/voice_rooms/visitor_pattern",
                params("room_id", str(roomId), "visitor_pattern_status", str(status)), callback);
    }

    // turn another user's microphone on
    @Override
    public void requestUnmuteUser(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/voice_rooms/open_mic",
                params("room_id", str(roomId), "user_id", str(userId)), callback);
    }

    // empty a mic seat by its number (no caller yet)
    @Override
    public void requestKickSeat(int roomId, int number, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/voice_rooms/clear_mic",
                params("room_id", str(roomId), "number", str(number)), callback);
    }

    // room notice
    @Override
    public void requestRoom(int roomId, RequestDataCallback<Room> callback) {
        get(Room.class, "/api/voice_rooms/notice", params("room_id", str(roomId)), callback);
    }

    // recent room chat messages
    @Override
    public void requestRoomChat(String roomId, RequestDataCallback<RoomChatListP> callback) {
        get(RoomChatListP.class, "/api/voice_rooms/chats", params("room_id", roomId), callback);
    }

    // room modes to choose from
    @Override
    public void requestRoomMode(int roomId, RequestDataCallback<VoiceRoomModeP> callback) {
        get(VoiceRoomModeP.class, "/api/voice_rooms/modes", params("room_id", str(roomId)), callback);
    }

    // elders of the room's family (management tab "patriarch_manage")
    @Override
    public void requestForbiddenUsers(int roomId, RequestDataCallback<VoiceRoomForbiddenUserP> callback) {
        get(VoiceRoomForbiddenUserP.class, "/api/voice_rooms/elders", params("room_id", str(roomId)), callback);
    }

    // online users of the room, paged (no caller yet)
    @Override
    public void requestKickUsers(int roomId, UserListP page, String type, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/voice_rooms/online_users", params("room_id", str(roomId),
                "type", type, "page", page(page, page == null || page.getUsers() == null)), callback);
    }

    // users forbidden to chat, paged (management tab "banned_manage")
    @Override
    public void requestForbidUser(int roomId, VoiceRoomForbiddenUserP page,
                                  RequestDataCallback<VoiceRoomForbiddenUserP> callback) {
        get(VoiceRoomForbiddenUserP.class, "/api/voice_rooms/forbidden_users",
                params("room_id", str(roomId), "page", page(page, page == null || page.getForbidden_list() == null)), callback);
    }

    // mic emoticons to pick from
    @Override
    public void requestEmoticons(int roomId, RequestDataCallback<EmoticonListP> callback) {
        get(EmoticonListP.class, "/api/voice_rooms/mic_emoticons", params("room_id", str(roomId)), callback);
    }

    // show a mic emoticon on my seat
    @Override
    public void requestBarrages(int roomId, String emoticonId, RequestDataCallback<BarrageMessage> callback) {
        post(BarrageMessage.class, "/api/voice_rooms/send_mic_emoticon",
                params("room_id", str(roomId), "emoticon_id", emoticonId), callback);
    }

    // send a room chat message
    @Override
    public void requestSendBarrage(String roomId, String contentType, String content,
                                   RequestDataCallback<BarrageMessage> callback) {
        post(BarrageMessage.class, "/api/voice_rooms/send_chat",
                params("room_id", roomId, "content_type", contentType, "content", content), callback);
    }

    // pending mic applications (no caller yet)
    @Override
    public void requestAuthList(int roomId, RequestDataCallback<VoiceAuthListP> callback) {
        get(VoiceAuthListP.class, "/api/voice_rooms/mic_applies", params("room_id", str(roomId)), callback);
    }

    // take a user off the room blacklist
    @Override
    public void requestLockSeat(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/voice_rooms/cancel_black",
                params("room_id", str(roomId), "user_id", str(userId)), callback);
    }

    // whether the room is open (no caller yet)
    @Override
    public void requestRoomStatus(int roomId, RequestDataCallback<BaseProtocol> callback) {
        get(BaseProtocol.class, "/api/voice_rooms/status", params("room_id", str(roomId)), callback);
    }

    // fortune/charm ranking of the room for a period
    @Override
    public void requestSeatUsers(int roomId, String type, String period, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/voice_rooms/rankings", params("room_id", str(roomId),
                "type", type, "period", period), callback);
    }

    // periodic presence report (status 1 while applying for a seat, else 0)
    @Override
    public void requestSeatUp(int roomId, int status, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/voice_rooms/heartbeat",
                params("room_id", str(roomId), "status", str(status)), callback);
    }

    // leave the mic seat with this number (no caller yet)
    @Override
    public void requestSeatDown(int roomId, int number, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/voice_rooms/down_mic",
                params("room_id", str(roomId), "number", str(number)), callback);
    }

    // put a user on the room blacklist
    @Override
    public void requestSetBackground(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/voice_rooms/black",
                params("room_id", str(roomId), "user_id", str(userId)), callback);
    }

    // answer a mic invitation ("accept" | "reject")
    @Override
    public void requestSetNotice(int roomId, int inviterId, String action, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/voice_rooms/reply_invite",
                params("room_id", str(roomId), "inviter_id", str(inviterId), "action", action), callback);
    }

    // take a user off the mic
    @Override
    public void requestInviteSeat(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/voice_rooms/kick_mic",
                params("room_id", str(roomId), "user_id", str(userId)), callback);
    }

    // leave the room
    @Override
    @SuppressWarnings("unchecked")
    public void requestRoomsOfType(int roomId, Class classType, RequestDataCallback<? extends VoiceRoomBaseP> callback) {
        post(answer(classType), "/api/voice_rooms/leave",
                params("room_id", str(roomId)), (RequestDataCallback<VoiceRoomBaseP>) callback);
    }

    // user card inside the room
    @Override
    public void requestUserDetail(int roomId, int userId, RequestDataCallback<User> callback) {
        get(User.class, "/api/voice_rooms/user", params("room_id", str(roomId), "user_id", str(userId)), callback);
    }

    // enter the voice room of a family
    @Override
    @SuppressWarnings("unchecked")
    public void requestJoinRoom(int familyId, String redPacketId, Class classType,
                                RequestDataCallback<? extends VoiceRoomBaseP> callback) {
        post(answer(classType), "/api/voice_rooms/enter",
                params("family_id", str(familyId), "red_packet_id", redPacketId),
                (RequestDataCallback<VoiceRoomBaseP>) callback);
    }

    // save the room notice
    @Override
    public void requestRoomPassword(int roomId, String notice, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/voice_rooms/update_notice",
                params("room_id", str(roomId), "room_notice", notice), callback);
    }

    // tabs of the background dialog (no caller yet)
    @Override
    public void requestRoomConfig(int roomId, RequestDataCallback<VoiceRoomModeP> callback) {
        get(VoiceRoomModeP.class, "/api/voice_rooms/decorate_tabs", params("room_id", str(roomId)), callback);
    }

    // take a mic seat or apply for one
    @Override
    public void requestEnterRoom(int roomId, int seat, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/voice_rooms/up_mic",
                params("room_id", str(roomId), "number", str(seat)), callback);
    }

    // turn my own microphone on
    @Override
    public void requestSeatList(int roomId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/voice_rooms/open_mic", params("room_id", str(roomId)), callback);
    }

    // kick a user out of the room
    @Override
    public void requestSetRoomMode(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/voice_rooms/kick_out",
                params("room_id", str(roomId), "user_id", str(userId)), callback);
    }

    @SuppressWarnings("unchecked")
    private static Class<VoiceRoomBaseP> answer(Class classType) {
        return classType != null ? (Class<VoiceRoomBaseP>) classType : VoiceRoomBaseP.class;
    }
}
