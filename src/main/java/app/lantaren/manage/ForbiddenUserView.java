/*
 * Presenter callback reporting whether the current list is now empty.
 */
package app.lantaren.manage;

import app.view.BaseView;

/**
 * 管理
 *
 */
public interface ForbiddenUserView extends BaseView {
    public void onEmptyStateChanged(boolean empty);
}
