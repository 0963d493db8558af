package com.app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 应用语言：0 跟随系统，1 简体中文，2 繁体中文，3 英文
 */
public class LocalManageUtil {
    private static final String KEY_LANGUAGE = "select_language";

    public static void saveSelectLanguage(Context context, int select) {
        SPManager.getInstance().putInt(KEY_LANGUAGE, select);
        setApplicationLanguage(context);
    }

    /**
     * 所选语言的代码，如 zh_CN、en
     */
    public static String getLocalSaveLanguage(Context context) {
        Locale locale = getSetLanguageLocale(context);
        String country = locale.getCountry();
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }

    private static Locale getSetLanguageLocale(Context context) {
        switch (SPManager.getInstance().getInt(KEY_LANGUAGE, 0)) {
            case 1:
                return Locale.SIMPLIFIED_CHINESE;
            case 2:
                return Locale.TRADITIONAL_CHINESE;
            case 3:
                return Locale.ENGLISH;
            default:
                return getSystemLocale();
        }
    }

    private static Locale getSystemLocale() {
        LocaleList locales = Resources.getSystem().getConfiguration().getLocales();
        return locales.isEmpty() ? Locale.getDefault() : locales.get(0);
    }

    private static void setApplicationLanguage(Context context) {
        Context app = context.getApplicationContext();
        Resources res = app.getResources();
        Configuration config = res.getConfiguration();
        Locale locale = getSetLanguageLocale(context);
        config.setLocale(locale);
        Locale.setDefault(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
