/*
 * Callback through which the finish presenter delivers a loaded room detail.
 */
package app.lantaren.ranking;

import app.view.BaseView;

import com.app.model.protocol.bean.VoiceRoomDetail;

public interface LantaRenFinishView extends BaseView {
    void showRoomDetail(VoiceRoomDetail roomDetail);
}
