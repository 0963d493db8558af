/*
 * Stand-in for SVGAPlayer-Android's SVGADynamicEntity (com.opensource.svgaplayer, not served here):
 * the images put in place of named layers of an SVGA movie. Kept, though nothing is drawn.
 */
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.HashMap;

public class SVGADynamicEntity {
    private final HashMap<String, Bitmap> dynamicImage = new HashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImage.put(forKey, bitmap);
    }

    public HashMap<String, Bitmap> getDynamicImage() {
        return dynamicImage;
    }

    public void clearDynamicObjects() {
        dynamicImage.clear();
    }
}
