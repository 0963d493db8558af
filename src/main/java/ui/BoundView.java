package ui;

import app.view.BaseView;

/**
 * ViewBoundPresenter 的界面
 */
public interface BoundView extends BaseView {
}
