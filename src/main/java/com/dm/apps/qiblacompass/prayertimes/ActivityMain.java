/*
 * Serves as the app's home screen. Three tappable panels, the settings menu item and the back key
 * each set a target code in click. Unless the REMOVE_ADS flag is set, each of these first tries to
 * show a loaded interstitial, and BackScreen acts on click either directly or from the ad's close
 * callback. Every resume decides from stored FastSave flags whether to load a banner and an
 * interstitial or to hide the ad area, and checks fine location permission. getLocations saves
 * coordinates and a reverse-geocoded address through Utils, then getTimeZone fetches a time zone
 * id over HTTP and stores it.
 */
package com.dm.apps.qiblacompass.prayertimes;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.qiblacompass.prayertimes.receiver.AlarmReceiver;
import com.dm.apps.qiblacompass.prayertimes.receiver.BackgroundSoundService;
import com.dm.apps.qiblacompass.prayertimes.receiver.NotificationReceiver;
import com.dm.apps.qiblacompass.prayertimes.support.AppLocationService;
import com.dm.apps.qiblacompass.prayertimes.support.LogUtils;
import com.dm.apps.qiblacompass.prayertimes.support.Utils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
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
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ActivityMain extends AppCompatActivity {
    RelativeLayout prayer_time_layout, prayer_comp_layout, rel_ad_layout, holidays_layout;
    ActionBar actionBar;
    private TextView txt_actionTitle;
    /**
     * Target code read by BackScreen: 0 finishes, 1 prayer times, 2 map compass, 3 holidays, 4
     * settings. It must be set before ShowInterstitialAd, because BackScreen may only run later,
     * when the ad closes.
     */
    int click;
    /**
     * Stays null until LoadAd runs. ShowInterstitialAd treats null the same as an ad that has not
     * loaded and navigates at once.
     */
    InterstitialAd admob_interstitial;
    AdRequest interstitial_adRequest, banner_adRequest;
    AdView admob_banner_view;
    AppLocationService appLocationService;
    Activity activity;
    /**
     * Extras of the launching intent, captured in setview. When they are non-null,
     * getTimeZone.onPostExecute finishes the activity once the time zone step is done.
     */
    Bundle extra;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only on this
     * value.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Both receivers are created and registered in onCreate and unregistered in onDestroy, so they
     * are non-null for the whole lifetime in between.
     */
    NotificationReceiver receiver;
    AlarmReceiver alarmReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // setupActionbar runs right after setContentView because it looks up the toolbar views
        // that were just inflated.
        setupActionbar();
        activity = this;
        setview();

        receiver = new NotificationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BOOT_COMPLETED);
        // Each receiver gets its own filter object, both for the boot-completed action.
        registerReceiver(receiver, filter);

        alarmReceiver = new AlarmReceiver();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(Intent.ACTION_BOOT_COMPLETED);
        registerReceiver(alarmReceiver, filter2);
    }

    private void setview() {
        prayer_time_layout = findViewById(R.id.prayer_time_layout);
        prayer_comp_layout = findViewById(R.id.prayer_comp_layout);
        holidays_layout = findViewById(R.id.holidays_layout);

        // Captured once at creation; later intents delivered to this instance do not update it.
        extra = getIntent().getExtras();
        prayer_time_layout = findViewById(R.id.prayer_time_layout);
        prayer_comp_layout = findViewById(R.id.prayer_comp_layout);
        holidays_layout = findViewById(R.id.holidays_layout);

        prayer_time_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click = 1;
                // With REMOVE_ADS set, navigation goes straight to BackScreen. Otherwise
                // ShowInterstitialAd decides between showing the ad and navigating now. The same
                // check appears in the other panels, the menu handler and onBackPressed.
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowInterstitialAd();
                } else {
                    BackScreen();
                }
            }
        });

        prayer_comp_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click = 2;
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowInterstitialAd();
                } else {
                    BackScreen();
                }
            }
        });

        holidays_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click = 3;
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowInterstitialAd();
                } else {
                    BackScreen();
                }
            }
        });

        LogUtils.logInfo("ActivityMain onCreate isMyServiceRunning " + Utils.getInstance(ActivityMain.this).isMyServiceRunning(BackgroundSoundService.class));
        // Stops BackgroundSoundService if it is still running when the home screen is created.
        if (Utils.getInstance(ActivityMain.this).isMyServiceRunning(BackgroundSoundService.class)) {
            stopService(new Intent(ActivityMain.this, BackgroundSoundService.class));
        }

        // If either coordinate is empty, both are reset to "0.0". Later Double.parseDouble reads
        // of these keys then get a number.
        if (Utils.getInstance(this).loadString(Utils.USER_LAT).equals("") || Utils.getInstance(this).loadString(Utils.USER_LNG).equals("")) {
            Utils.getInstance(this).saveString(Utils.USER_LAT, "0.0");
            Utils.getInstance(this).saveString(Utils.USER_LNG, "0.0");

        }

        // Created here so that onResume, which always follows onCreate, can call getLocations with
        // it. onDestroy stops it.
        appLocationService = new AppLocationService(ActivityMain.this);

        // Apply the saved language
        Locale locale = new Locale(Utils.getInstance(ActivityMain.this).loadString(Utils.TAG_LANGUAGE));
        // The default locale also reaches the Geocoder in getLocations, which is built with
        // Locale.getDefault().
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Only resources looked up after this call use the new locale. Views already inflated by
        // setContentView keep the text they were given.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        LogUtils.logInfo("ActivityMain onResume isMyServiceRunning " + Utils.getInstance(ActivityMain.this).isMyServiceRunning(BackgroundSoundService.class));
        if (Utils.getInstance(ActivityMain.this).isMyServiceRunning(BackgroundSoundService.class)) {
            stopService(new Intent(ActivityMain.this, BackgroundSoundService.class));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = this;
        // Runs on every resume, so a consent or REMOVE_ADS change made on another screen takes
        // effect when the user returns here.
        AdMobConsent();
        // checkLocationPermission returns true only if fine location is already granted. When it
        // returns false, a permission request or rationale dialog has been started, and
        // getLocations is still called in this pass. A later grant arrives through
        // onRequestPermissionsResult, which calls getLocations again.
        if (checkLocationPermission()) {
            if (ContextCompat.checkSelfPermission(ActivityMain.this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                getLocations();
            }
        } else {
            getLocations();
        }
    }

    /**
     * Saves the current fix as strings, for example 21.4225 becomes "21.4225". It then
     * reverse-geocodes that point into the four address keys and starts the time zone fetch.
     * Without a fix, the address keys are set to "" and the stored coordinates keep their earlier
     * values, possibly "0.0".
     */
    public void getLocations() {
        try {
            Location userLocation = appLocationService.getLocation();
            LogUtils.logInfo("location " + userLocation);
            if (userLocation != null) {
                double latitude = userLocation.getLatitude();
                double longitude = userLocation.getLongitude();
                Utils.getInstance(ActivityMain.this).saveString(Utils.USER_LAT, String.valueOf(latitude));
                Utils.getInstance(ActivityMain.this).saveString(Utils.USER_LNG, String.valueOf(longitude));

                // maxResults is 1, so the loop runs at most once.
                for (Address currentAddress : new Geocoder(ActivityMain.this, Locale.getDefault()).getFromLocation(latitude, longitude, 1)) {
                    LogUtils.logInfo(
                            currentAddress.getLocality() + " city " + currentAddress.getAdminArea() + " state " + currentAddress.getCountryName());
                    if (currentAddress != null) {
                        String city = currentAddress.getLocality();
                        String country = currentAddress.getCountryName();
                        String state = currentAddress.getAdminArea();
                        String street = currentAddress.getSubLocality();
                        // Each Address getter can return null, and its value is passed to
                        // saveString as returned.
                        Utils.getInstance(ActivityMain.this).saveString(Utils.USER_CITY, city);
                        Utils.getInstance(ActivityMain.this).saveString(Utils.USER_STATE, state);
                        Utils.getInstance(ActivityMain.this).saveString(Utils.USER_COUNTRY, country);
                        Utils.getInstance(ActivityMain.this).saveString(Utils.USER_STREET, street);

                    }
                }

                // Started only after the coordinates are saved, because getTimeZone.onPreExecute
                // reads USER_LAT and USER_LNG back from Utils rather than taking them as
                // arguments.
                new getTimeZone().execute();
            } else {
                Utils.getInstance(ActivityMain.this).saveString(Utils.USER_CITY, "");
                Utils.getInstance(ActivityMain.this).saveString(Utils.USER_STATE, "");
                Utils.getInstance(ActivityMain.this).saveString(Utils.USER_STREET, "");
                Utils.getInstance(ActivityMain.this).saveString(Utils.USER_COUNTRY, "");
            }


        } catch (IOException e) {
            e.printStackTrace();
            Utils.getInstance(ActivityMain.this).saveString(Utils.USER_CITY, "");
            Utils.getInstance(ActivityMain.this).saveString(Utils.USER_STATE, "");
            Utils.getInstance(ActivityMain.this).saveString(Utils.USER_STREET, "");
            Utils.getInstance(ActivityMain.this).saveString(Utils.USER_COUNTRY, "");

        }

    }


    @Override
    protected void onDestroy() {
        // appLocationService is set in setview, so this check guards only against onDestroy
        // running after a failed onCreate.
        if (appLocationService != null) {
            appLocationService.stopUsingGPS();
            stopService(new Intent(this, AppLocationService.class));
        }
        // Registered in onCreate.
        unregisterReceiver(receiver);
        unregisterReceiver(alarmReceiver);
        super.onDestroy();
    }

    /**
     * Returns true only when fine location is granted. Otherwise it starts the system request,
     * either directly or after the rationale dialog's OK button, and returns false at once without
     * waiting for the user.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(ActivityMain.this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(ActivityMain.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                new AlertDialog.Builder(this)
                        .setTitle("Location Permission")
                        .setMessage(R.string.permission_write_external_required)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            // The request is made only when the user taps OK. Dismissing the
                            // dialog any other way requests nothing on this pass.
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(ActivityMain.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(ActivityMain.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the location request code is handled; any other code does nothing.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is re-checked before getLocations, in addition to
                    // grantResults[0].
                    if (ContextCompat.checkSelfPermission(ActivityMain.this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        getLocations();
                    }
                }
                return;
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the inflated main_menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Settings uses the same ad-then-navigate path as the panels, with target 4.
            click = 4;
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowInterstitialAd();
            } else {
                BackScreen();
            }
        }

        // The superclass still receives the item after navigation has been started or deferred.
        return super.onOptionsItemSelected(item);
    }


    /**
     * The toolbar's own TextView carries the title. Hiding the default title at 341 keeps it from
     * showing twice.
     */
    private void setupActionbar() {
        Toolbar actionBar_custom = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Qibla Compass & Prayer Time");
        setSupportActionBar(actionBar_custom);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    /**
     * Decision tree over stored flags. Ads load only when REMOVE_ADS is false,
     * eu_consent_Class.isOnline is true and GOOGLE_PLAY_STORE_USERS_ONLY is true. For an EEA_USER,
     * ADS_CONSENT_SET must also be true. Each other non-consent path hides ad_layout. Example: an
     * EEA user with no consent yet goes to DoConsentProcess and loads nothing on this resume.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (eu_consent_Class.isOnline(activity)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                        } else {
                            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                            rel_ad_layout.setVisibility(View.GONE);
                        }
                    } else {
                        // No ads are loaded on this pass, so admob_interstitial keeps its earlier
                        // value, null on first run, and navigation goes straight through
                        // BackScreen.
                        eu_consent_Class.DoConsentProcess(activity, activity);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        LoadAd();
                    } else {
                        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                        rel_ad_layout.setVisibility(View.GONE);
                    }
                }
            } else {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh medium-rectangle AdView on each call and puts it in ad_layout. Any exception
     * is printed and swallowed.
     */
    private void Loadbanner() {
        try {
            Bundle extras = new Bundle();
            // The npa bundle is always built, but it is attached only when
            // SHOW_NON_PERSONALIZE_ADS is true; otherwise a plain request is sent.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }
            AdView bannerView = new AdView(this);
            bannerView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            bannerView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            bannerView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            // Each resume loads a new banner, which replaces the one shown before.
            rel_ad_layout.removeAllViews();
            rel_ad_layout.addView(bannerView, params);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Loads the banner, then replaces admob_interstitial with a new instance and starts its load.
     * Each call discards the earlier interstitial, loaded or not.
     */
    private void LoadAd() {
        try {
            Loadbanner();
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            // onAdLoaded and onAdFailedToLoad do nothing, so a failed load just leaves isLoaded
            // false and ShowInterstitialAd navigates directly. onAdClosed is where deferred
            // navigation resumes, using whatever click holds at close time.
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns at once when the flag is false. Otherwise it requests an app-install native ad with
     * muted video and the same npa rule as the other requests, and on load puts it into
     * native_ad_layout.
     */
    private void DisplayNativeAd(boolean native_app_install_ad_visible) {
        if (!native_app_install_ad_visible) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(this, eu_consent_Helper.ad_mob_native_ad_id);
        if (native_app_install_ad_visible) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.native_app_install_custom_big, null);
                    PopulateAppInstallAdView(appInstallAd, adView);
                    // Earlier native ad views are removed, so the frame holds at most the newest
                    // ad.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            });
        }

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
        } else {
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Registers each asset view with the ad view, then fills text, icon, price, store and rating
     * from the ad.
     */
    private void PopulateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {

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

        String headline = nativeAppInstallAd.getHeadline().toString();
        String body = nativeAppInstallAd.getBody().toString();
        String call_to_action = nativeAppInstallAd.getCallToAction().toString();

        ((TextView) adView.getHeadlineView()).setText(headline);
        ((TextView) adView.getBodyView()).setText(body);
        ((Button) adView.getCallToActionView()).setText(call_to_action);

        List<NativeAd.Image> images = nativeAppInstallAd.getImages();

        // The icon view takes the first entry of getImages() and stays unchanged when that list is
        // empty.
        if (images.size() > 0) {
            ((ImageView) adView.getIconView()).setImageDrawable(images.get(0).getDrawable());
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

        // A rating is shown only when the ad supplies one; its Double is narrowed to float for the
        // RatingBar.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Show media and body, always hide store and price
        adView.getMediaView().setVisibility(View.VISIBLE);
        adView.getBodyView().setVisibility(View.VISIBLE);
        adView.getStoreView().setVisibility(View.GONE);
        adView.getPriceView().setVisibility(View.GONE);

        // Called last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAppInstallAd);

    }


    @Override
    public void onBackPressed() {
        // The default back handling runs first. click 0 then makes BackScreen call finish, either
        // now or after an interstitial closes.
        super.onBackPressed();
        click = 0;
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }


    }

    /**
     * A loaded ad is shown and navigation waits for onAdClosed in LoadAd's listener. A null or
     * not-yet-loaded ad leads straight to BackScreen.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();

        }


    }

    /**
     * Acts on click. Cases 1 to 4 open a screen with a slide animation, and any value outside 0 to
     * 4 does nothing.
     */
    private void BackScreen() {
        switch (click) {
            case 0:
                finish();
                // Both zeros suppress the exit animation when finishing.
                overridePendingTransition(0, 0);
                break;
            case 1:
                startActivity(new Intent(ActivityMain.this, ActivityPrayerTime.class));
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            case 2:
                startActivity(new Intent(ActivityMain.this, ActivityMapCompass.class));
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            case 3:
                startActivity(new Intent(ActivityMain.this, ActivityHolidays.class));
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            case 4:
                startActivity(new Intent(ActivityMain.this, SettingsActivity.class));
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
        }
    }

    /**
     * Runs in three phases. onPreExecute reads the stored coordinates on the UI thread,
     * doInBackground fetches the response body, and onPostExecute parses it and saves the id on
     * the UI thread.
     */
    public class getTimeZone extends AsyncTask<String, Void, String> {

        /**
         * Filled once per instance; getLocations creates a new instance for each fetch.
         */
        double lat = 0, lng = 0;
        StringBuilder result = new StringBuilder();

        @Override
        protected void onPreExecute() {
            // Double.parseDouble throws NumberFormatException for a non-numeric string.
            // getLocations stores String.valueOf values just before execute, so these parse back
            // to the same doubles.
            lat = Double.parseDouble(Utils.getInstance(ActivityMain.this).loadString(Utils.USER_LAT));
            lng = Double.parseDouble(Utils.getInstance(ActivityMain.this).loadString(Utils.USER_LNG));

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection conn = null;
            try {
                // Epoch seconds: for example, 1700000000123 ms becomes 1700000000. The URL
                // template in resources receives lat, lng, this timestamp and Utils.TIMEZONE_KEY
                // in that order.
                long timestamp = System.currentTimeMillis() / 1000;
                URL url = new URL(getString(R.string.timezone_url, lat, lng, timestamp, Utils.TIMEZONE_KEY));
                LogUtils.logInfo("url " + url);
                conn = (HttpURLConnection) url.openConnection();

                // Lines are joined without separators, which leaves a JSON body parseable.
                BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(conn.getInputStream())));
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            conn.disconnect();
            // Returns an empty string when nothing was read.
            return result.toString();
        }

        @Override
        protected void onPostExecute(String response) {
            if (response != null) {
                try {
                    // An empty or non-JSON body makes the JSONObject constructor throw. The
                    // exception is caught and nothing is saved.
                    JSONObject jsonObject = new JSONObject(response);
                    // optString yields "" when the key is absent, and that value is saved as is.
                    String timeZoneId = jsonObject.optString("timeZoneId");
                    LogUtils.logInfo("timeZoneId " + timeZoneId);
                    // Stored under the literal key "timezone" rather than a Utils constant.
                    Utils.getInstance(ActivityMain.this).saveString("timezone", timeZoneId);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPostExecute(response);
            }
            // When launched with any extras, the activity closes once this step completes, whether
            // or not the lookup succeeded.
            if (extra != null) {
                finish();
            }
        }
    }
}
