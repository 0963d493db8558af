/*
 * Lets the presenter ask its screen to redraw one menu row.
 */
package app.ui.generalsetting;

import app.view.BaseView;

public interface GeneralSettingView extends BaseView {
    void notifyItemChanged(int index);
}
