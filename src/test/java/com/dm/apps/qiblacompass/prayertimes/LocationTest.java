/*
 * Checks how a location is obtained and stored. An automatic GPS fix becomes stored coordinates,
 * city, country and time zone, and then prayer times open. A missing fix shows an alert and clears
 * the stored city. A typed search lists places, and picking one stores its coordinates and zone.
 * WebServiceStandIn is started once for the class, before any activity is built. waitFor is the
 * polling helper shared with SettingsTest for results that arrive from background work.
 */
package com.dm.apps.qiblacompass.prayertimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dm.apps.qiblacompass.prayertimes.support.AppLocationService;
import com.dm.apps.qiblacompass.prayertimes.support.Utils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubs.WebServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private Application app;
    private Utils utils;

    @BeforeClass
    public static void startWebServices() throws Exception {
        WebServiceStandIn.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        utils = Utils.getInstance(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Polls up to 600 times with 50 ms sleeps, about 30 seconds, idling the main looper each round
     * so results posted from other threads are delivered. It returns as soon as the condition
     * holds and fails with "condition not reached" if it never does.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * Enables GPS and sets its last known location stamped with the current time, so code asking
     * for the last fix gets these coordinates.
     */
    private void setFix(double lat, double lng) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void automaticFixStoresPlaceAndTimeZoneThenOpensPrayerTimes() throws Exception {
        setFix(-33.8688, 151.2093);
        // The "type" extra is "main", the value StartupActivity passes on a first run.
        ActivityLocation activity = Robolectric.buildActivity(ActivityLocation.class,
                new Intent(app, ActivityLocation.class).putExtra("type", "main")).setup().get();
        // Advances the main looper by two seconds of scheduled time so delayed callbacks posted
        // during start run.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // Waits until the time zone has been stored; the values checked below may not all be set
        // before that.
        waitFor(() -> !utils.loadString("timezone").isEmpty());

        assertEquals("-33.8688", utils.loadString(Utils.USER_LAT));
        assertEquals("151.2093", utils.loadString(Utils.USER_LNG));
        assertEquals("Sydney", utils.loadString(Utils.USER_CITY));
        assertEquals("Australia", utils.loadString(Utils.USER_COUNTRY));
        assertEquals("Australia/Sydney", utils.loadString("timezone"));
        // Once the place is stored, the screen moves on to prayer times.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityPrayerTime.class.getName(), next.getComponent().getClassName());

        // The geocoder's usual answer has one address line, at index 0.
        new AppLocationService(app).getAddress();
        // title is a static field, so it is read from the class after the call.
        assertEquals("Sydney, Australia", AppLocationService.title);
    }

    @Test
    public void noFixShowsSettingsAlertAndClearsAddress() {
        // A city is stored first so the test can show that the screen clears it when no fix
        // exists.
        utils.saveString(Utils.USER_CITY, "Old");
        Robolectric.buildActivity(ActivityLocation.class, new Intent(app, ActivityLocation.class).putExtra("type", "main")).setup();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        // No last known location is set in this test, so the screen shows its settings alert.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("", utils.loadString(Utils.USER_CITY));
    }

    @Test
    public void typedPlaceIsListedAndPickedWithItsTimeZone() throws Exception {
        ActivityController<ActivityManual> controller = Robolectric.buildActivity(ActivityManual.class).setup();
        ActivityManual activity = controller.get();
        ((EditText) activity.findViewById(R.id.pl_address)).setText("ist");
        ListView list = activity.findViewById(R.id.pl_searchlist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(((String) list.getAdapter().getItem(0)).startsWith("Istanbul, "));

        // Picking the first row stores the place and finishes the screen with RESULT_OK.
        shadowOf(list).performItemClick(0);
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Latitude is checked within 0.1 degree because the stored value comes from the lookup,
        // not from the typed text.
        assertEquals(41.0, Double.parseDouble(utils.loadString(Utils.USER_LAT)), 0.1);
        assertEquals("Europe/Istanbul", utils.loadString("timezone"));

        ((EditText) activity.findViewById(R.id.pl_address)).setText("");
        assertEquals(0, list.getAdapter().getCount());
    }
}
