// Stand-in for com.baidu.location (Baidu location SDK), written from the app's calls.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * start() looks up the newest last known position of the device's enabled location providers
 * (android.location.LocationManager) and reports it once, on the main thread, to the registered
 * listeners. With no position, or no location permission, nothing is reported.
 */
public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private Runnable pending;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        final Location location = lastKnown();
        if (location == null) return;
        final BDLocation result = new BDLocation(location.getLatitude(), location.getLongitude());
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                for (BDAbstractLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(result);
            }
        };
        handler.post(pending);
    }

    public void stop() {
        started = false;
        if (pending != null) handler.removeCallbacks(pending);
        pending = null;
    }

    public boolean isStarted() {
        return started;
    }

    private Location lastKnown() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }
}
