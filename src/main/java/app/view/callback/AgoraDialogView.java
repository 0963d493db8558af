/*
 * Screen callbacks for a loading state and for showing, updating and dismissing an AgoraDialog.
 */
package app.view.callback;

import app.view.BaseView;

import com.app.model.protocol.bean.AgoraDialog;

public interface AgoraDialogView extends BaseView {
    void showLoading();

    void showAgoraDialog(AgoraDialog agoraDialog);

    void updateAgoraDialog(AgoraDialog agoraDialog);

    void dismissDialog();
}
