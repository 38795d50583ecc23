/*
 * Compares the prayer-time screen with an independent solar calculation for Cairo. setUp stores
 * Cairo's coordinates, city, country and zone before each test. rows reads the six times through
 * the list adapter, and each is checked against noaa within 2 minutes. Further tests switch to
 * 24-hour format with a Dhuhr daylight offset, move to 89 degrees north where some times can't
 * exist, and step the day forward and back, with the alarm button shown only for today.
 */
package com.dm.apps.qiblacompass.prayertimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.apps.qiblacompass.prayertimes.support.TimeSalaat;
import com.dm.apps.qiblacompass.prayertimes.support.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PrayerTimeTest {
    private static final double CAIRO_LAT = 30.0444, CAIRO_LNG = 31.2357;
    private Utils utils;

    @Before
    public void setUp() {
        utils = Utils.getInstance(RuntimeEnvironment.getApplication());
        utils.saveString(Utils.USER_LAT, String.valueOf(CAIRO_LAT));
        utils.saveString(Utils.USER_LNG, String.valueOf(CAIRO_LNG));
        utils.saveString(Utils.USER_CITY, "Cairo");
        utils.saveString(Utils.USER_COUNTRY, "Egypt");
        utils.saveString("timezone", "Africa/Cairo");
    }

    /**
     * Builds each row's view straight from the adapter and collects one child's text, so no layout
     * pass is needed; the count follows the adapter.
     */
    private static List<String> rows(ActivityPrayerTime activity, int viewId) {
        ListView list = activity.findViewById(R.id.lv_gridview);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = list.getAdapter().getView(i, null, list).findViewById(viewId);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    /**
     * Parses 12-hour text when it contains an M (from AM or PM), else 24-hour, and returns minutes
     * after midnight; "01:07 PM" gives 13 × 60 + 7 = 787.
     */
    private static int minutes(String time) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat(time.contains("M") ? "hh:mm a" : "HH:mm", Locale.ENGLISH).parse(time));
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    /**
     * Minutes after local midnight when the Sun is at altitude (degrees; NaN for noon) today, from
     * NOAA's low-accuracy solar formulas.
     */
    private static double noaa(double altitude, boolean morning, double asrFactor) {
        // The day of year is taken in Cairo's zone so it matches the day the screen shows.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Africa/Cairo"));
        // g is the fractional year in radians, 0 on 1 January.
        double g = 2 * Math.PI / 365 * (now.get(Calendar.DAY_OF_YEAR) - 1);
        // eqTime is the equation of time in minutes; 229.18 is minutes per radian of rotation
        // (1440 / 2π).
        double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g) - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
        // decl is the Sun's declination in radians.
        double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
                + 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
        // The offset comes from the current instant, so any daylight saving in force now is
        // included.
        double zone = TimeZone.getTimeZone("Africa/Cairo").getOffset(System.currentTimeMillis()) / 60000.0;
        // Solar noon in local minutes: 720 at longitude 0, 4 minutes earlier per degree east, less
        // the equation of time, plus the offset. For Cairo with eqTime 0 and offset 120: 720 −
        // 124.94 + 120 ≈ 715, about 11:55.
        double noon = 720 - 4 * CAIRO_LNG - eqTime + zone;
        double lat = Math.toRadians(CAIRO_LAT);
        // For Asr the altitude comes from shadow length: the shadow is asrFactor object-lengths
        // plus the noon shadow, giving atan(1 / (factor + tan|lat − decl|)); factor 2 is the
        // Hanafi rule used below.
        if (asrFactor > 0) {
            altitude = Math.toDegrees(Math.atan(1 / (asrFactor + Math.tan(Math.abs(lat - decl)))));
        }
        // NaN asks for noon itself.
        if (Double.isNaN(altitude)) return noon;
        // acos gives the hour angle in degrees at which the Sun reaches the altitude, symmetric
        // about noon.
        double hourAngle = Math.toDegrees(Math.acos((Math.sin(Math.toRadians(altitude)) - Math.sin(lat) * Math.sin(decl))
                / (Math.cos(lat) * Math.cos(decl))));
        // Each degree of hour angle is 4 minutes, before noon for morning times and after it
        // otherwise; 90 degrees is 360 minutes either side.
        return noon + (morning ? -4 : 4) * hourAngle;
    }

    @Test
    public void screenShowsTheDaysSixTimesInBothFormats() throws Exception {
        // Defaults: Karachi (Fajr and Isha at 18 degrees), Hanafi Asr, Maghrib at sunset.
        double[] expected = {noaa(-18, true, 0), noaa(-0.833, true, 0), noaa(Double.NaN, false, 0),
                noaa(0, false, 2), noaa(-0.833, false, 0), noaa(-18, false, 0)};
        ActivityPrayerTime activity = Robolectric.buildActivity(ActivityPrayerTime.class).setup().get();
        List<String> times = rows(activity, R.id.time);
        assertEquals(6, times.size());
        for (int i = 0; i < 6; i++) {
            // The default output is 12-hour text with AM or PM.
            assertTrue(times.get(i), times.get(i).matches("\\d\\d:\\d\\d [AP]M"));
            // A 2-minute tolerance covers rounding and the gap between the two solar models.
            assertEquals(times.get(i), expected[i], minutes(times.get(i)), 2);
        }
        // The place label joins city and country with a comma and no space.
        assertEquals("Cairo,Egypt", ((TextView) activity.findViewById(R.id.txt_place)).getText().toString());

        // timeformat "1" selects 24-hour text and Dhuhrdaylight "5" moves Dhuhr, row 2, 5 minutes
        // later; a new activity is built so it reads the changed settings.
        utils.saveString("timeformat", "1");
        utils.saveString("Dhuhrdaylight", "5");
        activity = Robolectric.buildActivity(ActivityPrayerTime.class).setup().get();
        List<String> times24 = rows(activity, R.id.time);
        for (int i = 0; i < 6; i++) {
            assertTrue(times24.get(i), times24.get(i).matches("\\d\\d:\\d\\d"));
            // Apart from Dhuhr, each 24-hour row must be the same minute as its 12-hour row.
            assertEquals(minutes(times.get(i)) + (i == 2 ? 5 : 0), minutes(times24.get(i)));
        }
        // The offset also appears as a detail line on the Dhuhr row.
        assertEquals("Daylight : +5 minutes", rows(activity, R.id.daylight_detail).get(2));
    }

    @Test
    public void timesThatDontExistNearThePoleShowAsDashesInBothFormats() {
        // At 89 degrees north, without the higher-latitude rule, sunrise and 18-degree twilight
        // never both happen on one day.
        utils.saveString(Utils.USER_LAT, "89");
        utils.saveString("higherLatitudes", "0");
        // Both formats are checked, since the dash value must survive 12-hour and 24-hour
        // formatting alike.
        for (String format : new String[]{"0", "1"}) {
            utils.saveString("timeformat", format);
            ActivityPrayerTime activity = Robolectric.buildActivity(ActivityPrayerTime.class).setup().get();
            // The screen must stay open rather than finish on an impossible time.
            assertFalse(format, activity.isFinishing());
            assertTrue(format, rows(activity, R.id.time).contains(TimeSalaat.InvalidTime));
        }
    }

    @Test
    public void dayButtonsShowTheNeighbouringDays() {
        ActivityPrayerTime activity = Robolectric.buildActivity(ActivityPrayerTime.class).setup().get();
        List<String> today = rows(activity, R.id.time);
        // The expected first row uses preinitPrayerTime(1) on tomorrow's date with the screen's
        // own zone.
        activity.findViewById(R.id.next_day).performClick();
        List<String> tomorrow = rows(activity, R.id.time);
        TimeSalaat salaat = activity.preinitPrayerTime(1);
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, 1);
        assertEquals(salaat.getPrayerTimes(date, CAIRO_LAT, CAIRO_LNG, activity.timezone).get(0), tomorrow.get(0));
        ListView list = activity.findViewById(R.id.lv_gridview);
        // Alarm buttons are hidden on days other than today.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.btn_alarm).getVisibility());

        // One step back returns to today with the button visible; a second goes to yesterday,
        // whose times differ and whose button is hidden again.
        activity.findViewById(R.id.previous_day).performClick();
        assertEquals(today, rows(activity, R.id.time));
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.btn_alarm).getVisibility());
        activity.findViewById(R.id.previous_day).performClick();
        assertNotEquals(today, rows(activity, R.id.time));
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.btn_alarm).getVisibility());
    }
}
