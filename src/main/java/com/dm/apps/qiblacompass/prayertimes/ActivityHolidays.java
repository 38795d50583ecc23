/*
 * Shows holidays year by year in a ViewPager of ten pages, for 2012 through 2021, and opens on the
 * current year's page. Under an Arabic locale the page order is mirrored. On every resume,
 * FastSave flags decide whether a native app-install ad is loaded into ad_layout or that layout is
 * hidden. Control runs from onResume through AdMobConsent and LoadAd to DisplayNativeAd, whose
 * load callback fills the inflated view through PopulateAppInstallAdView. Each YearFragment reads
 * its year argument and lists that year's entries through Adapter.
 */
package com.dm.apps.qiblacompass.prayertimes;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.qiblacompass.prayertimes.util.Utils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;

public class ActivityHolidays extends AppCompatActivity {
    ActionBar actionBar;
    private TextView txt_actionTitle;
    RelativeLayout rel_native_ad, rel_ad_layout;

    AdView admob_banner_view;
    AdRequest banner_adRequest, native_adRequest;
/**
 * Set to the current instance in each onResume and handed to the consent process.
 */
public static   Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holidays);
        setupActionbar();
        setview();

    }

    private void setview() {
        final SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        // The page index is the current year minus 2012. With 10 pages, only offsets 0 to 9 exist,
        // and ViewPager clamps other values to the first or last page. Under the Arabic locale the
        // adapter mirrors positions, so index i shows year 2012 + (9 - i), and the index is mirrored
        // the same way.
        int current = LocalDate.now().getYear() - 2012;
        // Example: in 2015, current is 3. Under Arabic it becomes 10 - 3 - 1 = 6, and getItem(6)
        // mirrors back to offset 3, which is 2015.
        if (Utils.getLocale().equals(new Locale("ar")))
            current = sectionsPagerAdapter.getCount() - current - 1;
        viewPager.setCurrentItem(current);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityHolidays.this.finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Holidays");

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResume() {
        // super.onResume is inside the try as well, so any exception from the ad setup is caught
        // and discarded.
        try {


            super.onResume();
            activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }


    /**
     * Every FastSave flag defaults to false. The ad layout is hidden when ads are removed or the
     * device is offline. For an EEA user whose consent is not yet recorded, the consent process
     * runs and the layout is left as it is. In every other case an ad loads only when
     * GOOGLE_PLAY_STORE_USERS_ONLY is true, and otherwise the layout is hidden.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {

            boolean connected = eu_consent_Class.isOnline(this);
            if (connected) {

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

    /**
     * Makes ad_layout visible before any ad arrives, then starts the native load. An exception is
     * printed and leaves the layout in whatever state it had reached.
     */
    private void LoadAd() {
        try {

            Bundle extras = new Bundle();
            // The AdMob "npa" extra set to "1" requests non-personalized ads. It is attached only
            // when SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                native_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                native_adRequest = new AdRequest.Builder().build();
            }
            rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);

            rel_native_ad.setVisibility(View.VISIBLE);

            DisplayNativeAd(true);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With false it returns without loading anything. With true it registers the app-install
     * listener, starts videos muted and loads with its own request. The failure listener is empty,
     * so a failed load leaves the layout visible and unfilled.
     */
    private void DisplayNativeAd(boolean isFulltemplate) {
        if (!isFulltemplate) {
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(this, eu_consent_Helper.ad_mob_native_ad_id);
        if (isFulltemplate) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    // Old children are removed before the new ad view is added, so each load on a
                    // later resume replaces the previous ad rather than stacking a second one.
                    FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater.inflate(R.layout.native_app_install_custom_big, null);
                    PopulateAppInstallAdView(appInstallAd, adView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            });
        }

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        AdRequest adRequest;
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        adLoader.loadAd(adRequest);
    }

    /**
     * Registers each asset view with the ad view, then fills the text, image, price, store and
     * rating. setNativeAd comes last so that it sees every registered asset.
     */
    private void PopulateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View iconView = adView.findViewById(R.id.native_ad_app_icon);
        View _NativeAdHeadLine = adView.findViewById(R.id.native_ad_headline);
        View _NativeAdBody = adView.findViewById(R.id.native_ad_body);
        View _NativeAddStarRatings = adView.findViewById(R.id.native_ad_stars);
        View _NativeAddPrice = adView.findViewById(R.id.native_ad_price);
        View _NativeAddStore = adView.findViewById(R.id.native_ad_store);
        View _nativeAddCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        adView.setIconView(iconView);
        adView.setHeadlineView(_NativeAdHeadLine);
        adView.setBodyView(_NativeAdBody);
        adView.setStarRatingView(_NativeAddStarRatings);
        adView.setPriceView(_NativeAddPrice);
        adView.setStoreView(_NativeAddStore);
        adView.setCallToActionView(_nativeAddCallToAction);

        MediaView mediaView = (MediaView) adView.findViewById(R.id.native_ad_media);

        adView.setMediaView(mediaView);

        String headline = nativeAppInstallAd.getHeadline().toString();
        String body = nativeAppInstallAd.getBody().toString();
        String callToAction = nativeAppInstallAd.getCallToAction().toString();

        ((TextView) adView.getHeadlineView()).setText(headline);
        ((TextView) adView.getBodyView()).setText(body);
        ((Button) adView.getCallToActionView()).setText(callToAction);

        List<NativeAd.Image> images = nativeAppInstallAd.getImages();

        // The icon view shows the first entry from getImages. An empty list leaves the icon's
        // layout image in place.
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

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // This runs after the null checks above, so the store and price views always end up hidden
        // whatever those checks chose, while the media and body views are forced visible.
        mediaView.setVisibility(View.VISIBLE);
        _NativeAdBody.setVisibility(View.VISIBLE);
        _NativeAddStore.setVisibility(View.GONE);
        _NativeAddPrice.setVisibility(View.GONE);

        adView.setNativeAd(nativeAppInstallAd);
    }

    @Override
    public void onBackPressed() {
        BackScreen();
    }

    /**
     * Finishes with the same slide animation as the up arrow. onBackPressed does not call super,
     * so this is the whole back handling.
     */
    protected void BackScreen() {
        try {
            ActivityHolidays.this.finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * getItem and getPageTitle mirror positions the same way, so a tab's title always matches its
     * fragment. Under Arabic, position 0 maps to offset 9, which is year 2021.
     */
    public static class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            if (Utils.getLocale().equals(new Locale("ar")))
                position = getCount() - position - 1;
            final Fragment fragment = new YearFragment();
            final Bundle bundle = new Bundle();
            bundle.putInt(YearFragment.YEAR, position + 2012);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (Utils.getLocale().equals(new Locale("ar")))
                position = getCount() - position - 1;
            // The title is the year number for this page, passed through Utils.toArabicNrs.
            return Utils.toArabicNrs(position + 2012);
        }

        @Override
        public int getCount() {
            return 10;
        }
    }

    /*
     * The fragment class for a year
     * */
    public static class YearFragment extends Fragment {
        /**
         * Argument key under which getItem stores the page's year.
         */
        public static final String YEAR = "year";

        public int year;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.calendar_frag, container, false);
            final ListView listView = view.findViewById(android.R.id.list);
            // The arguments always come from getItem, which sets YEAR before the fragment is
            // shown.
            year = getArguments().getInt(YEAR);
            listView.setAdapter(new Adapter(getActivity(), year));
            return view;
        }
    }


}
