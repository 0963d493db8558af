/*
 * Checks and requests the permission to draw floating windows over other apps. Below Android M,
 * both the check and the request go to the first ROM-specific helper whose RomChecker test
 * matches, in a fixed order. From M up, the check calls Settings.canDrawOverlays through
 * reflection, and the request opens the system overlay-permission screen for this package. On M
 * and above, a ROM matching isOtherRom is still sent to its own helper by both the reflective
 * check and the request.
 */
package app.overlay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import rom.BrandPermissionHelper;
import rom.VendorPermissionB;
import rom.RomChecker;
import rom.VendorPermissionC;
import rom.XiaomiPermissionHelper;
import rom.OtherPermissionHelper;


public class FloatWindowPermission {

    public boolean canDrawOverlays(Context context) {
        // Below Android M each ROM needs its own check
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            // The first matching ROM wins, so a device matching several tests only ever uses the
            // earliest helper in this chain.
            if(RomChecker.isXiaomiRom())
                return checkXiaomiPermission(context);
            else if(RomChecker.isOtherRom())
                return checkOtherPermission(context);
            else if(RomChecker.isBrandRom())
                return checkBrandPermission(context);
            else if(RomChecker.isVendorBRom())
                return checkVendorPermissionB(context);
            else if(RomChecker.isVendorCRom())
                return checkVendorPermissionC(context);
        }
        // Below M with no matching ROM this still runs, skips the reflective call and returns its
        // default true.
        return checkReflectOverlay(context);
    }




    public void requestPermissionByRom(Context context){
        // Below M, a device matching none of the ROM tests gets no request at all.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            if(RomChecker.isXiaomiRom())
                XiaomiPermissionHelper.requestPermission(context);
            else if(RomChecker.isOtherRom())
                OtherPermissionHelper.requestPermission(context);
            else if(RomChecker.isBrandRom())
                BrandPermissionHelper.requestPermission(context);
            else if(RomChecker.isVendorBRom())
                VendorPermissionB.requestPermission(context);
            else if(RomChecker.isVendorCRom())
                VendorPermissionC.requestPermission(context);
        }
        else requestOverlayPermission(context);

    }

    public final void requestOverlayPermission(Context context) {

        // The isOtherRom helper is used on every API level, ahead of the system settings screen.
        if(RomChecker.isOtherRom())
            OtherPermissionHelper.requestPermission(context);
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    // Reflection errors and a missing settings activity are only logged, so
                    // callers cannot tell that no screen opened.
                    startOverlaySettingsIntent(context);
                } catch (Exception e) {
                    Log.e("FloatPermission", Log.getStackTraceString(e));
                }
            }
        }
    }

    public static void startOverlaySettingsIntent(Context context) throws NoSuchFieldException, IllegalAccessException {
        // The action name is read from the static constant by reflection, so get(null) needs no
        // instance, and a missing field propagates as NoSuchFieldException.
        Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
        String intentName = field.get(null).toString();
        Intent intent = new Intent(intentName);
        // NEW_TASK lets this start from a non-Activity context such as a service or the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package URI makes the settings screen open on this app's own entry instead of the
        // full list.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }



    public final boolean checkReflectOverlay(Context context){
        if(RomChecker.isOtherRom())
            return checkOtherPermission(context);
        // The default true is returned below M and whenever the reflective call throws.
        Boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class clazz = Settings.class;
                Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                // Invoked with a null receiver because canDrawOverlays is static; the boxed result
                // is unboxed on return.
                result = (Boolean) canDrawOverlays.invoke(null, context);
            } catch (Exception e) {
                Log.e("", Log.getStackTraceString(e));
            }
        }
        return result;
    }

    public final boolean checkOtherPermission(Context context){
            return OtherPermissionHelper.hasPermission(context);
    }

    public final boolean checkXiaomiPermission(Context context){
        return XiaomiPermissionHelper.hasPermission(context);
    }

    public final boolean checkBrandPermission(Context context){
        return BrandPermissionHelper.hasPermission(context);
    }

    public final boolean checkVendorPermissionB(Context context){
        return VendorPermissionB.hasPermission(context);
    }

    public final boolean checkVendorPermissionC(Context context){
        return VendorPermissionC.hasPermission(context);
    }

}
