package watcher;

import app.view.BaseView;

public interface TabWidgetView extends BaseView {
}
