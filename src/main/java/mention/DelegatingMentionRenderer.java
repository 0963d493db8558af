/*
 * Forwards each MentionRenderer call to a replaceable delegate set through setDelegate. attach and
 * destroy do nothing without a delegate, and destroy also drops the delegate, so it must be set
 * again before further use. render instead throws NullPointerException when there is no delegate
 * or the delegate returns null.
 */
package mention;

import android.text.Spannable;
import android.widget.EditText;

import runtime.Checks;

public final class DelegatingMentionRenderer implements MentionRenderer {
    public MentionRenderer delegate;

    @Override
    public void attach(EditText editText) {
        Checks.checkParameterNotNull(editText, "editText");
        MentionRenderer renderer = this.delegate;
        if (renderer != null) {
            renderer.attach(editText);
        }

    }

    @Override
    public void destroy() {
        MentionRenderer renderer = this.delegate;
        if (renderer != null) {
            renderer.destroy();
        }

        this.delegate = null;
    }

    public final void setDelegate(MentionRenderer delegate) {
        this.delegate = delegate;
    }

    @Override
    public Spannable render(final MentionUser mentionUser) {
        // The argument is checked before the delegate is looked at, so a null user fails even when
        // no delegate is set.
        Checks.checkParameterNotNull(mentionUser, "user");
        Spannable result = null;
        MentionRenderer renderer = this.delegate;
        if (renderer != null) {
            Spannable spannable = renderer.render(mentionUser);
            if (spannable != null) {
                result = spannable;
            }
        }

        if (result == null) {
            throw new NullPointerException("method: null");
        } else {
            return result;
        }
    }
}
