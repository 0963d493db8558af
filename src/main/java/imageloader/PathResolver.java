/*
 * Turns a given path into another path string with an Android context.
 */
package imageloader;

import android.content.Context;

public interface PathResolver {
    String resolvePath(Context context, String path);
}
