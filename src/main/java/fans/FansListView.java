/*
 * View contract for the fans list: refreshList receives whether the list is empty and the position
 * to redraw.
 */
package fans;

import app.view.BaseView;

public interface FansListView extends BaseView {

    void refreshList(boolean isEmpty, int position);
}
