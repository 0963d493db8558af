/*
 * Extends BaseView with callbacks for seat events: a SeatUser's emoticon change, seat change or
 * addition, a VoiceRoom invite and leaving, plus refresh and an int-to-seat-number lookup.
 */
package app.ui.view;

import app.view.BaseView;

import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.VoiceRoom;

public interface SeatView extends BaseView {

	public int findSeatNumber(int i);
	
	public void onEmoticonChanged(SeatUser seat_user);
	
	public void onInvite(VoiceRoom lantaRen);
	
	public void onLeaveSuccess();
	
	public void onSeatChanged(SeatUser seatUser);
	
	public void onSeatUserAdded(SeatUser seatUser);
	
	public void refresh();
	
}
