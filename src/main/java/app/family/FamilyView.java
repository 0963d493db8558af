/*
 * Receives the Family that FamilyPresenter got from a successful submission.
 */
package app.family;

import app.view.BaseView;

import com.app.model.protocol.bean.Family;

public interface FamilyView extends BaseView {


    void onFamilyLoaded(Family family);
}
