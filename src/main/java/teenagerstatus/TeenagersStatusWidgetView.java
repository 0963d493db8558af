package teenagerstatus;

import app.view.BaseView;

public interface TeenagersStatusWidgetView extends BaseView {
}
