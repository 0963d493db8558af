package ripple;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A Helper method to do compat operations with Ripples
 */
public final class RippleCompat {

    /**
     * Set max background ripple radius
     *
     * @param ripple Ripple drawable to set radius on
     * @param radius Ripple radius in pixels
     */
    @TargetApi(21)
    public static void setRippleRadius(RippleDrawable ripple, int radius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ripple.setRadius(radius);
        } else {
            try {
                Method setMaxRadius = RippleDrawable.class.getDeclaredMethod("setMaxRadius", Integer.TYPE);
                setMaxRadius.invoke(ripple, radius);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                throw new IllegalStateException("Couldn't set RippleDrawable radius", e);
            }
        }
    }

    /**
     * Utility method for creating a color filter for a drawable.
     */
    public static PorterDuffColorFilter createTintFilter(Drawable drawable, ColorStateList tint,
                                                         PorterDuff.Mode tintMode) {
        if (tint == null || tintMode == null) {
            return null;
        }
        int color = tint.getColorForState(drawable.getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, tintMode);
    }

}
