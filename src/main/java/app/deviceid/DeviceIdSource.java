package app.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备号：已保存的、由旧 cuid 迁来的，或新生成的（渠道号 + 随机串），保存在本应用的设置中
 */
public final class DeviceIdSource {
    private static final String PREFS = "device_id";
    private static final String KEY = "id";
    private final String id;

    private DeviceIdSource(String id) {
        this.id = id;
    }

    public static DeviceIdSource findExisting(Context context) {
        String id = prefs(context).getString(KEY, null);
        return TextUtils.isEmpty(id) ? null : new DeviceIdSource(id);
    }

    public static DeviceIdSource create(Context context, String channelCode) {
        return new DeviceIdSource(channelCode + UUID.randomUUID().toString().replace("-", ""));
    }

    public static DeviceIdSource fromCuid(CuidStore store) {
        return new DeviceIdSource(store.getCuid());
    }

    public void persist(Context context) {
        prefs(context).edit().putString(KEY, id).apply();
    }

    public String getId() {
        return id;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
