package com.app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Size;

import com.app.base.R;
import com.app.model.protocol.bean.Image;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用业务工具：默认头像、图片尺寸、前台判断、时间文字
 */
public class BaseUtil {
    private static final int SEX_MAN = 1;
    // 文件名里的尺寸，如 tag_120x40.png
    private static final Pattern NAME_SIZE = Pattern.compile("(?:^|[_\\-.])(\\d+)[xX](\\d+)(?:[_\\-.]|$)");

    /**
     * 按性别取默认头像
     */
    public static int getDefaultAvatar(int sex) {
        return sex == SEX_MAN ? R.mipmap.icon_default_avatar_man : R.mipmap.icon_default_avatar_woman;
    }

    /**
     * 图片地址里带的宽高（dp）：参数 w/h（width/height），或文件名里的 宽x高；没有时为 null
     */
    public static Size getImageSizeByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            String w = uri.getQueryParameter("w");
            String h = uri.getQueryParameter("h");
            if (TextUtils.isEmpty(w) || TextUtils.isEmpty(h)) {
                w = uri.getQueryParameter("width");
                h = uri.getQueryParameter("height");
            }
            if (!TextUtils.isEmpty(w) && !TextUtils.isEmpty(h)) {
                return new Size((int) Float.parseFloat(w), (int) Float.parseFloat(h));
            }
            String name = uri.getLastPathSegment();
            if (name != null) {
                Matcher matcher = NAME_SIZE.matcher(name);
                if (matcher.find()) {
                    return new Size(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)));
                }
            }
        } catch (Exception e) {
            MLog.e("BaseUtil", "getImageSizeByUrl " + url + " " + e.getMessage());
        }
        return null;
    }

    /**
     * 聊天图片的宽高（size 为 "宽X高"），没有时为 0
     */
    public static int[] getSize(Image image) {
        int[] size = new int[]{0, 0};
        if (image == null || TextUtils.isEmpty(image.getSize())) {
            return size;
        }
        String[] parts = image.getSize().toLowerCase(Locale.ROOT).split("x");
        if (parts.length == 2) {
            try {
                size[0] = (int) Float.parseFloat(parts[0].trim());
                size[1] = (int) Float.parseFloat(parts[1].trim());
            } catch (NumberFormatException e) {
                size[0] = 0;
                size[1] = 0;
            }
        }
        return size;
    }

    /**
     * 本应用是否在前台
     */
    public static boolean isRunningForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && TextUtils.equals(info.processName, context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 把本应用的任务栈拉到前台；找不到任务栈且 launch 为 true 时重新打开应用
     */
    public static void setTopApp(Context context, boolean launch) {
        if (context == null || isRunningForeground(context)) {
            return;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            if (tasks != null && !tasks.isEmpty()) {
                try {
                    tasks.get(0).moveToFront();
                    return;
                } catch (Exception e) {
                    MLog.e("BaseUtil", "moveToFront " + e.getMessage());
                }
            }
        }
        if (launch) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 秒数转成 分:秒
     */
    public static String getDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 是否已忽略电池优化（允许后台运行）
     */
    public static boolean isOpenBatteryOptimization(Context context) {
        if (context == null) {
            return false;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * 两段文字拼接，各自的颜色、字号（sp）、是否加粗
     */
    public static SpannableStringBuilder getShipString(String first, String second, String firstColor, String secondColor,
                                                      int firstSize, int secondSize, boolean firstBold, boolean secondBold) {
        first = first == null ? "" : first;
        second = second == null ? "" : second;
        SpannableStringBuilder builder = new SpannableStringBuilder(first + second);
        int end = first.length() + second.length();
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(firstColor)), 0, first.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(firstSize, true), 0, first.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(secondColor)), first.length(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(secondSize, true), first.length(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (firstBold) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, first.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (secondBold) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), first.length(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * 私聊消息的时间：今天 时:分，昨天 时:分，今年 月-日 时:分，更早 年-月-日 时:分
     */
    public static String getP2PChatTime(long time, Context context) {
        if (time <= 0) {
            return "";
        }
        if (time < 100000000000L) { // 秒
            time = time * 1000;
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String hourMinute = new SimpleDateFormat("HH:mm", Locale.CHINA).format(then.getTime());
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return hourMinute;
            }
            if (days == 1) {
                return "昨天 " + hourMinute;
            }
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(then.getTime());
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(then.getTime());
    }

    /**
     * 打开本应用的通知设置
     */
    public static void openNotificationSetting(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }
}
