package friendlist;

import fanslist.VoiceUserAdapter;

/**
 * 好友列表适配器：点语音播放，点行看资料，不显示关注按钮
 */
public class FriendsAdapter extends VoiceUserAdapter<FriendsPresenter> {

    public FriendsAdapter(FriendsPresenter presenter) {
        super(presenter);
        showFollow = false;
    }
}
