/*
 * Screen callbacks receiving the sign-in list and the result of one sign-in.
 */
package app.view.callback;

import app.view.BaseView;

import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.SignIn;

public interface SignInView extends BaseView {
    void showSignInList(SignInListP p);

    void showSignInResult(SignIn signIn);
}
