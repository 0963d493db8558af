package watcher;

import app.image.BasePresenter;
import app.view.BaseView;

/**
 * 访客页（谁看过我 / 我看过谁）外壳：两个标签页各自取数据
 */
public class TabWidgetPresenter extends BasePresenter {
    public TabWidgetView view;

    public TabWidgetPresenter(TabWidgetView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
