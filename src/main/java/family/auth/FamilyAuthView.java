package family.auth;

import view.BaseView;

public interface FamilyAuthView extends BaseView {

    void setEmptyState(boolean b);

    void onListUpdated();

}
