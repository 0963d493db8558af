package teenagerspwd;

import app.view.BaseView;

public interface TeenagersPasswordWidgetView extends BaseView {
}
