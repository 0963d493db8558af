/*
 * Screen side of greeting: toggles the empty state and reports sent greetings.
 */
package app.sayhello;

import app.view.BaseView;

public interface SayHelloView extends BaseView {
    void setEmptyView(boolean visibility);

    void onGreetSent(int position, String message);
}
