/*
 * View contract for the family member list, adding an empty-state toggle.
 */
package app.family2;

import app.view.BaseView;

public interface FamilyListView extends BaseView {
    void setEmptyState(boolean isEmpty);
}
