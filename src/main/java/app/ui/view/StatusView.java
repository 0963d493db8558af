/*
 * Extends BaseView with callbacks for a seat user's status: a full SeatUserStatus update, a mic
 * mute flag change and an authNum change.
 */
package app.ui.view;

import app.view.BaseView;

import com.app.model.protocol.bean.SeatUserStatus;

public interface StatusView extends BaseView {
	
	public void onAuthNumChanged(int authNum);
	
	public void onMicMuteChanged(boolean muted);
	
	public void onStatusUpdated(SeatUserStatus status);
}
