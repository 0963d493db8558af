/*
 * Screen callbacks to show a tip for a duration and to hide it.
 */
package app.view.callback;

import app.view.BaseView;

public interface ProgressView extends BaseView {

    void showTip(String content, int duration);
    void hideTip();
}
