package resource;

import com.app.model.RuntimeData;
import com.app.util.Util;

/**
 * 界面文字里用到的应用资源（应用名）
 */
public class ResourceTextHelper {
    public static String getAppName() {
        android.content.Context context = RuntimeData.getInstance().getContext();
        if (context == null) return "";
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }
}
