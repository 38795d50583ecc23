/*
 * Checks start-up: StartupActivity sends a first run to the location screen with type "main", and,
 * once a city is stored, to the home screen. It also checks the values MainApplication leaves in
 * eu_consent_Helper's static fields. A last test checks how its low-memory listeners are called.
 */
package com.dm.apps.qiblacompass.prayertimes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.dm.apps.qiblacompass.prayertimes.support.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Each call builds a fresh StartupActivity and returns the one intent it started, so the
     * stored city at that moment decides the target.
     */
    private Intent startFrom() {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstRunPicksLocationThenLaterRunsOpenHome() {
        Intent first = startFrom();
        assertEquals(ActivityLocation.class.getName(), first.getComponent().getClassName());
        assertEquals("main", first.getStringExtra("type"));

        // Storing a city is what moves the next start to the home screen.
        Utils.getInstance(RuntimeEnvironment.getApplication()).saveString(Utils.USER_CITY, "Cairo");
        assertEquals(ActivityMain.class.getName(), startFrom().getComponent().getClassName());
    }

    @Test
    public void applicationStartSetsNativeCodesInOrder() {
        // No call is needed first: the application is created before each test, so these values
        // come from its start.
        assertEquals("YOUR_ADMOB_PUB_ID", eu_consent_Helper.admob_pub_id);
        assertEquals("YOUR_ADMOB_APP_ID", eu_consent_Helper.admob_app_id);
        assertEquals("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID", eu_consent_Helper.admob_interstial_ad_id);
        assertEquals("YOUR_FIREBASE_KEY", eu_consent_Helper.firebase_key);
    }

    @Test
    public void lowMemoryListenersAreToldInOrderAndUnregisteredOnesDropped() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        List<String> told = new ArrayList<>();
        MainApplication.OnLowMemoryListener a = () -> told.add("a");
        MainApplication.OnLowMemoryListener b = () -> told.add("b");
        MainApplication.OnLowMemoryListener c = () -> told.add("c");
        // Three listeners are registered and the middle one removed, so the result shows both
        // registration order and removal.
        app.registerOnLowMemoryListener(a);
        app.registerOnLowMemoryListener(b);
        app.registerOnLowMemoryListener(c);
        app.unregisterOnLowMemoryListener(b);
        // Calling onLowMemory directly runs the notification on the test thread.
        app.onLowMemory();
        assertArrayEquals(new String[]{"a", "c"}, told.toArray());
    }
}
