/*
 * Lets the user set a location for prayer times, either from the device's location or through a
 * manual picker screen. The automatic path checks location permissions and then calls
 * get_location, which shows a progress dialog and runs getLocations two seconds later.
 * getLocations reads a fix from AppLocationService, saves the coordinates and the geocoded address
 * parts through Utils, and starts the getTimeZone task. That task fetches a JSON time zone for the
 * saved coordinates, stores its "timezone" value, and then leaves the screen according to the
 * "type" launch extra. The manual path launches ActivityManual with request code 1 and checks the
 * saved coordinates when it returns. On resume the screen shows ads according to FastSave flags,
 * and on back press it may show an interstitial ad that finishes the screen when it is closed.
 */
package com.dm.apps.qiblacompass.prayertimes;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.qiblacompass.prayertimes.support.AppLocationService;
import com.dm.apps.qiblacompass.prayertimes.support.LogUtils;
import com.dm.apps.qiblacompass.prayertimes.support.Utils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class ActivityLocation extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    PickupLocationAdapter adapter;
    /**
     * Roboto-Light typeface loaded in onCreate and applied to both buttons.
     */
    Typeface tf;
    AppLocationService appLocationService;
    /**
     * showProgress creates a new dialog on every lookup and stores it here, so dismissProgress and
     * getTimeZone.onPostExecute always close the latest one.
     */
    ProgressDialog showProgressDialog;
    private TextView txt_actionTitle;
    ActionBar actionBar;
    ArrayList<String> arr_description = new ArrayList<>();
    /**
     * Request code for the system location settings screen opened from showSettingsAlert; when
     * that screen returns RESULT_OK, onActivityResult calls getLocations again.
     */
    private static final int LOCATION_INTENT_CALLED = 2;
    ListView pl_searchlist;
    Button automatic, manual;
    boolean check = false;
    /**
     * Launch extras. Their "type" string decides what happens once a location is set: "main" opens
     * another activity, and any other value just finishes this one.
     */
    Bundle extra;
    String place = "";
    boolean placecheck = false;
    String str_placecheck = "";
    EditText text;
    /**
     * Request code for the contacts picker started from the RC_LOCATION branch of
     * onActivityResult; any result for it calls get_location again.
     */
    static final int PICK_LOCATION = 4;

    /**
     * Built in LoadAd; they carry an extras bundle only when SHOW_NON_PERSONALIZE_ADS is set.
     */
    AdRequest interstitial_adRequest, banner_adRequest, native_adRequest;
    InterstitialAd admob_interstitial;
    AdView admob_banner_view;
    RelativeLayout rel_native_ad;
    RelativeLayout rel_ad_layout;

    /**
     * Set to this instance in onResume and passed to eu_consent_Class.DoConsentProcess.
     */
    public static Activity activity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getLocations runs Geocoder.getFromLocation, a blocking call, on the main thread from a
        // Handler callback; permitAll removes StrictMode's penalties for such work on this thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setContentView(R.layout.activity_location);
        setupActionbar();
        // This local typeface shadows the field and is used only for txt_location; the field loads
        // the same font for the buttons.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        extra = getIntent().getExtras();
        this.tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        appLocationService = new AppLocationService(ActivityLocation.this);
        TextView txt_location = (TextView) findViewById(R.id.txt_location);
        txt_location.setTypeface(tf);
        automatic = (Button) findViewById(R.id.automatic);
        manual = (Button) findViewById(R.id.manual);
        manual.setTypeface(this.tf);
        automatic.setTypeface(this.tf);
        automatic.setOnClickListener(new AutomaticClickListener());

        // A lookup starts at once only when the screen is opened with type "main"; for any other
        // type, the user has to press a button first.
        if (extra != null && extra.getString("type").equals("main")) {
            // Runtime permission requests exist only from API 23 (M); on older versions the
            // permissions are granted at install, so get_location runs directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (EasyPermissions.hasPermissions(ActivityLocation.this, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // The returned Location is discarded here; getLocations calls getLocation
                    // again after the two-second delay.
                    appLocationService.getLocation();
                    get_location();
                } else {

                    // The user's answer arrives in onRequestPermissionsResult with the same
                    // Utils.RC_LOCATION code.
                    ActivityCompat.requestPermissions(ActivityLocation.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, Utils.RC_LOCATION);
                }
            } else {
                get_location();
            }
        }
        manual.setOnClickListener(new ManualClickListener());
    }

    /**
     * Created on the main thread, the Handler posts DelayedLocationRunnable back to it; the
     * progress dialog stays up until getLocations or getTimeZone dismisses it.
     */
    public void get_location() {
        showProgress();
        new Handler().postDelayed(new DelayedLocationRunnable(), 2000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == Utils.RC_LOCATION) {
            // Both entries must be granted, in the same order as requested (fine, then coarse).
            // The length check skips an interrupted request, which returns empty arrays. If
            // permission is denied nothing happens, and the user can press the automatic button to
            // ask again.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Have permission, do the thing!
                get_location();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i(" on activity result" + resultCode + " " + data);
        // Request code 1 comes from ManualClickListener; the picker screen is expected to have
        // saved USER_LAT and USER_LNG through Utils before it returns.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            LogUtils.i(Utils.getInstance(ActivityLocation.this).loadString(Utils.USER_LAT) + " lat in " + Utils.getInstance(ActivityLocation.this).loadString(Utils.USER_LNG));
            // The toast is shown only when both coordinates are empty; if just one of them is
            // saved, for example lat "21.4" with lng "", the code still goes on.
            if (!(Utils.getInstance(ActivityLocation.this).loadString(Utils.USER_LAT).equals("") && Utils.getInstance(ActivityLocation.this).loadString(Utils.USER_LNG).equals(""))) {

                // With no extras, nothing happens and the screen stays open.
                if (extra != null) {
                    // Type "main" opens ActivityMain with menu_show set to true before finishing;
                    // any other type only finishes.
                    if (extra.getString("type").equals("main")) {
                        Intent i_main = new Intent(ActivityLocation.this, ActivityMain.class);
                        i_main.putExtra("menu_show", true);
                        startActivity(i_main);
                        finish();
                    } else {
                        finish();
                    }
                }
            } else {
                Utils.Toast(ActivityLocation.this, getString(R.string.nolocation));
            }
        } else if (requestCode == LOCATION_INTENT_CALLED && resultCode == RESULT_OK) {
            // Make sure the request was successful
            getLocations();
        } else if (requestCode == Utils.RC_LOCATION) {

            // Checks the permissions again rather than reading a result: with them, the automatic
            // lookup starts; without them, the contacts picker is launched with PICK_LOCATION.
            if (EasyPermissions.hasPermissions(ActivityLocation.this, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                get_location();
            } else {
                Intent contacts = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                contacts.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                startActivityForResult(contacts, PICK_LOCATION);
            }
        } else if (requestCode == PICK_LOCATION) {
            // Runs whatever the result code is, so every return from the picker starts another
            // lookup.
            get_location();
        }
    }

    /**
     * Both message codes end the same way: only code 2 writes a log line, and then the saved
     * USER_CITY decides between a no-location toast and opening ActivityMain with menu_show.
     */
    private class GeocoderHandler extends android.os.Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    break;
                case 2:
                    LogUtils.i("locationAddress ");
                    break;
                default:
                    break;
            }
            if (Utils.getInstance(ActivityLocation.this).loadString(Utils.USER_CITY).equals("")) {
                Utils.Toast(ActivityLocation.this, getString(R.string.nolocation));
            } else {
                Intent i_main = new Intent(ActivityLocation.this, ActivityMain.class);
                i_main.putExtra("menu_show", true);
                startActivity(i_main);
                finish();
            }

        }
    }

    /**
     * Runs on the main thread from DelayedLocationRunnable or after the settings screen. With a
     * fix, it saves the coordinates and address parts and hands off to getTimeZone; without one,
     * or when the geocoder fails, it dismisses the progress dialog and clears the saved address
     * fields.
     */
    public void getLocations() {
        try {
            Location location = appLocationService.getLocation();
            LogUtils.i("location " + location);
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();

                // Coordinates are stored as strings, e.g. 21.4225 becomes "21.4225";
                // getTimeZone.onPreExecute parses them back with Double.parseDouble.
                Utils.getInstance(ActivityLocation.this).saveString(Utils.USER_LAT, String.valueOf(latitude));
                Utils.getInstance(ActivityLocation.this).saveString(Utils.USER_LNG, String.valueOf(longitude));

                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(ActivityLocation.this, Locale.getDefault());

                // Asks for at most one result, so the loop runs at most once; an empty list leaves
                // the previously saved city, state, country and street unchanged.
                addresses = geocoder.getFromLocation(
                        latitude,
                        longitude,
                        1);
                for (Address address : addresses) {
                    LogUtils.i(address.getLocality() + " city " + address.getAdminArea() + " state " + address.getCountryName());
                    if (address != null) {
                        String cityName = address.getLocality();
                        String countryName = address.getCountryName();
                        String state = address.getAdminArea();
                        String street = address.getSubLocality();
                        Utils.getInstance(ActivityLocation.this).saveString(Utils.USER_CITY, cityName);
                        Utils.getInstance(ActivityLocation.this).saveString(Utils.USER_STATE, state);
                        Utils.getInstance(ActivityLocation.this).saveString(Utils.USER_COUNTRY, countryName);
                        Utils.getInstance(ActivityLocation.this).saveString(Utils.USER_STREET, street);
                    }
                }


                // The buttons stay disabled while the time zone request runs; onPostExecute
                // enables them again only when there are no extras, because otherwise the screen
                // finishes.
                automatic.setEnabled(false);
                manual.setEnabled(false);
                // The progress dialog is not dismissed here; getTimeZone.onPostExecute does that
                // once the response is in.
                new getTimeZone().execute();
            } else {
                // With no fix, the address fields are cleared so no stale city remains, but
                // USER_LAT and USER_LNG keep their previous values; the alert offers the location
                // settings screen.
                dismissProgress();
                showSettingsAlert();
                Utils.getInstance(ActivityLocation.this).saveString(Utils.USER_CITY, "");
                Utils.getInstance(ActivityLocation.this).saveString(Utils.USER_STATE, "");
                Utils.getInstance(ActivityLocation.this).saveString(Utils.USER_STREET, "");
                Utils.getInstance(ActivityLocation.this).saveString(Utils.USER_COUNTRY, "");
            }
        } catch (IOException e) {
            // An IOException from the geocoder arrives after the coordinates are already saved;
            // the address fields are cleared, no time zone request is made, and the buttons keep
            // their current state.
            e.printStackTrace();
            dismissProgress();
            Utils.getInstance(ActivityLocation.this).saveString(Utils.USER_CITY, "");
            Utils.getInstance(ActivityLocation.this).saveString(Utils.USER_STATE, "");
            Utils.getInstance(ActivityLocation.this).saveString(Utils.USER_STREET, "");
            Utils.getInstance(ActivityLocation.this).saveString(Utils.USER_COUNTRY, "");
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes with a slide animation; the item is still passed to
        // super afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The title is shown in a custom TextView, so the default action bar title is hidden; the up
     * arrow it enables is handled in onOptionsItemSelected.
     */
    private void setupActionbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Select Location");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Location updates and the service are stopped before super.onDestroy so they do not
        // outlive the screen.
        appLocationService.stopUsingGPS();
        stopService(new Intent(this, AppLocationService.class));
        super.onDestroy();

    }

    /**
     * The positive button opens the system location settings with LOCATION_INTENT_CALLED, so a
     * return with RESULT_OK retries getLocations; the negative button only closes the dialog.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityLocation.this);
        alertDialog.setTitle(getString(R.string.action_settings));
        alertDialog.setMessage(getString(R.string.lbl_enable_loaction));
        alertDialog.setPositiveButton(getString(R.string.action_settings), new SettingsClickListener());
        alertDialog.setNegativeButton(getString(R.string.lbl_cancel), new CancelClickListener());
        alertDialog.show();
    }

    /**
     * Expects showProgress to have created the dialog first.
     */
    public void dismissProgress() {
        LogUtils.i(" on log","  dismiss");
        showProgressDialog.dismiss();
    }

    public void showProgress() {
        // A new dialog is built on every call, so the field only ever refers to the latest one.
        showProgressDialog = new ProgressDialog(ActivityLocation.this);
        showProgressDialog.setTitle(R.string.progress_dialog);
        showProgressDialog.setMessage(getString(R.string.please_wait));
        showProgressDialog.show();
    }

    /**
     * Runs the time zone request off the main thread: onPreExecute reads the saved coordinates on
     * the UI thread, doInBackground fetches the response body, and onPostExecute stores the zone
     * ID and decides where to go next.
     */
    public class getTimeZone extends AsyncTask<String, Void, String> {
        double lat = 0.0, lng = 0.0;
        /**
         * Collects the response body; lines are appended with no separators, which is harmless for
         * a JSON body.
         */
        StringBuilder result = new StringBuilder();

        @Override
        protected void onPreExecute() {
            String location_lat = Utils.getInstance(ActivityLocation.this).loadString(Utils.USER_LAT);
            // Reads the values getLocations has just saved; the task is started only after those
            // saves.
            lat = Double.parseDouble(location_lat);
            String location_lng = Utils.getInstance(ActivityLocation.this).loadString(Utils.USER_LNG);
            lng = Double.parseDouble(location_lng);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            try {
                // Current time in whole seconds; integer division drops the milliseconds, e.g.
                // 1700000000123 ms gives 1700000000.
                Long tz = System.currentTimeMillis() / 1000;
                // The timezone_url format string receives latitude, longitude, the seconds value
                // and Utils.TIMEZONE_KEY, in that order.
                URL url = new URL(getString(R.string.timezone_url, lat, lng, tz, Utils.TIMEZONE_KEY));
                LogUtils.i("url "+url);

                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }

            } catch (Exception e) {
                // Any failure is only logged, and whatever part of the body was read, possibly
                // nothing, is returned.
                e.printStackTrace();
            } finally {
                urlConnection.disconnect();
            }
            return result.toString();
        }

        protected void onPostExecute(String response) {


            if (showProgressDialog != null) {
                dismissProgress();
            }
            // doInBackground always returns a StringBuilder's text, so this check always passes;
            // an empty or partial body makes the JSONObject constructor throw, and the exception
            // is caught below.
            if (response != null) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // optString returns "" when the key is absent, so a reply without timeZoneId
                    // saves an empty "timezone" value.
                    String timeZoneId = jsonObj.optString("timeZoneId");
                    LogUtils.i("timeZoneId "+timeZoneId);
                    Utils.getInstance(ActivityLocation.this).saveString("timezone", timeZoneId);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPostExecute(response);
            }

            if (extra == null) {
                // Without extras the screen stays open, so both buttons work again.
                automatic.setEnabled(true);
                manual.setEnabled(true);
                return;
            }
            // Type "main" opens ActivityPrayerTime here, while the manual path in onActivityResult
            // opens ActivityMain.
            if (extra.getString("type").equals("main")) {
                Intent i_main = new Intent(ActivityLocation.this, ActivityPrayerTime.class);
                i_main.putExtra("menu_show", true);
                startActivity(i_main);
                finish();
            } else {
                finish();
            }
        }

    }

    /**
     * Follows the same permission flow as onCreate, but it starts a lookup whatever the launch
     * type.
     */
    class AutomaticClickListener implements View.OnClickListener {
        public void onClick(View arg0) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (EasyPermissions.hasPermissions(ActivityLocation.this, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    appLocationService.getLocation();
                    get_location();
                } else {

                    ActivityCompat.requestPermissions(ActivityLocation.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, Utils.RC_LOCATION);
                }
            } else {
                get_location();
            }
        }
    }


    /**
     * Opens the manual picker only when online, passing "request" as "one" and "hint" as false;
     * its result returns with request code 1.
     */
    class ManualClickListener implements View.OnClickListener {
        public void onClick(View arg0) {
            if (Utils.getInstance(ActivityLocation.this).isOnline()) {
                startActivityForResult(new Intent(ActivityLocation.this, ActivityManual.class)
                        .putExtra("request", "one")
                        .putExtra("hint", false), 1);
            } else {
                Utils.Toast(ActivityLocation.this, getString(R.string.lbl_no_connection));
            }
        }

    }


    /**
     * Closes the location settings alert and does nothing else.
     */
    class CancelClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }


    /**
     * The return from the settings screen is handled by the LOCATION_INTENT_CALLED branch of
     * onActivityResult.
     */
    class SettingsClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(i, LOCATION_INTENT_CALLED);
        }
    }

    /**
     * Runs two seconds after get_location. When offline it shows only a toast, and getLocations is
     * not called.
     */
    class DelayedLocationRunnable implements Runnable {
        public void run() {
            if (Utils.getInstance(ActivityLocation.this).isOnline()) {
                getLocations();
            } else {
                Utils.Toast(ActivityLocation.this, getString(R.string.lbl_no_connection));
            }
        }
    }



    /**
     * Left empty: permissions are requested with ActivityCompat, so results are handled in
     * onRequestPermissionsResult instead.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {

    }

    /**
     * Any exception from super.onResume or the ad setup is caught and ignored, so a failure there
     * does not crash the screen.
     */
    @Override
    public void onResume() {
        try
        {
            super.onResume();
            activity = this;
            AdMobConsent();


        }
        catch (Exception ex)
        {
            ex.toString();
        }
    }


    /**
     * The ad layout is hidden when REMOVE_ADS is set, when offline, or when
     * GOOGLE_PLAY_STORE_USERS_ONLY is false. EEA users without ADS_CONSENT_SET go to the consent
     * process instead. Ads load only for non-EEA users, or EEA users with consent set, when
     * GOOGLE_PLAY_STORE_USERS_ONLY is true.
     */
    private void AdMobConsent()
    {

            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
            {
                if (eu_consent_Class.isOnline(this))
                {
                    if (FastSave.getInstance().getBoolean("EEA_USER", false))
                    {
                        if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false))
                        {
                            if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false))
                            {
                                LoadAd();
                            }
                            else
                            {
                                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                                rel_ad_layout.setVisibility(View.GONE);
                            }

                        }
                        else
                        {
                            eu_consent_Class.DoConsentProcess(this, activity);

                        }
                    }
                    else
                    {
                        //NOT EEA USERS
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false)) {
                            LoadAd();
                        }
                        else
                        {
                            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                            rel_ad_layout.setVisibility(View.GONE);
                        }
                    }
                }
                else
                {
                    rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                    rel_ad_layout.setVisibility(View.GONE);
                }
            }
            else
            {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
    }
    private void LoadAd() {
        try
        {
            Bundle extras = new Bundle();
            // This extras bundle is attached to the requests only when SHOW_NON_PERSONALIZE_ADS is
            // set; otherwise plain requests are built.
            extras.putString("npa", "1");


            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false))
            {
                native_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

            }
            else
            {

                native_adRequest = new AdRequest.Builder()
                        .build();

                interstitial_adRequest = new AdRequest.Builder()
                        .build();

            }
            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.VISIBLE);

            // Passing true takes the only branch of DisplayNativeAd that loads anything.
            DisplayNativeAd(true);

            // The interstitial is loaded now so that it can be shown when the user presses back,
            // through ShowInterstitialAd.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);

            // Closing the interstitial finishes the screen through BackScreen; a load failure is
            // ignored, and ShowInterstitialAd then falls back to BackScreen because the ad never
            // reports as loaded.
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Leave the screen once the interstitial is closed
                    BackScreen();

                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * With false it returns at once. With true, it registers a handler for app-install ads that
     * inflates the custom layout, fills it, and replaces the contents of native_ad_layout.
     */
    private void DisplayNativeAd(final boolean isInstallAd) {

        if (!isInstallAd) {
            return;
        }

        //Ads
        AdLoader.Builder builder = new AdLoader.Builder(this, eu_consent_Helper.ad_mob_native_ad_id);

        if (isInstallAd) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {

                    FrameLayout frameLayout =
                            (FrameLayout) findViewById(R.id.native_ad_layout);
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                            .inflate(R.layout.native_app_install_custom_big, null);
                    PopulateAppInstallAdView(ad, adView);
                    // Existing children are removed first, so a later load replaces the ad rather
                    // than stacking a second one.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);

                }
            });
        }

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(
                new AdListener() {


                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                    }
                }).build();



        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        // Follows the same rule for extras as LoadAd.
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)) {
            adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build());
        }
        else
        {
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Links each child view to its ad role, fills in the text, uses the first image as the icon,
     * and sets the visibility of price, store and rating by whether the ad has them.
     */
    private void PopulateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView)
    {

        VideoController vc = nativeAppInstallAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setIconView(adView.findViewById(R.id.native_ad_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.native_ad_headline));
        adView.setBodyView(adView.findViewById(R.id.native_ad_body));
        adView.setStarRatingView(adView.findViewById(R.id.native_ad_stars));
        adView.setPriceView(adView.findViewById(R.id.native_ad_price));
        adView.setStoreView(adView.findViewById(R.id.native_ad_store));
        adView.setCallToActionView(adView.findViewById(R.id.native_ad_call_to_action));

        MediaView mediaView = (MediaView) adView.findViewById(R.id.native_ad_media);
        adView.setMediaView(mediaView);

        String header = nativeAppInstallAd.getHeadline().toString();
        String body = nativeAppInstallAd.getBody().toString();
        String action = nativeAppInstallAd.getCallToAction().toString();

        ((TextView)adView.getHeadlineView()).setText(header);
        ((TextView)adView.getBodyView()).setText(body);
        ((Button)adView.getCallToActionView()).setText(action);


        List<NativeAd.Image> images = nativeAppInstallAd.getImages();

        // Only the first image is used, and only when the ad has at least one; otherwise the icon
        // view keeps its layout default.
        if (images.size() > 0)
        {
            ((ImageView)adView.getIconView()).setImageDrawable(images.get(0).getDrawable());
        }


        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // These lines run after the null checks above, so price and store always end up hidden
        // whatever those checks decided.
        mediaView.setVisibility(View.VISIBLE);
        (adView.getBodyView()).setVisibility(View.VISIBLE);
        (adView.getStoreView()).setVisibility(View.GONE);
        (adView.getPriceView()).setVisibility(View.GONE);

        // setNativeAd is called last, after every child view is linked and filled.
        adView.setNativeAd(nativeAppInstallAd);

    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the interstitial or BackScreen follows it.
        super.onBackPressed();
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            ShowInterstitialAd();
        }
        else
        {
            BackScreen();
        }

    }

    /**
     * Shows the interstitial only when it exists and is loaded, and in that case the close
     * listener calls BackScreen; in every other case BackScreen runs at once.
     */
    private void ShowInterstitialAd()
    {
        if (admob_interstitial != null)
        {
            if (admob_interstitial.isLoaded())
            {
                admob_interstitial.show();
            }
            else
            {
                BackScreen();
            }
        }
        else
        {
            BackScreen();
        }

    }

    private void BackScreen()
    {
        // Finishes with no transition animation, since both animation resources are 0.
        finish();
        overridePendingTransition(0, 0);

    }


    }
