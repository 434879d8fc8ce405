/*
 * Returns the device's last known GPS fix to a caller after two checks: the fine-location
 * permission must be granted and the GPS provider must be on. If either check fails, it shows a
 * toast and returns null. When both pass, it registers itself for GPS updates and then reads
 * getLastKnownLocation, so the result is null while the device has no stored fix. Its listener
 * callbacks are empty, so the registration only keeps GPS producing fixes for later calls, and the
 * caller must pass this same instance to removeUpdates to end it.
 */
package com.belnonia.muhammadfarooq.soilmaping;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class GpsClass implements LocationListener {
    Context context;
    public GpsClass(Context context) {
        this.context = context;
    }

    public Location getLocation() {
        Location location=null;
        if (ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED){
            Toast.makeText(context,"Permission Not Granted",Toast.LENGTH_SHORT).show();
        }
        else {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean isGpsOn=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (isGpsOn){
                // Asks for an update every 2000 ms with a 0 m distance threshold; registering the
                // same listener again replaces its earlier request instead of adding a second one.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,2000,0,this);
                location=locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            else
                Toast.makeText(context,"Please Enable GPS ....",Toast.LENGTH_LONG).show();
        }
        return location;
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }
    @Override
    public void onProviderDisabled(String provider) {

    }
}
