/*
 * Robolectric checks of the home screen: tapping each tile or the settings menu item starts the
 * matching activity, and back finishes the screen. The ad area's visibility and content are
 * decided by the install source, connectivity and the consent flags stored in FastSave. setUp
 * grants both location permissions before each test. adLayout builds an activity, drains its main
 * looper and returns the ad container, so each ad check sees the state after start-up work has
 * run. EEA_USER is set before building any activity that should ask for consent.
 */
package com.dm.apps.qiblacompass.prayertimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.qiblacompass.prayertimes.support.Utils;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both permissions are held before every test, so screens that check for location access
        // at start find them already granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Returns the class name of the oldest pending start intent from the activity's shadow;
     * getNextStartedActivity removes it, so successive calls see the starts in order.
     */
    private String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tilesMenuAndBackReachTheirScreens() {
        // setup() drives create, start and resume, so the tiles' click listeners exist before the
        // clicks below.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.prayer_time_layout).performClick();
        assertEquals(ActivityPrayerTime.class.getName(), nextScreen(main));
        main.findViewById(R.id.prayer_comp_layout).performClick();
        assertEquals(ActivityMapCompass.class.getName(), nextScreen(main));
        main.findViewById(R.id.holidays_layout).performClick();
        assertEquals(ActivityHolidays.class.getName(), nextScreen(main));
        // The menu item is passed straight to onOptionsItemSelected, so no inflated menu is
        // needed.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(), nextScreen(main));
        // On the home screen, back finishes the activity instead of starting another screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Each call creates a new activity, so a check sees the ad state produced by the settings in
     * force at that moment.
     */
    private ViewGroup adLayout(Class<? extends Activity> type) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
        // Idling runs work posted during start-up, such as ad or consent callbacks, before the
        // container is read.
        shadowOf(controller.get().getMainLooper()).idle();
        return controller.get().findViewById(R.id.ad_layout);
    }

    @Test
    public void consentBranchesDecideTheAds() {
        // Not installed from the store: no ads.
        assertEquals(View.GONE, adLayout(ActivityMain.class).getVisibility());

        // Offline: no ads.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be put back after the offline case; the store
        // cases below need a connection again.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.GONE, adLayout(ActivityMain.class).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // Installed from the store: a banner is added and the interstitial fails to fill.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        ((MainApplication) app).onCreate();
        ViewGroup ads = adLayout(ActivityMain.class);
        assertEquals(View.VISIBLE, ads.getVisibility());
        // The banner view is the container's first child.
        assertTrue(ads.getChildAt(0) instanceof AdView);

        // EEA user without consent: asked, the answer recorded, ads load on the next resume.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        // With EEA_USER set and no answer recorded, the container stays empty while the consent
        // dialog is up.
        assertEquals(0, ((ViewGroup) controller.get().findViewById(R.id.ad_layout)).getChildCount());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button is the choice that sets both flags checked below.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the click's effects finish before the flags are read.
        shadowOf(controller.get().getMainLooper()).idle();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
        // The banner appears only after a pause and resume; recording the answer alone adds
        // nothing.
        controller.pause().resume();
        assertTrue(((ViewGroup) controller.get().findViewById(R.id.ad_layout)).getChildAt(0) instanceof AdView);
        // Each resume's banner replaces the last one.
        controller.pause().resume();
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.ad_layout)).getChildCount());
    }

    @Test
    public void consentIsAskedOnEveryAdScreen() {
        // Coordinates and a time zone are stored first because some of these screens read them
        // when they start.
        Utils.getInstance(app).saveString(Utils.USER_LAT, "30.0444");
        Utils.getInstance(app).saveString(Utils.USER_LNG, "31.2357");
        Utils.getInstance(app).saveString("timezone", "Africa/Cairo");
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        Class<?>[] screens = {ActivityHolidays.class, ActivityLocation.class, ActivityManual.class,
                ActivityPrayerTime.class, ActivitySoundSelection.class};
        for (Class<?> screen : screens) {
            // Resetting clears the previous screen's dialog, so a null below means this screen
            // showed none.
            ShadowAlertDialog.reset();
            Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // The screen's simple name is the failure message, so a failing run names the screen
            // that didn't ask.
            assertNotNull(screen.getSimpleName(), dialog);
            assertEquals(app.getString(R.string.consent_message), shadowOf(dialog).getMessage());
        }
        // No dialog was answered, so opening the screens must not record consent.
        assertFalse(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
    }
}
