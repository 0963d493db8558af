package teenagerstatus;

import app.image.BasePresenter;
import app.view.BaseView;

/**
 * 青少年模式状态页
 */
public class TeenagersStatusPresenter extends BasePresenter {
    public TeenagersStatusWidgetView view;

    public TeenagersStatusPresenter(TeenagersStatusWidgetView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
