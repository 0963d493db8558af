package teenagerspwd;

import app.view.BaseView;

public interface TeenagersPasswordView extends BaseView {
}
