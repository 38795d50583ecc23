/*
 * Lets the user pick an MP3 file from external storage as the azaan sound. onCreate sets up the
 * toolbar and list view, then starts a background task that walks the storage tree and appends
 * every path ending in ".mp3" to the shared list field. When the task finishes, the paths are
 * shown through GridAdapter, or an empty-state text appears if none were found. Tapping a row
 * saves that path under the AUDIO preference and closes the screen. Each resume runs a chain of
 * FastSave flags that either loads a banner and an interstitial or hides the ad area; leaving the
 * screen shows the interstitial if it is ready, and closing that ad finishes the activity.
 */
package com.dm.apps.qiblacompass.prayertimes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.qiblacompass.prayertimes.util.PreferencesValue;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivitySoundSelection extends AppCompatActivity {

    ListView gvimage;
    /**
     * One list object is shared by the scan, the adapter and the click listener, so a row's
     * position is also its index here.
     */
    private List<String> list;
    private File file;
    ProgressDialog pDialog;
    TextView sorryTxt;
    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    static Activity firstInstance;

    ActionBar actionBar;
    RelativeLayout actionLayout;
    TextView txt_actionTitle;

    //Ads.................................................................................
    RelativeLayout rel_ad_layout;
    /**
     * Set on every resume and handed to the consent process as the activity to work with.
     */
    public static Activity activity;
    AdRequest banner_adRequest, interstitial_adRequest;
    AdView admob_banner_view;
    InterstitialAd admob_interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sound_selection);

        setUpActionBar();

        // The list must exist before the scan starts, because findFiles appends to it rather than
        // creating its own.
        list = new ArrayList<String>();
        firstInstance = this;
        gvimage = (ListView) findViewById(R.id.gridviewimage);
        sorryTxt = (TextView) findViewById(R.id.sorry_txt);
        // Stays hidden unless the scan returns no files.
        sorryTxt.setVisibility(View.GONE);

        callAsynk();
        gvimage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Stores the full absolute path of the tapped file, not just its name.
                PreferencesValue.setSelectItemName(PreferencesValue.AUDIO, list.get(position).toString(), ActivitySoundSelection.this);

                finish();
            }
        });

    }

    private void setUpActionBar() {
        Toolbar actionBar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Select Azaan Sound");

        setSupportActionBar(actionBar);
        this.actionBar = getSupportActionBar();
        // The title is drawn by the custom toolbar TextView, so the default title is turned off to
        // avoid showing it twice.
        this.actionBar.setDisplayShowTitleEnabled(false);
        this.actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            // The Up arrow goes through onBackPressed so it gets the same interstitial handling as
            // the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void callAsynk() {
        new GetAsynk(this).execute();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and manage the dialog and views;
     * doInBackground runs the file scan off it. As an inner class, it reads and writes the
     * activity's fields directly.
     */
    private class GetAsynk extends AsyncTask<Void, Void, List<String>> {

        private ProgressDialog dialog;
        private Context context;

        public GetAsynk(Context c) {
            this.context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            dialog.setMessage("Loading Files......");
            dialog.show();

        }

        @Override
        protected List<String> doInBackground(Void... params) {

            // findFiles fills the existing list in place and returns it, so this assignment keeps
            // the same object.
            list = findFiles(Environment.getExternalStorageDirectory());
            return list;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);

            // The dialog is dismissed on both branches; an empty result shows the sorry text
            // instead of setting an adapter.
            if (result.size() == 0) {
                sorryTxt.setVisibility(View.VISIBLE);
                dialog.dismiss();
            } else {

                gvimage.setAdapter(new GridAdapter(context, result));
                dialog.dismiss();
            }
        }

        // Recursively collects the paths of all .mp3 files below the given directory
        public List<String> findFiles(File dir) {

            // listFiles returns null for an unreadable directory; both that case and an empty
            // directory add nothing.
            File listFiles[] = dir.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (int i = 0; i < listFiles.length; i++) {
                    if (listFiles[i].isDirectory()) {

                        // The recursive result is not needed, because every level appends to the
                        // same list.
                        findFiles(listFiles[i]);
                    } else {

                        // The suffix check is case-sensitive, so "adhan.mp3" is added but
                        // "adhan.MP3" is not.
                        if (listFiles[i].getName().endsWith(".mp3")) {

                            list.add(listFiles[i].getAbsolutePath()
                                    .toString());
                        }
                    }
                }

            }

            return list;
        }
    }

    @Override
    public void onResume() {
        // Any exception from resuming or setting up ads is caught here, so it does not leave
        // onResume.
        try {
            super.onResume();
            activity = this;
            AdMobConsent();
        } catch (Exception e) {
            String Error = e.toString();
        }
    }

    /**
     * Ads load only when REMOVE_ADS is false, the device is online, GOOGLE_PLAY_STORE_USERS_ONLY
     * is true and, for EEA users, consent is already set. An EEA user without consent is sent to
     * the consent process, and every other path hides the ad area.
     */
    private void AdMobConsent() {
        boolean status = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!status) {

            if (eu_consent_Class.isOnline(ActivitySoundSelection.this)) {

                boolean isEEAUser = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (isEEAUser) {

                    boolean isConsentSet = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (isConsentSet) {

                        boolean storeUserOnly = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                        if (storeUserOnly) {
                            LoadAd();

                        } else {
                            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                            rel_ad_layout.setVisibility(View.GONE);
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(ActivitySoundSelection.this, activity);
                    }
                } else {

                    boolean storeUserOnly = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                    if (storeUserOnly) {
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

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The extras ("npa" set to "1") are attached only when SHOW_NON_PERSONALIZE_ADS is
            // true; otherwise both requests are built plain.
            extras.putString("npa", "1");
            boolean showNonPersonal = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

            if (showNonPersonal) {

                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

            } else {

                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            //Banner Ad .........................................................................
            admob_banner_view = new AdView(this);
            admob_banner_view.setAdSize(getAdSize());
            // The unit id comes from eu_consent_Helper, which MainApplication.onCreate fills from
            // the native code string.
            admob_banner_view.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);

            admob_banner_view.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            // Each resume loads a new banner, which replaces the one shown before.
            rel_ad_layout.removeAllViews();
            rel_ad_layout.addView(admob_banner_view, adParams);

            //Interstitial Ad .............................................
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            // Closing the interstitial finishes the screen, so an ad shown on back still ends with
            // the activity closing.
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

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Converts the width from pixels to dp; for example, 1080 px at density 2.625 gives 411.
        int adWidth = (int) (adWidthPixels / density);


        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then the REMOVE_ADS flag decides between
        // showing the interstitial and BackScreen.
        super.onBackPressed();

        boolean status = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!status) {

            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * Falls back to BackScreen when no interstitial was created, which happens whenever LoadAd was
     * skipped, or when it has not finished loading.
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

    private void BackScreen() {
        finish();
        // Passing zero for both animations closes the screen with no transition.
        overridePendingTransition(0, 0);
    }


}
