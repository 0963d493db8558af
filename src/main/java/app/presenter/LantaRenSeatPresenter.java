/*
 * Tracks who sits on which seat of one voice room and keeps the room's host, guest and mic-list
 * entries in step with pushed seat events, while steering local audio through VideoManager.
 * setLantaRen fills the user-id-to-seat map from the room object; onDataReceived then edits that
 * map, the room's seat slots and the views per pushed event, sending status and mic changes to the
 * main thread. Shared state is the seat map, the room object and seatStatus. seatView must be set
 * before any upper-mic, lower-mic or invite event arrives, as those branches use it without a null
 * check.
 */
package app.presenter;

import app.image.BasePresenter;
import app.view.BaseView;
import app.bridge.ApiLocator;
import app.bridge.LantaRenApi;
import app.manager.VideoManager;
import app.ui.view.SeatView;
import app.ui.view.StatusView;
import app.websocket.PushListener;
import executor.AppExecutors;

import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.SeatUserStatus;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.util.MLog;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class LantaRenSeatPresenter extends BasePresenter implements PushListener {

	/**
	 * Keyed by user id; cleared and refilled by setLantaRen, then edited by push events. Hashtable
	 * makes each single put or get synchronized.
	 */
	public Hashtable<Integer, SeatUser> seatUsers;
	public boolean micEnabled = false;
	/**
	 * Holds the last value given to setAudioOn, the same flag passed to setRemoteMuted.
	 */
	public boolean audioOn = false;

	public SeatView seatView;
	public LantaRenApi roomApi;
	public StatusView statusView;
	/**
	 * Status code read by isIdle (-2), isMuted (1) and isOnMic (2); changed only through
	 * updateStatus.
	 */
	public SeatUserStatus seatStatus = null;
	/**
	 * Null means no room: getRoomId then returns 0 and the is-checks fall back to their defaults.
	 */
	public VoiceRoomBaseP lantaRen;

	public LantaRenSeatPresenter() {
		initDefaults();
		seatStatus = new SeatUserStatus();
		roomApi = ApiLocator.getProfileApi();
	}

	@Override
	public BaseView getView() {
		return null;
	}

	@Override
	public void onStatusChanged(int status) {
	}

	/**
	 * True mutes the local microphone, false unmutes it.
	 */
	public void applyMicState(boolean mute) {
		VideoManager.getInstance().muteLocalAudio(mute);
	}

	public void fetchSeatList(RequestDataCallback<BaseProtocol> callback) {
		roomApi.requestSeatList(getRoomId(), callback);
	}

	public void initDefaults() {
		seatUsers = new Hashtable<>();
	}

	/**
	 * The request result is ignored because the callback body is empty.
	 */
	public void leaveSeat() {
		RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(BaseProtocol p) { }
		};
		roomApi.requestEnterRoom(getRoomId(), callback);
	}

	/**
	 * Shared callback for requestSeat. On success it tells the view and moves status to 1; the
	 * server's error reason is toasted whenever checkCallbackData passes, success or not.
	 */
	public RequestDataCallback<BaseProtocol> actionCallback = new RequestDataCallback<BaseProtocol>() {
		@Override
		public void dataCallback(BaseProtocol protocol) {
			super.dataCallback(protocol);
			if(checkCallbackData(protocol, false)) {
				if (protocol.isSuccess()) {
					seatView.onLeaveSuccess();
					updateStatus(1);
				}
				showToastMessage(protocol.getError_reason());
			}
		}
	};

	public boolean isIdle() {
		return lantaRen == null || seatStatus == null || seatStatus.getStatus() == -2;
	}

	public boolean isMuted() {
		return lantaRen == null || seatStatus == null ? false : (seatStatus.getStatus() == 1);
	}
	
	public boolean isOnMic() {
		return lantaRen == null || seatStatus == null ? false : seatStatus.getStatus() == 2;
	}

	public void notifySelfLeft() {
		notifyMicState(2, RuntimeData.getInstance().getUserId());
	}

	/**
	 * Acts only for the local user, and only when joined with channel state 3; state goes straight
	 * to changeClientRole. Ids of other users do nothing.
	 */
	public final void notifyMicState(int state, String targetUserId) {
		if (TextUtils.equals(targetUserId, RuntimeData.getInstance().getUserId())) {
			if(VideoManager.getInstance().isJoined()) {
				if (VideoManager.getInstance().getChannelState() == 3) {
					VideoManager.getInstance().changeClientRole(state);
				}
			}
		}
	}

	/**
	 * Only two tags are handled and every list element is cast to VoiceRoom. The branches are
	 * tested in order, so an event matching several kinds takes only the first.
	 */
	@Override
	public void onDataReceived(String dataTag, List dataList) {
		if (TextUtils.equals(dataTag, "voice_room") || TextUtils.equals(dataTag, "full_voice_room_v1")) {
			if (dataList == null) return;
			for (Object obj : dataList) {
				VoiceRoom interaction = (VoiceRoom) obj;
				SeatUser seatUser = interaction.toSeatUser();
				if (interaction.isUpperMic()) {
					MLog.d("voice_room", seatUser.toString());
					// The view first gets a bare SeatUser holding only the seat number it
					// currently finds for this user, before the new seat data is stored.
					SeatUser target_seatUser = new SeatUser();
					target_seatUser.setNumber(seatView.findSeatNumber(seatUser.getUser_id()));
					seatView.onSeatUserAdded(target_seatUser);
					putSeatUser(interaction.getUser_id(), seatUser);
					// A seat number of 0 leaves the room object's slots untouched and only updates
					// the map.
					if (seatUser.getNumber() != 0) updateSeat(seatUser, false);
					notifyMicState(1, String.valueOf(interaction.getUser_id()));
					seatView.onSeatChanged(seatUser);
					if (TextUtils.equals(String.valueOf(interaction.getUser_id()), RuntimeData.getInstance().getUserId())){
						// 推送线程上到达：界面和麦克风状态回主线程改
						AppExecutors.getInstance().mainThread().execute(() -> {
							// Order matters: status 2, remote flag false, then the room's default
							// mic status decides muting. Default 1 gives applyMicState(false), so
							// the mic is open; any other value mutes it.
							updateStatus(2);
							setAudioOn(false);
							if (getLantaRen() != null) {
								applyMicState(getLantaRen().getDefault_mic_status() != 1);
							}
						});
					}
				} else if (interaction.isLowerMic()) {
					// When the pushed number is 0 the view's lookup fills it, so the right room
					// slot can be cleared below.
					if (seatUser.getNumber() == 0) seatUser.setNumber(seatView.findSeatNumber(seatUser.getUser_id()));
					seatView.onSeatUserAdded(seatUser);
					// Removed from the map before the room slot is cleared, so later per-user
					// pushes for this id find no target and are ignored.
					removeSeat(interaction.getUser_id());
					if (seatUser.getNumber() != 0) updateSeat(seatUser, true);
					notifyMicState(2, String.valueOf(interaction.getUser_id()));
					if (TextUtils.equals(String.valueOf(interaction.getUser_id()), RuntimeData.getInstance().getUserId())) {
						AppExecutors.getInstance().mainThread().execute(() -> updateStatus(0));
					}
				} else if (interaction.isChangeMicStatus()) {
					if (TextUtils.equals("" + interaction.getUser_id(), RuntimeData.getInstance().getUserId())) {
						// Mic status 1 means open; any other value mutes. Only the local user's
						// audio changes here, but the map entry below is updated for anyone
						// seated.
						final boolean mute = interaction.getMic_status() != 1;
						AppExecutors.getInstance().mainThread().execute(() -> {
							applyMicState(mute);
							statusView.onMicMuteChanged(mute);
						});
					}
					SeatUser target = getSeatUser(interaction.getUser_id());
					if (target != null) {
						target.setMic_status(interaction.getMic_status());
						seatView.onSeatChanged(target);
					}
				} else if (interaction.isAuthRemind()) {
					int newNum = interaction.getNum();
					if (lantaRen != null) lantaRen.setAuth_num(newNum);
					AppExecutors.getInstance().mainThread().execute(() -> statusView.onAuthNumChanged(newNum));
				} else if(interaction.isInvite()) {
					seatView.onInvite(interaction);
				} else if (interaction.isTips()) {
					if (lantaRen != null && getRoomId() > 0) AppExecutors.getInstance().mainThread().execute(() -> showToastMessage(interaction.getContent()));
				} else if (interaction.isAuthResult()) {
					AppExecutors.getInstance().mainThread().execute(() -> {
						// Auth result status 2 sends the local status back to 0; the toast shows
						// for every result.
						if (interaction.getStatus() == 2) updateStatus(0);
						showToastMessage(interaction.getContent());
					});
				} else if (interaction.isMicFrameUpdate()) {
					// Frame, score and emoticon updates apply only to users present in the map;
					// unknown ids are dropped.
					SeatUser target = getSeatUser(interaction.getUser_id());
					if (target != null) {
						target.setMic_frame_url(interaction.getMic_frame_url());
						seatView.onSeatChanged(target);
					}
				} else if (interaction.isMicScore()) {
					SeatUser target = getSeatUser(interaction.getUser_id());
					if (target != null) {
						target.setScore_text(interaction.getScore_text());
						seatView.onSeatChanged(target);
					}
				}  else if (interaction.isMicEmoticon()) {
					SeatUser target = getSeatUser(interaction.getUser_id());
					if (target != null) {
						target.setEmoticon_url(interaction.getEmoticon_url());
						// Unlike the frame and score branches, the emoticon change is handed to
						// the view on the main thread.
						AppExecutors.getInstance().mainThread().execute(() -> seatView.onEmoticonChanged(target));
					}
				}
			}
		}
	}

	/**
	 * Hashtable throws NullPointerException for a null value, so seatUser must be non-null.
	 */
	public void putSeatUser(int id, SeatUser seatUser) {
		if (seatUsers != null) seatUsers.put(id, seatUser);
	}

	public void removeSeat(int user_id) {
		if (seatUsers != null) seatUsers.remove(user_id);
	}

	public void refreshSeats() {
		if(seatView != null)
			seatView.refresh();
	}
	
	public void showToastMessage(String content) {
		ApiLocator.getLocator().showToast(content);
	}

	public void setAudioOn(boolean off) {
		VideoManager.getInstance().setRemoteMuted(off);
		this.audioOn = off;
	}

	public SeatUser getSeatUser(int id) {
		return seatUsers == null ? null : seatUsers.get(id);
	}
	
	public SeatUserStatus getSeatStatus() {
		return seatStatus;
	}

	public VoiceRoomBaseP getLantaRen() {
		return this.lantaRen;
	}

	public int getRoomId() {
		return lantaRen == null ? 0 : lantaRen.getId();
	}

	/**
	 * The three arguments pass straight to requestSetNotice; the error reason is toasted whenever
	 * checkCallbackData passes.
	 */
	public void requestSeatAction(int i, int i0, String s) {
		RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(BaseProtocol p0) {
				if(checkCallbackData(p0, false)) {
					showToastMessage(p0.getError_reason());
				}
			}
		};
		roomApi.requestSetNotice(i, i0, s, callback);
	}

	/**
	 * Without a room (id 0) nothing is sent; otherwise the result goes to actionCallback.
	 */
	public void requestSeat(int i) {
		if(getRoomId() < 1)
			return;
		roomApi.requestEnterRoom(getRoomId(), i, actionCallback);
	}

	public void setSeatView(SeatView seatView) {
		this.seatView = seatView;
	}

	public void setStatusView(StatusView statusView) {
		this.statusView = statusView;
	}

	/**
	 * Synchronized so the clear and rebuild are not interleaved with another reset. A null room
	 * leaves the map empty; the loops below only log the map and the room's mic list.
	 */
	public synchronized void setLantaRen(VoiceRoomBaseP room) {
		this.lantaRen = room;
		if (seatUsers == null) seatUsers = new Hashtable<>();
		seatUsers.clear();
		rebuildSeatMap();
		for (Map.Entry<Integer, SeatUser> item : seatUsers.entrySet()) {
			MLog.d("shizhe", "id==>seatuser " + item.getKey() + " ==> " + item.getValue());
		}
		MLog.d("shizhe", "=================");
		if (room != null && room.getMics() != null) {
			for (SeatUser item : room.getMics()) {
				MLog.d("shizhe", "num==>seatuser " + item.getNumber() + " ==> " + item);
			}
			MLog.d("shizhe", "----------------");
		}
	}

	/**
	 * Skipped silently until a status view is set, so early status changes are lost.
	 */
	public synchronized void updateStatus(int status) {
		if(seatStatus != null && statusView != null) {
			seatStatus.updateStatus(status);
			statusView.onStatusUpdated(seatStatus);
		}
	}

	/**
	 * Host, then guest, then mics are put under their user ids, so later entries overwrite earlier
	 * ones. Three cleared mic seats, each with user id 0, end up as a single entry under key 0
	 * holding the last one. It does not clear the map itself; setLantaRen does that first.
	 */
	public final void rebuildSeatMap() {
		if (lantaRen == null) return;
		if (lantaRen.getHost() != null) seatUsers.put(lantaRen.getHost().getUser_id(), lantaRen.getHost());
		if (lantaRen.getGuest_mics() != null) seatUsers.put(lantaRen.getGuest_mics().getUser_id(), lantaRen.getGuest_mics());
		if (lantaRen.getMics() == null) return;
		List<SeatUser> mics = lantaRen.getMics();
		for (SeatUser item : mics) {
			seatUsers.put(item.getUser_id(), item);
		}
	}

	/**
	 * Clears the seat's fields in place but keeps its number, so the slot stays in the room's list
	 * as an empty seat.
	 */
	public final void resetSeat(SeatUser seatUser) {
		if (seatUser == null) return;
		seatUser.setSex(0);
		seatUser.setUser_id(0);
		seatUser.setNickname("");
		seatUser.setAvatar_url("");
		seatUser.setMic_frame_url("");
		seatUser.setMic_status(0);
		seatUser.setScore(0);
		seatUser.setNoble_level(0);
		seatUser.setScore_text("");
		seatUser.setNoble_level(0);
		seatUser.setAvatar_frame_info(null);
	}

	// Seat number -1 is the host, -2 the guest, otherwise a 1-based index into the mic list.
	// With reset set the matching seat is cleared, otherwise the seat is replaced by seatUser.
	public final void updateSeat(SeatUser seatUser, boolean reset) {
		// For numbers other than -1 and -2 the room's mic list must be non-null. An out-of-range
		// number is only logged: in reset mode oldSeat stays null and resetSeat does nothing.
		if (seatUser == null) return;
		if (getLantaRen() == null) return;
		if (reset) {
			SeatUser oldSeat = null;
			if (seatUser.getNumber() == -1) {
				oldSeat = getLantaRen().getHost();
			} else if (seatUser.getNumber() == -2) {
				oldSeat = getLantaRen().getGuest_mics();
			} else {
				// Seat number 3 gives index 2, the third list item. With four mics, number 5 gives
				// index 4, which fails the bound.
				int index = seatUser.getNumber() - 1;
				if (index >= 0 && index < getLantaRen().getMics().size()) {
					oldSeat = getLantaRen().getMics().get(index);
				} else {
					MLog.e("full_voice_room", "\u7d22\u5f15\u4e0b\u6807\u8d8a\u754c" + index + "  getMics().size() " + getLantaRen().getMics().size());
				}
			}
			resetSeat(oldSeat);
		} else {
			if (seatUser.getNumber() == -1) {
				getLantaRen().setHost(seatUser);
			} else if (seatUser.getNumber() == -2) {
				getLantaRen().setGuest_mics(seatUser);
			} else {
				int index = seatUser.getNumber() - 1;
				if (index >= 0 && index < getLantaRen().getMics().size()) {
					// List.set may still throw, for example on a list that does not support
					// replacement; the error is logged and the slot left as it was.
					try {
						getLantaRen().getMics().set(index, seatUser);
					} catch (Exception e) {
						e.printStackTrace();
						MLog.e("full_voice_room", "\u7d22\u5f15\u4e0b\u6807\u8d8a\u754c" + index + "  getMics().size() " + getLantaRen().getMics().size());
					}
				} else {
					MLog.e("full_voice_room", "\u7d22\u5f15\u4e0b\u6807\u8d8a\u754c" + index + "  getMics().size() " + getLantaRen().getMics().size());
				}
			}
		}
	}

	/**
	 * Sends requestRoomDestroy with the current room id (0 when no room is set); the result goes
	 * to the caller's callback.
	 */
	public void fetchRoomDetail(RequestDataCallback<BaseProtocol> callback) {
		roomApi.requestRoomDestroy(getRoomId(), callback);
	}
}
