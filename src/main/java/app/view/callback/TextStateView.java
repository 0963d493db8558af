/*
 * Screen callbacks that update displayed text along with its enabled, tip or state flags.
 */
package app.view.callback;

import app.view.BaseView;

public interface TextStateView extends BaseView {
    void updateState(String content, boolean isEnable, boolean isFlowTips);

    void updateText(String content, boolean textState);
}
