package app.family2;

import app.base.BaseView;

public interface FamilyListView extends BaseView {
    void setEmptyState(boolean isEmpty);
}
