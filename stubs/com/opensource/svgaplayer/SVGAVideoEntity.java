/*
 * Stand-in for SVGAPlayer-Android's SVGAVideoEntity (com.opensource.svgaplayer, not served here).
 * The stand-in parser cannot decode the SVGA format (zipped/deflated protobuf vector frames), so an
 * entity only knows its source: no view box, no frames, no images.
 */
package com.opensource.svgaplayer;

import com.opensource.svgaplayer.utils.SVGARect;

import java.io.File;

public class SVGAVideoEntity {
    private boolean antiAlias = true;
    private final SVGARect videoSize = new SVGARect(0.0, 0.0, 0.0, 0.0);
    private final int FPS = 15;
    private final int frames = 0;
    private final File mCacheDir;
    /** bytes read from the source */
    private final int byteCount;

    SVGAVideoEntity(File cacheDir, int byteCount) {
        this.mCacheDir = cacheDir;
        this.byteCount = byteCount;
    }

    public boolean getAntiAlias() {
        return antiAlias;
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }

    public SVGARect getVideoSize() {
        return videoSize;
    }

    public int getFPS() {
        return FPS;
    }

    public int getFrames() {
        return frames;
    }

    int getByteCount() {
        return byteCount;
    }

    public void clear() {
    }
}
