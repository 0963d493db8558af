/*
 * Fetches a room's detail for the finish screen and answers ranking questions from it. The roomId
 * set through setRoomId is the key that loadRoomDetail sends to the repository. A reply that
 * passes the checks is stored in roomDetail and then handed to the view. getRankUser and
 * getRankCount read roomDetail's contribute rank, giving null or 0 until a detail arrives, so the
 * adapter shows nothing while loading.
 */
package app.lantaren.ranking;

import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomDetail;

import java.util.List;

import app.image.BasePresenter;
import app.bridge.ApiLocator;
import app.bridge.LantaRenApi;

public class LantaRenFinishPresenter extends BasePresenter {
    public LantaRenApi roomRepo;
    public String roomId;
    public LantaRenFinishView view;
    public VoiceRoomDetail roomDetail;

    public LantaRenFinishPresenter(LantaRenFinishView view) {
        this.view = view;
        roomRepo = ApiLocator.getProfileApi();
    }

    public void loadRoomDetail() {
        roomRepo.requestRoomDetail(roomId, new RequestDataCallback<VoiceRoomDetail>(this) {
            @Override
            public void dataCallback(VoiceRoomDetail detail) {
                // The detail is kept only when checkProtocol and isSuccess both pass. Otherwise
                // the earlier detail stays and the view is not called.
                if (checkProtocol(detail, true)) {
                    if (detail.isSuccess()) {
                        roomDetail = detail;
                        view.showRoomDetail(detail);
                    }
                }
            }
        });
    }

    public User getRankUser(int index) {
        if (roomDetail == null) return null;
        List<User> rank = roomDetail.getContribute_rank();
        if (rank == null) return null;
        // An index at or past the end gives null. With three ranked users, index 3 returns null.
        if (index >= rank.size()) return null;
        return rank.get(index);
    }

    public int getRankCount() {
        if (roomDetail == null) return 0;
        List<User> rank = roomDetail.getContribute_rank();
        if (rank == null) return 0;
        return rank.size();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
