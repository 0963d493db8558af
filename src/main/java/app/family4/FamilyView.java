/*
 * Callbacks through which FamilyPresenter reports loads, joins, quits, removals and member-group
 * pushes to its screen.
 */
package app.family4;

import app.view.BaseView;

import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.MemberGroup;

public interface FamilyView extends BaseView {
    void onFamilyLoaded(Family family, boolean is_load_success);

    void onFamilyLoadFailed(Family family);

    void onMemberGroupChanged(MemberGroup member_group);

    void onMemberRemoved();

    void onFamilyJoined(Family family);

    void onQuitSuccess();
}
