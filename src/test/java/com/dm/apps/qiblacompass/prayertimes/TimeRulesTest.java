/*
 * Checks TimeSalaat against values that can be worked out by hand. At the equator on the March
 * equinox, each method's angles, both Asr rules and Dhuhr follow from 4 minutes per degree.
 * London's solstices are compared with known sunrise, noon and sunset, and each high-latitude rule
 * is tested on Fajr and Isha. Tuning, 12-hour output and the Utils time-string helpers are checked
 * last.
 */
package com.dm.apps.qiblacompass.prayertimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.dm.apps.qiblacompass.prayertimes.support.TimeSalaat;
import com.dm.apps.qiblacompass.prayertimes.support.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Figures at the equator on the March equinox follow from geometry: the Sun is at -a degrees 4a
 * minutes before 06:00 apparent time, clock time being 7.4 minutes later (equation of time).
 */
@RunWith(RobolectricTestRunner.class)
public class TimeRulesTest {

    /**
     * Builds a fresh 24-hour TimeSalaat with the given method, Asr rule and high-latitude rule and
     * returns the seven times: 0 Fajr, 1 sunrise, 2 Dhuhr, 3 Asr, 4 sunset, 5 Maghrib, 6 Isha.
     */
    private static ArrayList<String> times(int method, int juristic, int highLats, Calendar date, double lat, double lng, double zone) {
        TimeSalaat salaat = new TimeSalaat();
        salaat.setTimeFormat(TimeSalaat.Time24);
        salaat.setCalcMethod(method);
        salaat.setAsrJuristic(juristic);
        salaat.setAdjustHighLats(highLats);
        return salaat.getPrayerTimes(date, lat, lng, zone);
    }

    /**
     * Month is one-based here and converted for Calendar; the time of day stays at the current
     * time.
     */
    private static Calendar date(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.set(year, month - 1, day);
        return date;
    }

    /**
     * Reads HH:mm by fixed positions, so hours and minutes must be two digits; "04:43" gives 283.
     */
    private static double minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    /**
     * NOON is 12:07.4; SUNSET is six hours later plus 4 × 0.833 minutes for refraction and the
     * Sun's radius, about 18:10.7.
     */
    private static final double NOON = 12 * 60 + 7.4, SUNSET = NOON + 6 * 60 + 4 * 0.833;

    @Test
    public void eachMethodTakesItsTwilightAnglesOrInterval() {
        // method, Fajr angle, Maghrib angle (0: sunset), Isha angle, or minutes after Maghrib
        double[][] methods = {
                {TimeSalaat.Jafari, 16, 4, 14, 0}, {TimeSalaat.Karachi, 18, 0, 18, 0}, {TimeSalaat.ISNA, 15, 0, 15, 0},
                {TimeSalaat.MWL, 18, 0, 17, 0}, {TimeSalaat.Makkah, 18.5, 0, 0, 90}, {TimeSalaat.Egypt, 19.5, 0, 17.5, 0},
                {TimeSalaat.Tehran, 17.7, 4.5, 14, 0}};
        for (double[] m : methods) {
            // Shafii, no high-latitude rule, position 0,0 and zone 0 isolate the twilight angles.
            ArrayList<String> t = times((int) m[0], TimeSalaat.Shafii, TimeSalaat.None, date(2024, 3, 20), 0, 0, 0);
            // A Maghrib angle of 0 means sunset; otherwise Maghrib is 4 minutes per degree after
            // 18:07.4, so Jafari's 4 degrees gives 18:23.4.
            double maghrib = m[2] == 0 ? SUNSET : NOON + 6 * 60 + 4 * m[2];
            // A positive interval puts Isha that many minutes after Maghrib (Makkah: about 18:10.7
            // + 90 = 19:40.7); otherwise its angle applies, so MWL's 17 gives 18:07.4 + 68 =
            // 19:15.4.
            double isha = m[4] > 0 ? maghrib + m[4] : NOON + 6 * 60 + 4 * m[3];
            // Fajr mirrors this before 06:07.4: Karachi's 18 degrees gives 06:07.4 − 72 = 04:55.4.
            assertEquals("Fajr " + m[0], NOON - 6 * 60 - 4 * m[1], minutes(t.get(0)), 2);
            assertEquals("Dhuhr " + m[0], NOON, minutes(t.get(2)), 2);
            assertEquals("Maghrib " + m[0], maghrib, minutes(t.get(5)), 2);
            assertEquals("Isha " + m[0], isha, minutes(t.get(6)), 2);
        }
    }

    @Test
    public void hanafiAsrComesAfterShafii() {
        // Shadow 1 length: the Sun at 45 degrees, 3 hours after noon; 2 lengths: at atan(1/2), 63.4 degrees of hour angle.
        assertEquals(NOON + 180, minutes(times(TimeSalaat.MWL, TimeSalaat.Shafii, TimeSalaat.None, date(2024, 3, 20), 0, 0, 0).get(3)), 2);
        assertEquals(NOON + 4 * 63.435, minutes(times(TimeSalaat.MWL, TimeSalaat.Hanafi, TimeSalaat.None, date(2024, 3, 20), 0, 0, 0).get(3)), 2);
    }

