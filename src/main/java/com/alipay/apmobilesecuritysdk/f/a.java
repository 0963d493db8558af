/*
 * Reads and writes encrypted string values under a preference name and a key, backed by either an
 * Android preference store reached through a Context or a JSON object kept per name in a system
 * config store. Values are encrypted with CryptoUtil under CryptoUtil.getKey() before storing and
 * decrypted with the same key on read. Blank names, a null context, missing data or any thrown
 * error give null on read and no effect on write. The two config-store methods lock on the class,
 * so their reads and updates do not interleave.
 */
package com.alipay.apmobilesecuritysdk.f;

import cn.hutool.core.util.StrUtil;

import crypto.CryptoUtil;

import android.content.Context;
import android.os.Environment;

import storage.PrefStore;
import storage.StorageState;
import storage.SystemConfigStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class a {
    /**
     * Returns null when the context is null, a name is blank, nothing is stored (the "" default
     * counts as blank) or decryption throws; otherwise returns the plaintext.
     */
    public static String a(Context context, String prefName, String key) {
        if (context != null && !StrUtil.isBlank(prefName) && !StrUtil.isBlank(key)) {
            try {
                String data = PrefStore.getString(context, prefName, key, "");
                if (StrUtil.isBlank(data)) {
                    return null;
                }
                return CryptoUtil.decrypt(CryptoUtil.getKey(), data);
            } catch (Throwable throwable) {
            }
        }
        return null;
    }

    /**
     * Parses the stored text for prefName as JSON and decrypts the string under key, so stored
     * {"k":"<cipher>"} with key "k" yields the plaintext; a missing key makes getString throw,
     * which returns null.
     */
    public static String a(String prefName, String key) {
        // Same lock as the config-store writer below.
        synchronized (a.class) {
            if (!StrUtil.isBlank(prefName)) {
                if (!StrUtil.isBlank(key)) {
                    try {
                        String value = SystemConfigStore.read(prefName);
                        if (StrUtil.isBlank(value)) {
                            return null;
                        }
                        String dataValue = new JSONObject(value).getString(key);
                        if (StrUtil.isBlank(dataValue)) {
                            return null;
                        }
                        return CryptoUtil.decrypt(CryptoUtil.getKey(), dataValue);
                    } catch (Throwable t) {
                        return null;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Stores a one-entry map {key: encrypted value} under prefName; any error is swallowed, so
     * callers get no failure signal.
     */
    public static void a(Context context, String prefName, String key, String value) {
        if (!StrUtil.isBlank(prefName) && !StrUtil.isBlank(key) && context != null) {
            try {
                Map<String, String> map = new HashMap<>();
                map.put(key, CryptoUtil.encrypt(CryptoUtil.getKey(), value));
                PrefStore.putStrings(context, prefName, map);
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Merges the encrypted value into the JSON already stored for prefName, then clears the system
     * property and removes the external file of that name.
     */
    public static void a(String prefName, String key, String value) {
        synchronized (a.class) {
            if (!StrUtil.isBlank(prefName)) {
                if (!StrUtil.isBlank(key)) {
                    try {
                        String string = SystemConfigStore.read(prefName);
                        JSONObject obj = new JSONObject();
                        if (StrUtil.isNotBlank(string)) {
                            try {
                                obj = new JSONObject(string);
                            } catch (Exception e) {
                                // Stored text that is not valid JSON is replaced by an empty
                                // object, dropping any other keys it held.
                                obj = new JSONObject();
                            }
                        }
                        obj.put(key, CryptoUtil.encrypt(CryptoUtil.getKey(), value));
                        string = obj.toString();
                        try {
                            // Errors from clearing the property, such as a SecurityException, are
                            // ignored.
                            System.clearProperty(prefName);
                        } catch (Throwable th) {
                        }
                        if (StorageState.isExternalStorageAvailable()) {
                            // Path is .SystemConfig/<prefName> under the external storage root.
                            String localFileName = ".SystemConfig" + File.separator + prefName;
                            try {
                                if (StorageState.isExternalStorageAvailable()) {
                                    File file = new File(Environment.getExternalStorageDirectory(), localFileName);
                                    if (file.exists()) {
                                        try {
                                            if (file.isFile()) {
                                                // Only a regular file is deleted; a directory with
                                                // that name is left alone.
                                                file.delete();
                                            }
                                        } catch (Exception e2) {
                                            return;
                                        }
                                    }
                                }
                            } catch (Exception e3) {
                            }
                        }
                    } catch (Throwable th2) {
                    }
                }
            }
        }
    }
}
