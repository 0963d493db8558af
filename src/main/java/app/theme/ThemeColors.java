/*
 * Static helpers that resolve theme color attributes with Material components and blend colors
 * with ColorUtils. blendViewColors chains them: it resolves two attributes, scales the top color's
 * alpha, then composites the top color over the bottom one.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import androidx.core.graphics.ColorUtils;

/**
 * Theme color helpers.
 */
public class ThemeColors {

    /**
     * Stacks top over bottom after scaling top's alpha by ratio.
     */
    public static int blendColors(int bottom, int top, float ratio) {
        // Alpha 255 with ratio 0.5 gives Math.round(127.5) = 128.
        int scaledTopAlpha = Math.round(Color.alpha(top) * ratio);
        top = ColorUtils.setAlphaComponent(top, scaledTopAlpha);
        return stackColors(bottom, top);
    }

    /**
     * Stacks top color over bottom color.
     */
    public static int stackColors(int bottom, int top) {
        return ColorUtils.compositeColors(top, bottom);
    }

    public static int blendViewColors(View view, int attrBottom, int attrTop, float ratio) {
        int bottom = getThemeColor(view, attrBottom);
        int top = getThemeColor(view, attrTop);
        return blendColors(bottom, top, ratio);
    }

    public static int withAlpha(int color, int alpha) {
        int baseAlpha = Color.alpha(color);
        // Integer math scales the current alpha: 200 * 128 / 255 truncates to 100, and an alpha of
        // 255 leaves the color unchanged.
        int newAlpha = baseAlpha * alpha / 255;
        return ColorUtils.setAlphaComponent(color, newAlpha);
    }

    public static int resolveColor(View view, int attrId, int fallbackColor) {
        return resolveAttrColor(view.getContext(), attrId, fallbackColor);
    }

    public static int getThemeColor(View view, int attrId) {
        return MaterialColors.getColor(view, attrId);
    }

    public static int resolveAttrColor(Context context, int attrId, int fallback) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attrId);
        if (typedValue != null) {
            // Returns the raw data of the resolved attribute, and the fallback only when the
            // attribute does not resolve.
            return typedValue.data;
        }
        return fallback;
    }

    public static int resolveNamedColor(Context context, int attrId, String colorName) {
        return MaterialColors.getColor(context, attrId, colorName);
    }
}