    @Test
    public void londonSolsticesAndTheirNightsWithoutTwilightEnd() {
        // Published figures: sunrise 04:43, noon 13:02, sunset 21:21 (BST); in December 08:04, 11:58, 15:53.
        ArrayList<String> june = times(TimeSalaat.MWL, TimeSalaat.Shafii, TimeSalaat.None, date(2024, 6, 21), 51.5074, -0.1278, 1);
        assertEquals(minutes("04:43"), minutes(june.get(1)), 2);
        assertEquals(minutes("13:02"), minutes(june.get(2)), 2);
        assertEquals(minutes("21:21"), minutes(june.get(4)), 2);
        ArrayList<String> december = times(TimeSalaat.MWL, TimeSalaat.Shafii, TimeSalaat.None, date(2024, 12, 21), 51.5074, -0.1278, 0);
        assertEquals(minutes("08:04"), minutes(december.get(1)), 2);
        assertEquals(minutes("11:58"), minutes(december.get(2)), 2);
        assertEquals(minutes("15:53"), minutes(december.get(4)), 2);

        // The Sun never reaches 18 degrees below: no Fajr or Isha without a rule.
        assertEquals(TimeSalaat.InvalidTime, june.get(0));
        assertEquals(TimeSalaat.InvalidTime, june.get(6));
        // Middle of the night: both at the midpoint between sunset and sunrise (7h22m night).
        ArrayList<String> midNight = times(TimeSalaat.MWL, TimeSalaat.Shafii, TimeSalaat.MidNight, date(2024, 6, 21), 51.5074, -0.1278, 1);
        assertEquals(minutes("01:02"), minutes(midNight.get(0)), 2);
        assertEquals(minutes("01:02"), minutes(midNight.get(6)), 2);
        // OneSeventh puts Fajr a seventh of the 442-minute night before sunrise, about 63 minutes,
        // near 03:40.
        ArrayList<String> seventh = times(TimeSalaat.MWL, TimeSalaat.Shafii, TimeSalaat.OneSeventh, date(2024, 6, 21), 51.5074, -0.1278, 1);
        assertEquals(minutes(june.get(1)) - 442 / 7.0, minutes(seventh.get(0)), 2);
        // AngleBased puts Isha at 17/60 of the night after sunset for MWL's 17-degree angle: 442 ×
        // 17 / 60 ≈ 125 minutes, about 23:26.
        ArrayList<String> angle = times(TimeSalaat.MWL, TimeSalaat.Shafii, TimeSalaat.AngleBased, date(2024, 6, 21), 51.5074, -0.1278, 1);
        assertEquals(minutes(june.get(4)) + 442 * 17 / 60.0, minutes(angle.get(6)), 2);
    }

    @Test
    public void tuneAndTwelveHourFormat() {
        TimeSalaat salaat = new TimeSalaat();
        salaat.setCalcMethod(TimeSalaat.MWL);
        salaat.setTimeFormat(TimeSalaat.Time12);
        // tune takes one offset in minutes per slot, in the same seven-slot order; 60 at index 2
        // moves Dhuhr from 12:07 to 13:07, printed as 01:07 PM.
        salaat.tune(new int[]{0, 0, 60, 0, 0, 0, 0});
        ArrayList<String> t = salaat.getPrayerTimes(date(2024, 3, 20), 0, 0, 0);
        // MWL Fajr at 18 degrees is 04:55.4, printed with a leading zero and AM.
        assertEquals("04:55 AM", t.get(0));
        assertEquals("01:07 PM", t.get(2));
        // getTimeNames has one name per slot, seven in all.
        assertEquals(7, salaat.getTimeNames().size());
    }

    @Test
    public void timeHelpersCrossNoonAndMidnight() throws Exception {
        Utils utils = Utils.getInstance(RuntimeEnvironment.getApplication());
        // changeTimeFormat turns 12-hour text into HH:mm, with 12 AM becoming 00 and 12 PM staying
        // 12; 24-hour text passes through unchanged.
        assertEquals("00:05", utils.changeTimeFormat("12:05 AM"));
        assertEquals("12:30", utils.changeTimeFormat("12:30 PM"));
        assertEquals("17:07", utils.changeTimeFormat("17:07"));
        // addDayLight adds minutes and keeps the input's format: 11:50 AM + 20 crosses noon, 12:10
        // AM − 20 crosses midnight backwards, and 23:50 + 20 wraps to 00:10.
        assertEquals("12:10 PM", utils.addDayLight("11:50 AM", 20));
        assertEquals("11:50 PM", utils.addDayLight("12:10 AM", -20));
        assertEquals("00:10", utils.addDayLight("23:50", 20));
        // addDay_Light also wraps below 00:00, to 23:55.
        assertEquals("23:55", utils.addDay_Light("00:05", -10));
        // getTimeZone returns the zone's offset in hours, including fractions: Asia/Kolkata is
        // UTC+5:30.
        assertEquals(5.5, utils.getTimeZone("Asia/Kolkata"), 0);
        // Offsets 0 and 1 must give different days of the year.
        assertNotEquals(utils.getTimeByCal(0).get(Calendar.DAY_OF_YEAR), utils.getTimeByCal(1).get(Calendar.DAY_OF_YEAR));
    }
}
