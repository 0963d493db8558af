package app.family;

import app.base.BaseView;

import com.app.model.protocol.bean.Family;

public interface FamilyView extends BaseView {


    void onFamilyLoaded(Family family);
}
