/*
 * Presenter callbacks that report an empty list and a list change.
 */
package family.auth;

import app.view.BaseView;

public interface FamilyAuthView extends BaseView {

    void setEmptyState(boolean b);

    void onListUpdated();

}
