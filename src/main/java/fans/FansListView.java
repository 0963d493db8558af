package fans;

import mvp.BaseView;

public interface FansListView extends BaseView {

    void refreshList(boolean isEmpty, int position);
}
