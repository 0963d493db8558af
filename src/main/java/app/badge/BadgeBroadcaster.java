package app.badge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.Collections;
import java.util.List;

import app.shortcut.BadgeException;

public class BadgeBroadcaster {

    /**
     * Throws only when the original intent resolves no receiver. On O and later, a ShortcutBadger
     * receiver means it is never tried.
     */
    public static void sendBadge (Context context, Intent intent) throws BadgeException
    {
        boolean broadcasted = false;

        // Starting from O, try the ShortcutBadger action first
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            Intent ni = new Intent(intent); // Copy so that the caller's intent keeps its action.

            ni.setAction("me.leolin.shortcutbadger.BADGE_COUNT_UPDATE");

            try
            {
                broadcastToPackages(context, ni);
                // Reached only when some receiver matched the ShortcutBadger action. Otherwise the
                // BadgeException is swallowed and the caller's own intent is tried.
                broadcasted = true;
            } catch (BadgeException ex) { }
        }

        if (broadcasted) return;

        // Fall back to the original intent
        broadcastToPackages(context, intent);
    }

    /**
     * Each matched package gets its own explicit copy, since Android O and later withhold most
     * implicit broadcasts from manifest receivers.
     */
    public static void broadcastToPackages (Context context, Intent intent) throws BadgeException
    {
        List<ResolveInfo> queryInfoList;

        // Fail when no broadcast receiver has been found.
        if ((queryInfoList = queryReceivers(context, intent)).size() == 0)
        {
            throw new BadgeException("unable to resolve intent: " + intent.toString());
        }

        // For packages found, send an explicit broadcast.
        for (ResolveInfo resolveInfo : queryInfoList)
        {
            // Skip null entries.
            if (resolveInfo == null) continue;

            // Copy the original Intent object
            Intent ni = new Intent(intent);

            // Explicit broadcast
            ni.setPackage(resolveInfo.activityInfo.packageName);

            // Broadcast
            context.sendBroadcast(ni);
        }
    }

    public static List<ResolveInfo> queryReceivers(Context context, Intent intent)
    {
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> infoList = manager.queryBroadcastReceivers(intent, 0);

        // Never return null.
        if (infoList == null)
        {
            return Collections.emptyList();
        }

        return infoList;
    }
}
