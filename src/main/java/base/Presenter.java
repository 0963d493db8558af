package base;

import app.image.BasePresenter;

/**
 * 页面 Presenter 基类（getPresenter() 的返回类型）
 */
public abstract class Presenter extends BasePresenter {
}
