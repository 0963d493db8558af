/*
 * Marker interface: a BaseView that DelegateWrapper can wrap, with no added members.
 */
package app.wrap;

import app.view.BaseView;

public interface Delegate extends BaseView {

}
