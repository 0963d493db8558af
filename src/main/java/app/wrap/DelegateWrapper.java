package app.wrap;

import mvp.BaseView;
import app.image.BasePresenter;

public class DelegateWrapper extends BasePresenter {

    public Delegate delegate;

    public DelegateWrapper(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public BaseView getView() {
        return delegate;
    }

}
