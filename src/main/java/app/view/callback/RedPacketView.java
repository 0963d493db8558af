/*
 * Screen callbacks covering a red packet's display, hiding, grab and open results, detail view and
 * empty state.
 */
package app.view.callback;

import app.view.BaseView;

import com.app.model.protocol.bean.RedPacket;

public interface RedPacketView extends BaseView {
    void showRedPacket(RedPacket redPacket);

    void hideRedPacket();

    void showGrabResult(RedPacket redPacket);

    void showRedPacketDetail(RedPacket redPacket);

    void showRedPacketEmpty();

    void showOpenResult(RedPacket redPacket);
}
