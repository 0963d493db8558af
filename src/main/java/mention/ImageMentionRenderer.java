/*
 * Turns a mention into an inline image. attach clears the editor and copies its text layout
 * settings into a private DynamicLayout. renderToDrawable lays out the colored "@name" with those
 * settings and draws it into a bitmap. render then wraps that bitmap in an ImageSpan passed along
 * with a font-colored profile link. attach needs the EditText to already have a layout, since it
 * reads getLayout(); before attach or after destroy, renderToDrawable returns an empty drawable.
 */
package mention;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.DynamicLayout;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.widget.EditText;

public class ImageMentionRenderer implements MentionRenderer {
    public DynamicLayout layout;
    public TextPaint textPaint;
    public Path path = new Path();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Width of the editor's layout; no rendered mention is wider than this.
     */
    public int maxWidth = 0;

    @Override
    public void attach(EditText editText) {
        editText.setText(null);
        Layout textLayout = editText.getLayout();
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        // The editor's own paint is reused, so the image text matches the editor's font and size.
        textPaint = textLayout.getPaint();
        maxWidth = textLayout.getWidth();
        layout = new DynamicLayout(
                new SpannableStringBuilder(),
                textLayout.getPaint(),
                textLayout.getWidth(),
                textLayout.getAlignment(),
                textLayout.getSpacingMultiplier(),
                textLayout.getSpacingAdd(),
                true);
        editText.setOnKeyListener(null);
        editText.setEditableFactory(Editable.Factory.getInstance());
    }

    @Override
    public void destroy() {
        layout = null;

        textPaint = null;
    }

    // Draws the text into a bitmap as wide as the text, at most as wide as the editor.
    public final Drawable renderToDrawable(CharSequence sequence) {

        DynamicLayout staticLayout = layout;
        if (staticLayout != null) {
            SpannableStringBuilder burnIn = (SpannableStringBuilder) layout.getText();
            burnIn.clear();
            burnIn.append(sequence);
            // Single-line width of the text: for example, text 120 px wide in a 300 px editor
            // gives a 120 px layout, while 400 px is capped at 300 and the text wraps, which makes
            // the bitmap taller.
            int neededSize = (int) textPaint.measureText(burnIn, 0, burnIn.length());
            // The layout is rebuilt only when the width differs; once it is built over burnIn,
            // later calls keep editing that same builder in place.
            if (neededSize != layout.getWidth()) {
                layout = new DynamicLayout(burnIn, layout.getPaint(), Math.min(neededSize, maxWidth), layout.getAlignment(), layout.getSpacingMultiplier(), layout.getSpacingAdd(), true);
            }

            Bitmap bitmap =
                    Bitmap.createBitmap(
                            layout.getWidth(),
                            layout.getHeight(),
                            Bitmap.Config.ARGB_8888);

            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            path.reset();
            path.addRect(new RectF(rect), Path.Direction.CCW);
            Canvas canvas = new Canvas(bitmap);
            // The paint is transparent, so the highlight path over the whole bitmap adds nothing
            // visible and only the text is drawn.
            layout.draw(canvas, path, paint, 0);

            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            drawable.setBounds(rect);
            return drawable;
        }
        return new BitmapDrawable();
    }

    @Override
    public Spannable render(MentionUser mentionUser) {
        // The HTML carries the color, a profile link with the user id, and the @name; the user and
        // the image span are passed alongside it.
        Spannable raw = richtext.MentionSpans.Companion.fromHtml(
                "<font color='" + mentionUser.getColor() + "'><a href='"
                        + "app://users/profile?user_id=" + mentionUser.getId()
                        + "'>@" + mentionUser.getName() + "</a></font>",
                mentionUser, new ImageSpan(this.renderToDrawable(mentionUser.toColoredSpannable())));
        return raw;
    }
}
