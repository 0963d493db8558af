/*
 * Contract for turning a mention user into a Spannable for an EditText.
 */
package mention;

import android.text.Spannable;
import android.widget.EditText;

public interface MentionRenderer {
    void attach(EditText editText);

    void destroy();

    Spannable render(MentionUser mentionUser);
}
