package presenter;

import app.bridge.ApiLocator;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;
import com.app.util.MLog;

/**
 * 红包雨：开始前取红包信息，雨中记下点中的个数，雨停后按个数去抢
 */
public class RedpacketRainPresenter extends BasePresenter {
    public FamilyRoomView view;
    public String redPacketId = "";
    public RedPacket redPacket;
    public int hitCount;
    public boolean finished;

    public RedpacketRainPresenter(FamilyRoomView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void requestRedPacket(String id) {
        redPacketId = id;
        hitCount = 0;
        finished = false;
        ApiLocator.getSessionApi().requestRedPacket(id, new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket data) {
                if (data != null && data.getError() == 0) {
                    redPacket = data;
                } else if (data != null && view != null) {
                    view.showToast(data.getError_reason());
                }
            }
        });
    }

    /**
     * 点中一个红包
     */
    public synchronized void onRainReady() {
        hitCount++;
    }

    /**
     * 雨停：按点中的个数领取
     */
    public void onRainFinished() {
        if (finished) {
            return;
        }
        finished = true;
        MLog.i("redpacket_rain", "hits " + hitCount + " of " + redPacketId);
        ApiLocator.getMediaApi().grabRedPacket(redPacketId, String.valueOf(hitCount), new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket result) {
                if (view == null) {
                    return;
                }
                if (result != null && result.getError() == 0) {
                    view.showResult(result);
                } else {
                    if (result != null) {
                        view.showToast(result.getError_reason());
                    }
                    view.showResult(null);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }
}
