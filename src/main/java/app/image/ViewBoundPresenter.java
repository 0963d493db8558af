/*
 * Presenter that pairs a BoundView with the account API and inherits the shared protocol handling;
 * on destroy the base cleanup runs first and then the view reference is dropped.
 */
package app.image;

import app.view.BaseView;
import ui.BoundView;

import app.bridge.ApiLocator;
import app.bridge.ProfileApi;

public class ViewBoundPresenter extends BasePresenter {

    public ProfileApi repository;
    public BoundView view;

    public ViewBoundPresenter(BoundView view) {
        this.view = view;
        if (repository == null) {
            this.repository = ApiLocator.getAccountApi();
        }
    }

    @Override
    public BaseView getView() {
        return this.view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }
}
