package seenwho;

import fanslist.VoiceUserAdapter;

/**
 * 我看过谁 列表适配器：点行看资料，点语音播放，点按钮关注/取消关注
 */
public class SeenWhoAdapter extends VoiceUserAdapter<SeenWhoPresenter> {

    public SeenWhoAdapter(SeenWhoPresenter presenter) {
        super(presenter);
    }
}
