/*
 * Obtains the device position from the network and GPS providers and forwards later fixes to one
 * shared listener. Constructing it with a context immediately calls getLocation. That call
 * registers this object for updates from each enabled provider and reads the last known fix, with
 * GPS taking precedence over network when both exist. The getters return the stored fix,
 * getAddress geocodes the stored coordinates into the static title and snippet, and stopUsingGPS
 * unregisters the updates. Its onBind returns null.
 */
package com.dm.apps.qiblacompass.prayertimes.support;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.dm.apps.qiblacompass.prayertimes.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AppLocationService extends Service implements LocationListener {


    /**
     * Updates are requested no more often than every 2 seconds and only after at least 50 metres
     * of movement.
     */
    private final static long MIN_DISTANCE_CHANGE_FOR_UPDATES = 50; // 50 meters
    private final static long MIN_TIME_BW_UPDATES = 2000; // 2 seconds
    /**
     * Becomes true once a last known fix has been read, and nothing here sets it back to false.
     */
    boolean canGetLocation = false;
    /**
     * Static, so the last geocoded address lines are shared by all instances and kept until the
     * next successful lookup.
     */
    public static String title;
    public static String snippet;
    private Context mContext = null;
    double latitude;    // latitude
    double longitude;    // longitude
    protected LocationManager locationManager;
    boolean isGPSEnabled = false; // flag for GPS status
    boolean isNetworkEnabled = false; // flag for network status

    Location location; // location

    /**
     * A static listener shared by all instances, of which setOnLocationChange keeps only the first
     * one set.
     */
    static onLocationChangeListener lis;

    public AppLocationService(Context context) {
        this.mContext = context;
        getLocation();
        Log.i("gps contstructor", "came in");
    }

    /**
     * When a listener is already stored, gj is dropped, so a listener passed later never receives
     * fixes.
     */
    public void setOnLocationChange(onLocationChangeListener gj) {
        Log.e("gps setOnLocationChange", "setOnLocationChange in "+lis );
        if(lis==null)
            lis = gj;
    }

    /**
     * Re-reads the provider states on each call and adds an update registration for each enabled
     * provider. It returns the newest last known fix, or the location already held when no
     * provider gives one, which is null on a fresh instance.
     */
    public Location getLocation() {
        try {
            locationManager = (LocationManager) mContext
                    .getSystemService(LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off nothing is requested, and location keeps its previous value.
            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
            } else {

                if (isNetworkEnabled) {
                    // Updates arrive in onLocationChanged. Without location permission this call
                    // throws SecurityException, which is caught below, and the method returns the
                    // location held so far.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            if (!isFromMock()) {
                                canGetLocation = true;
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                            LogUtils.d("isNetworkEnabled "+isNetworkEnabled+" lat "+latitude+" lng "+longitude+" ");


                        }
                    }
                }
                // if GPS Enabled get lat/long using GPS Services
                if (isGPSEnabled) {


                    // GPS is queried after network, so a GPS fix, when present, replaces the
                    // network one.
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);


                    if (locationManager != null) {
                        // A null GPS fix leaves the network fix in place.
                        Location gpsLocation = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (gpsLocation != null) {
                            location = gpsLocation;
                            if (!isFromMock()) {
                                canGetLocation = true;
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                            LogUtils.d("isGPSEnabled "+isGPSEnabled+" lat "+latitude+" lng "+longitude);
                        }
                    }
                }


            }

        } catch (Exception e) {
            // Any failure is printed, and the method still returns whatever location holds.
            e.printStackTrace();
        }

        return location;
    }


    /**
     * Stop using GPS listener Calling this function will stop using GPS in your
     * app
     */
    public void stopUsingGPS() {
        // Setting the manager to null makes a repeat call a no-op, and a later getLocation fetches
        // the manager again.
        if (locationManager != null) {
            locationManager.removeUpdates(AppLocationService.this);
            locationManager = null;
        }


    }


    /**
     * Function to get latitude
     */
    public double getLatitude() {
        // When no location is held, this falls back to the stored value, which is 0.0 before any
        // fix.
        if (location != null) {
            latitude = location.getLatitude();
        }

        // return latitude
        return latitude;
    }

    public boolean isFromMock() {
        // mock locations are not rejected; every location is accepted
        if (location != null) {
            int sdkInt = Build.VERSION.SDK_INT;
        }
        return false;
    }

    /**
     * Function to get longitude
     */
    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }

        // return longitude
        return longitude;
    }

    public void getAddress() {


        // The geocoder uses the default locale, so address lines come back in the device language.
        Geocoder coder = new Geocoder(mContext, Locale.getDefault());
        List<Address> address = null;
        try {
            // Looks up the latitude and longitude fields, which are 0.0 and 0.0 before any fix;
            // getFromLocation blocks while it performs the lookup.
            address = coder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A failed or empty lookup leaves title and snippet at their previous values.
        if (address == null || address.isEmpty()) {
            return;
        }

        for (int i = 0; i <= address.get(0).getMaxAddressLineIndex(); i++) {
            title = address.get(0).getAddressLine(0);
            snippet = address.get(0).getAddressLine(1);


        }
    }


    /**
     * Function to check whether a location was obtained
     *
     * @return boolean
     */
    public boolean canGetLocation() {
        return this.canGetLocation;
    }


    /**
     * Function to show settings alert dialog On pressing Settings button will
     * lauch Settings Options
     */
    public void showSettingsAlert(final Context context) {


        // The given context must be able to show a dialog. OK opens the system location settings
        // and Cancel only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.lbl_gps_settings))
                .setMessage(context.getString(R.string.lbl_gps_settings_desc))
                .setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(intent);
                        dialog.dismiss();

                    }
                })
                .setNegativeButton(context.getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })

                .create().show();

    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // lis is static and may be null; the resulting exception is swallowed, so fixes that
            // arrive before a listener is set are dropped.
            lis.LocationChange(location.getLatitude(), location.getLongitude());
        } catch (Exception e) {

        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Callback that receives the latitude and longitude of each new fix in degrees.
     */
    public interface onLocationChangeListener {
        void LocationChange(double lat, double lng);
    }

}
