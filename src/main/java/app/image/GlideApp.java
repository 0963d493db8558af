/*
 * Static helpers returning the Glide singleton and a request manager cast to GlideRequestManager
 * for a context.
 */
package app.image;

import android.content.Context;

public final class GlideApp {

    public static com.bumptech.glide.Glide getGlide(Context c) {
        return com.bumptech.glide.Glide.get(c);
    }

    public static GlideRequestManager getRequestManager(Context con) {
        return (GlideRequestManager) com.bumptech.glide.Glide.with(con);
    }
}
