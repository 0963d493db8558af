package app.family3;

import base.BaseView;

public interface FamilyView extends BaseView {
    void setEmptyState(boolean isEmpty);
}
