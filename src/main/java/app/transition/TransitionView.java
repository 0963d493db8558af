/*
 * Screen callbacks the presenters drive: empty state, position-based navigation, follow marking,
 * video calls and closing.
 */
package app.transition;

import app.view.BaseView;

public interface TransitionView extends BaseView {
    void showEmptyState(boolean val);

    void openUserProfile(int position);

    void close();

    void openPrivateMessage(int position);

    void markFollowed(int position);

    void startVideoCall();
}
