package app.image;

import android.content.Context;

public final class GlideApp {

    public static app.image.Glide getGlide(Context c) {
        return app.image.Glide.get(c);
    }

    public static GlideRequestManager getRequestManager(Context con) {
        return (GlideRequestManager) app.image.Glide.with(con);
    }
}
