/*
 * Screen callback that receives the payments payload to display.
 */
package app.view.callback;

import app.view.BaseView;

import com.app.model.protocol.PaymentsP;

public interface PaymentView extends BaseView {
    void showPayments(PaymentsP p);
}
