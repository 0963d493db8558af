/*
 * Callback the family presenter uses to toggle the empty state after each page.
 */
package app.family3;

import app.view.BaseView;

public interface FamilyView extends BaseView {
    void setEmptyState(boolean isEmpty);
}
