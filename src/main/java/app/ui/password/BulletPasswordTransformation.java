/*
 * Masks password text by wrapping it in a sequence that keeps the real length but answers every
 * character lookup with a bullet.
 */
package app.ui.password;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class BulletPasswordTransformation extends PasswordTransformationMethod {
    public BulletPasswordTransformation() {
    }

    public CharSequence getTransformation(CharSequence source, View view) {
        return this.new MaskedSequence(source);
    }

    public class MaskedSequence implements CharSequence {
        public CharSequence sequence;

        public MaskedSequence(CharSequence sequence) {
            this.sequence = sequence;
        }

        public int length() {
            return this.sequence.length();
        }

        public char charAt(int paramInt) {
            return '•';//将所有字符显示为圆点
        }

        public CharSequence subSequence(int start, int end) {
            // Slices are taken from the wrapped source text, not from the masked characters.
            return this.sequence.subSequence(start, end);
        }
    }
}
