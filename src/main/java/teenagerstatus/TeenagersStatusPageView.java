package teenagerstatus;

import app.view.BaseView;

public interface TeenagersStatusPageView extends BaseView {
}
