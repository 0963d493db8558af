package dynamiclist;

import android.content.Context;

import feed.DynamicAdapter;

/**
 * 我的动态的条目（与动态列表的条目相同）
 */
public class FamilyRoomView extends DynamicAdapter {

    public FamilyRoomView(Context context, MineDynamicPresenter presenter) {
        super(context, presenter);
    }
}
