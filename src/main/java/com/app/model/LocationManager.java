package com.app.model;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Location;

import java.util.List;
import java.util.Locale;

import executor.AppExecutors;
import permission.PermissionChecker;

/**
 * 定位：取系统最近的位置，反查所在城市；没有定位权限或位置时回调 null
 */
public class LocationManager {
    private final Context context;

    public LocationManager(Context context) {
        this.context = context;
    }

    public void start(final RequestDataCallback<Location> callback) {
        AppExecutors.getInstance().diskIO().execute(() -> {
            final Location location = locate();
            if (callback != null) {
                AppExecutors.getInstance().mainThread().execute(() -> callback.dataCallback(location));
            }
        });
    }

    private Location locate() {
        if (!PermissionChecker.getInstance().hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return null;
        }
        android.location.LocationManager manager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        android.location.Location last = null;
        try {
            for (String provider : manager.getProviders(true)) {
                android.location.Location l = manager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
            if (last == null) {
                return null;
            }
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
            Location location = new Location();
            if (addresses != null && !addresses.isEmpty()) {
                location.setCity(addresses.get(0).getLocality());
            }
            return location;
        } catch (Exception e) {
            return null;
        }
    }
}
