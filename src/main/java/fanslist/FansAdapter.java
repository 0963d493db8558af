package fanslist;

import fans.FansListAdapter;

/**
 * 粉丝列表适配器（普通皮肤），即 fans.FansListAdapter
 */
public class FansAdapter extends FansListAdapter {

    public FansAdapter(FansPresenter presenter) {
        super(presenter);
    }

    public void release() {
        releaseAudioPlayer();
    }
}
