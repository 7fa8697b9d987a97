/*
 * Receives location fixes for the others block and keeps the best one. The first fix is always
 * accepted; later fixes are accepted only if isBetterLocation rates them better than the stored
 * one. Each accepted fix goes into lastLocation and is passed to updateLocation. After any fix
 * from the network provider, the listener removes itself from the block's location manager,
 * whether or not the fix was accepted.
 */
package cn.galvizo.ui.system;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

// LocationListener

final class GpsLocationListener implements LocationListener {

    final CBlockSystemOthers others;

    GpsLocationListener(CBlockSystemOthers others) {
        this.others = others;
    }

    GpsLocationListener(CBlockSystemOthers others, byte tag) {
        this(others);
    }

    @Override
    public final void onLocationChanged(Location loc) {
        Log.d("GPSTEST", "Got New Location of provider:" + loc.getProvider());

        // A null lastLocation means no fix has arrived yet, so there is nothing to compare
        // against.
        if (others.lastLocation == null) {
            Log.d("GPSTEST", "It's first location");
            others.lastLocation = loc;
            CBlockSystemOthers.updateLocation(others, loc);
        } else if (CBlockSystemOthers.isBetterLocation(loc, others.lastLocation)) {
            Log.d("GPSTEST", "It's a better location");
            others.lastLocation = loc;
            CBlockSystemOthers.updateLocation(others, loc);
        } else {
            Log.d("GPSTEST", "Not very good!");
        }

        // This check runs after the store, so a network fix can still be accepted before updates
        // stop.
        if (LocationManager.NETWORK_PROVIDER.equals(loc.getProvider())) {
            others.locationManager.removeUpdates(this);
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
        // no-op
    }

    @Override
    public final void onProviderEnabled(String provider) {
        // no-op
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        // no-op
    }
}
