/*
 * Lets the user pick a location by typing a place name, then returns that place's coordinates to
 * the caller. Each edit of the search field runs getPlaces, which fetches autocomplete predictions
 * over HTTP and lists their descriptions. Picking a row starts a fixed chain: getLocation geocodes
 * the text into p1, then Location reverse-geocodes the saved coordinates into city, state, country
 * and street, then getTimeZone fetches and saves a time zone id. Only the last step of that chain
 * sets the result and finishes, so the steps share returnIntent, p1 and the saved
 * USER_LAT/USER_LNG values and must run in this order.
 */
package com.dm.apps.qiblacompass.prayertimes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.qiblacompass.prayertimes.support.LogUtils;
import com.dm.apps.qiblacompass.prayertimes.support.Utils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityManual extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    EditText pl_address;
    ImageView pl_close;
    ImageView pl_search;
    ProgressBar pl_loader;
    ListView pl_searchlist;

    /**
     * Holds the prediction descriptions shown in the list. The same list is given to the adapter,
     * so clearing it and calling notifyDataSetChanged empties the visible rows.
     */
    ArrayList<String> arr_description = new ArrayList<>();
    PickupLocationAdapter adapter;

    Activity activity;
    Intent returnIntent;

    boolean bn_hint = false;
    boolean bn_value = false;
    /**
     * True while the search field is empty. A response that arrives after the field was cleared
     * sees this flag and empties the list instead of showing stale predictions.
     */
    boolean check = false;
    /**
     * Text of the chosen row up to its first comma, sent back as the "drop" extra.
     */
    String drop = "";
    boolean networkCheck = false;

    /**
     * URL-encoded text of the latest search, updated on every non-empty edit even while a request
     * is running.
     */
    String place = "";
    /**
     * True while a getPlaces request is running. While it is set, further edits start no new
     * request.
     */
    boolean placecheck = false;
    String request = "";
    /**
     * The search text the previous getPlaces response was handled for. A response compares it with
     * place to decide whether the text changed in the meantime.
     */
    String str_placecheck = "";
    String value = "";
    String vehicleType = "";
    /**
     * Geocoded point of the chosen place, written by getLocationFromAddress and read by
     * getLocation.onPostExecute.
     */
    LatLng p1 = null;

    /**
     * Asks the Geocoder for up to five matches and keeps only the first. Returns null when there
     * is no match. On an IOException it returns p1 as it was before, which may be null or an
     * earlier result.
     */
    public LatLng getLocationFromAddress(Context context, String strAddress) {
        Geocoder coder = new Geocoder(context);
        try {
            List<Address> addressList = coder.getFromLocationName(strAddress, 5);
            if (addressList == null || addressList.isEmpty()) {
                return null;
            }
            Address location = addressList.get(0);
            p1 = new LatLng(location.getLatitude(), location.getLongitude());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return p1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual);
        setupActionbar();
        activity = this;
        networkCheck = Utils.getInstance(this).isOnline();
        pl_address = (EditText) findViewById(R.id.pl_address);
        pl_close = (ImageView) findViewById(R.id.pl_close);
        pl_search = (ImageView) findViewById(R.id.pl_search);
        pl_loader = (ProgressBar) findViewById(R.id.pl_loader);
        pl_searchlist = (ListView) findViewById(R.id.pl_searchlist);
        pl_close.setOnClickListener(this);
        pl_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    check = false;
                    try {
                        // The encoding turns spaces into '+' and escapes other reserved
                        // characters, so the text can be placed in the request URL.
                        place = URLEncoder.encode(editable.toString(), "UTF-8");
                        Log.d("placecheck", placecheck + " networkCheck: " + networkCheck);
                        if (!placecheck) {
                            if (networkCheck) {
                                new getPlaces().execute(place);
                            } else {
                                Utils.Toast(ActivityManual.this, getString(R.string.lbl_no_connection));
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    pl_close.setVisibility(View.VISIBLE);
                    return;
                }
                check = true;
                arr_description.clear();
                try {
                    // The adapter is created only after the first response, so it can still be
                    // null here. The catch covers that case.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
                pl_close.setVisibility(View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
        });
        pl_searchlist.setOnItemClickListener(this);
        pl_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(pl_address, 1);
            }
        });
    }

    /**
     * Only the clear button is handled. Setting empty text also fires afterTextChanged, which sets
     * check so that any pending response is dropped.
     */
    public void onClick(View view) {
        if (view.getId() != R.id.pl_close) {
            return;
        }
        pl_address.setText("");
        pl_close.setVisibility(View.INVISIBLE);
        arr_description.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            String placeName = arr_description.get(i);
            String place = URLEncoder.encode(arr_description.get(i), "UTF-8");
            if (networkCheck) {
                new getLocation().execute(place);
            } else {
                Utils.Toast(this, getString(R.string.lbl_no_connection));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String str = arr_description.get(i);
        try {
            // For "Mecca, Saudi Arabia" this gives "Mecca". With no comma, indexOf returns -1,
            // substring throws, and the whole text is used.
            drop = str.substring(0, str.indexOf(","));
        } catch (Exception e) {
            drop = str;
        }
    }

    /**
     * Reverse-geocodes the saved USER_LAT/USER_LNG into a single Address and saves its parts. It
     * is run off the main thread because the lookup can block. If the lookup fails, all four
     * values are saved as empty strings. Either way it then starts getTimeZone, which finishes the
     * screen.
     */
    public void Location(){
        try {
            Geocoder gcd = new Geocoder(this, Locale.ENGLISH);
            // The coordinates are parsed from saved strings, so they must already hold valid
            // numbers. getLocation.onPostExecute saves them just before this runs.
            List<Address> addresses = gcd.getFromLocation(Double.parseDouble(Utils.getInstance(this).loadString(Utils.USER_LAT)), Double.parseDouble(Utils.getInstance(this).loadString(Utils.USER_LNG)), 1);
            for (Address address : addresses) {
                LogUtils.info(address.getLocality() + " city " + address.getAdminArea() + " state " + address.getCountryName());
                if (address != null) {
                    String city = address.getLocality();
                    String country = address.getCountryName();
                    String state = address.getAdminArea();
                    String street = address.getSubLocality();
                    Utils.getInstance(this).saveString(Utils.USER_CITY, city);
                    Utils.getInstance(this).saveString(Utils.USER_STATE, state);
                    Utils.getInstance(this).saveString(Utils.USER_COUNTRY, country);
                    Utils.getInstance(this).saveString(Utils.USER_STREET, street);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Utils.getInstance(this).saveString(Utils.USER_CITY, "");
            Utils.getInstance(this).saveString(Utils.USER_STATE, "");
            Utils.getInstance(this).saveString(Utils.USER_STREET, "");
            Utils.getInstance(this).saveString(Utils.USER_COUNTRY, "");
        }
        new getTimeZone().execute();
    }

    /**
     * Runs the forward geocoding off the main thread. The point is passed through the field p1,
     * not through the return value. The returned string comes from result, which nothing fills, so
     * it is always empty and never null.
     */
    public class getLocation extends AsyncTask<String, Void, String> {
        StringBuilder result = new StringBuilder();

        @Override
        protected String doInBackground(String... params) {
            getLocationFromAddress(ActivityManual.this, params[0]);
            return result.toString();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Hides the keyboard, then stores the picked coordinates both in the saved settings
            // and in the result intent.
            if (response != null) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(pl_address.getWindowToken(), 0);
                try {
                    returnIntent = new Intent();
                    // Both branches save the same coordinates. Unless request is "one", the intent
                    // also carries the drop text.
                    if (request.equals("one")) {
                        returnIntent.putExtra("lat", String.valueOf(p1.latitude));
                        returnIntent.putExtra("lng", String.valueOf(p1.longitude));
                        Utils.getInstance(activity).saveString(Utils.USER_LAT, String.valueOf(p1.latitude));
                        Utils.getInstance(activity).saveString(Utils.USER_LNG, String.valueOf(p1.longitude));
                    } else {
                        returnIntent.putExtra("lat", String.valueOf(p1.latitude));
                        returnIntent.putExtra("lng", String.valueOf(p1.longitude));
                        returnIntent.putExtra("drop", drop);
                        Utils.getInstance(activity).saveString(Utils.USER_LAT, String.valueOf(p1.latitude));
                        Utils.getInstance(activity).saveString(Utils.USER_LNG, String.valueOf(p1.longitude));
                    }
                    // The reverse geocoding is a network call, so it runs off the main thread.
                    AsyncTask.execute(ActivityManual.this::Location);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Final step of the chain. It fetches the time zone for the saved coordinates, saves its id
     * under "timezone", then returns RESULT_OK with returnIntent and closes the screen.
     */
    public class getTimeZone extends AsyncTask<String, Void, String> {
        double lat = 0.0d;
        double lng = 0.0d;
        StringBuilder result = new StringBuilder();

        @Override
        protected void onPreExecute() {
            // The coordinates are read here, on the main thread, before the request starts. These
            // are the values getLocation saved.
            lat = Double.parseDouble(Utils.getInstance(ActivityManual.this).loadString(Utils.USER_LAT));
            lng = Double.parseDouble(Utils.getInstance(ActivityManual.this).loadString(Utils.USER_LNG));
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection timeZoneConnection = null;
            BufferedReader timeZonereader = null;
            try {
                // The web service expects the current time in seconds, so the milliseconds are
                // divided by 1000. For example, 1,234,567 ms becomes 1,234 s, and integer division
                // drops the remainder.
                Long tsLong = System.currentTimeMillis() / 1000L;
                // The URL comes from a format resource filled with latitude, longitude, timestamp
                // and key, in that order.
                URL timeZoneUrl = new URL(getString(R.string.timezone_url, lat, lng, tsLong, Utils.TIMEZONE_KEY));
                LogUtils.info("url " + timeZoneUrl);
                timeZoneConnection = (HttpURLConnection) timeZoneUrl.openConnection();
                timeZonereader = new BufferedReader(new InputStreamReader(new BufferedInputStream(timeZoneConnection.getInputStream())));
                while (true) {
                    String line = timeZonereader.readLine();
                    if (line == null) {
                        break;
                    }
                    result.append(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                timeZoneConnection.disconnect();
            }
            return result.toString();
        }

        @Override
        protected void onPostExecute(String timezoneResult) {
            // If the response is not valid JSON, the exception is caught and nothing is saved. The
            // result is still set and the screen still finishes below.
            if (timezoneResult != null) {
                try {
                    JSONObject timeZoneObject = new JSONObject(timezoneResult);
                    String timeZoneId = timeZoneObject.optString("timeZoneId");
                    LogUtils.info("timeZoneId " + timeZoneId);
                    Utils.getInstance(ActivityManual.this).saveString("timezone", timeZoneId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPostExecute(timezoneResult);
            }
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

    /**
     * Fetches autocomplete predictions for one encoded search string, collects the body line by
     * line, and lists each prediction's "description".
     */
    public class getPlaces extends AsyncTask<String, Void, String> {
        StringBuilder result = new StringBuilder();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pl_loader.setVisibility(View.VISIBLE);
            pl_search.setVisibility(View.INVISIBLE);
            // Set before the request starts, so edits made while it runs only update place and
            // start no request of their own.
            placecheck = true;
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            BufferedReader reader = null;
            try {
                // The encoded text and the key fill the place_url format resource.
                URL url = new URL(getString(R.string.place_url, params[0], Utils.SERVER_KEY));
                conn = (HttpURLConnection) url.openConnection();
                reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(conn.getInputStream())));
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        return result.toString();
                    }
                    result.append(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return result.toString();
            } finally {
                conn.disconnect();
            }
        }

            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                pl_loader.setVisibility(View.INVISIBLE);
                pl_search.setVisibility(View.VISIBLE);
                if (response != null) {
                    arr_description.clear();
                    try {
                        // The "predictions" value is read as a string and parsed again as an
                        // array. A missing key or malformed body throws JSONException, which
                        // leaves the list empty.
                        JSONArray predictions = new JSONArray(new JSONObject(response).optString("predictions"));
                        for (int i = 0; i < predictions.length(); i++) {
                            arr_description.add(predictions.getJSONObject(i).optString("description"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If the field was cleared while the request ran, the new predictions are
                    // discarded. Otherwise a new adapter is built over the shared list.
                    if (check) {
                        arr_description.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        adapter = new PickupLocationAdapter(ActivityManual.this, arr_description);
                        pl_searchlist.setAdapter(adapter);
                    }
                    // Search again if the text changed while this request was running
                    if (str_placecheck.equals(place)) {
                        placecheck = false;
                    } else {
                        new getPlaces().execute(place);
                    }
                    str_placecheck = place;
                }
            }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow goes through the same exit path as the back button.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private TextView txt_actionTitle;
    ActionBar actionBar;

    /**
     * Uses the layout's toolbar as the action bar. The title is shown in the centred TextView, and
     * the built-in title is hidden.
     */
    private void setupActionbar() {
        Toolbar actionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Manual Location Selection");
        txt_actionTitle.setGravity(Gravity.CENTER);
        setSupportActionBar(actionBarToolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            activity = this;
            AdMobConsent();

        } catch (Exception e) {
            e.toString();
        }
    }

    AdView admob_banner_view;
    RelativeLayout rel_ad_layout;

    /**
     * A banner is loaded only when ads are not removed, the device is online and
     * GOOGLE_PLAY_STORE_USERS_ONLY is set. EEA users also need ADS_CONSENT_SET. If that flag is
     * missing for an EEA user, the consent process runs instead. Every other case hides the ad
     * container.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (eu_consent_Class.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                        } else {
                            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                            rel_ad_layout.setVisibility(View.GONE);
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(this, activity);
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

    AdRequest banner_adRequest;

    private void LoadAd() {

        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            // The extras bundle is attached only when SHOW_NON_PERSONALIZE_ADS is set. Otherwise a
            // plain request is built.
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }
            AdView adView = new AdView(this);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            adView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            // Each resume loads a new banner, which replaces the one shown before.
            rel_ad_layout.removeAllViews();
            rel_ad_layout.addView(adView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner.
     * For example, 1080 px at density 3.0 gives an ad width of 360.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed() {
        BackScreen();
    }

    /**
     * Closes without calling setResult, so leaving by back or up sends no coordinates to the
     * caller. The slide animation is applied after finish.
     */
    protected void BackScreen() {
        try {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
