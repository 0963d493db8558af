/*
 * Adapts a Delegate into a BasePresenter whose getView returns that delegate, so presenter code
 * works with the delegate as its view.
 */
package app.wrap;

import app.view.BaseView;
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
