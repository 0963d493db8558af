/*
 * Stand-in for the FaceUnity beauty SDK's renderer (com.faceunity.FURenderer): its native libraries and
 * licence pack cannot be had here. initFURenderer only notes that it was called; no beauty rendering is
 * done anywhere, so calls run on Agora's own (recorded-only) beauty options.
 */
package com.faceunity;

import android.content.Context;
import android.util.Log;

public class FURenderer {
    private static final String TAG = "FURenderer";
    private static volatile boolean initialized = false;

    public static void initFURenderer(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        Log.i(TAG, "FaceUnity beauty is not available (stand-in): no beauty rendering");
    }
}
