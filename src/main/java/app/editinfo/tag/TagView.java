package app.editinfo.tag;

import app.view.base.BaseView;

public interface TagView extends BaseView {
    void onTagChanged(int position);
}
