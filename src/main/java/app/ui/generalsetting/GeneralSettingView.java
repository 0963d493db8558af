package app.ui.generalsetting;

import ui.BaseView;

public interface GeneralSettingView extends BaseView {
    void notifyItemChanged(int index);
}
