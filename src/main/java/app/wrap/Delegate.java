package app.wrap;

import mvp.BaseView;

public interface Delegate extends BaseView {

}
