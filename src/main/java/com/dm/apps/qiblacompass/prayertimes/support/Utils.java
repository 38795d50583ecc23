/*
 * Keeps one helper per application context around the app's default SharedPreferences, whose reads
 * fall back to "", 0 or false and whose writes commit at once. It also answers whether the device
 * is online, through ConnectiveCheckingActivity, and whether a given service class is among the
 * running services. The time helpers parse "HH:mm" or "hh:mm a" strings in the English locale,
 * shift them by minutes and format them back. getTimeByCal supplies the day that getTimeDate
 * prints.
 */
package com.dm.apps.qiblacompass.prayertimes.support;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stored values in the default shared preferences, the network and service checks, and the time
 * helpers of the prayer screens.
 */
public class Utils {
    /**
     * Preference keys that callers, the tests among them, pass to saveString and loadString.
     */
    public static final String USER_LAT = "USER_LAT";
    public static final String USER_LNG = "USER_LNG";
    public static final String USER_CITY = "USER_CITY";
    public static final String USER_STATE = "USER_STATE";
    public static final String USER_COUNTRY = "USER_COUNTRY";
    public static final String USER_STREET = "USER_STREET";
    public static final String TAG_LANGUAGE = "TAG_LANGUAGE";
    public static final String IS_VIBRATE = "IS_VIBRATE";
    /**
     * Location permission request; ActivityLocation already uses 1, 2 and 4.
     */
    public static final int RC_LOCATION = 123;
    /**
     * Keys of the time zone and place autocomplete services (placeholders).
     */
    public static final String TIMEZONE_KEY = "YOUR_TIMEZONE_API_KEY";
    public static final String SERVER_KEY = "YOUR_PLACES_API_KEY";

    /**
     * Cached helper, replaced whenever getInstance is given a different application context.
     */
    private static Utils instance;
    private final Context context;
    public SharedPreferences pref;

    private Utils(Context context) {
        this.context = context;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Utils getInstance(Context context) {
        // Only the application context goes into the static field, so no activity is held by it.
        // Because contexts are compared by identity, each new Application, as in every Robolectric
        // test, gets a fresh helper.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new Utils(app);
        }
        return instance;
    }

    public void saveString(String key, String value) {
        // commit writes synchronously, so the value is stored before this returns.
        pref.edit().putString(key, value).commit();
    }

    public String loadString(String key) {
        // A missing key reads as an empty string, the same as a stored empty value.
        return pref.getString(key, "");
    }

    public int getInt(String key) {
        return pref.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return pref.getBoolean(key, false);
    }

    public void removePref() {
        // Clears every key in the default preferences, not only the ones named above.
        pref.edit().clear().commit();
    }

    public boolean isOnline() {
        return new ConnectiveCheckingActivity(context).getConnection();
    }

    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by fully qualified class name against every running service the platform
        // reports; Integer.MAX_VALUE asks for no limit on the list.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void Toast(Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * Today, moved by dayOffset days.
     */
    public Calendar getTimeByCal(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DATE rolls across months and years and keeps the current time of day; for
        // example, -1 on 1 March gives the last day of February.
        calendar.add(Calendar.DATE, dayOffset);
        return calendar;
    }

    /**
     * Hours east of UTC that the zone observes now, daylight saving included.
     */
    public double getTimeZone(String zoneId) {
        // The offset in milliseconds is divided by 3,600,000. Asia/Riyadh at 10,800,000 ms gives
        // 3.0 and Asia/Kolkata gives 5.5. An unknown id falls back to GMT and gives 0.0.
        return TimeZone.getTimeZone(zoneId).getOffset(System.currentTimeMillis()) / 3600000.0;
    }

    /**
     * "05:07 AM" or "17:07" to "17:07".
     */
    public String changeTimeFormat(String time) throws ParseException {
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(parse(time));
    }

    /**
     * The time moved by minutes, in the 12- or 24-hour form it came in.
     */
    public String addDayLight(String time, int minutes) {
        try {
            // Parsed times fall on 1 January 1970 and only hours and minutes are printed, so a
            // shift wraps past midnight: "11:50 PM" plus 20 gives "12:10 AM".
            String pattern = is12Hour(time) ? "hh:mm a" : "HH:mm";
            return new SimpleDateFormat(pattern, Locale.ENGLISH).format(shift(parse(time), minutes));
        } catch (ParseException e) {
            // Text that fits neither pattern comes back unchanged.
            return time;
        }
    }

    /**
     * An "HH:mm" time moved by minutes, as "HH:mm".
     */
    public String addDay_Light(String time, int minutes) {
        return addDayLight(time, minutes);
    }

    /**
     * The date dayOffset days from today, as the alarm screen shows it.
     */
    public String getTimeDate(int dayOffset) throws ParseException {
        return new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.ENGLISH).format(getTimeByCal(dayOffset).getTime());
    }

    private static boolean is12Hour(String time) {
        String upper = time.trim().toUpperCase(Locale.ENGLISH);
        return upper.endsWith("AM") || upper.endsWith("PM");
    }

    private static Date parse(String time) throws ParseException {
        String pattern = is12Hour(time) ? "hh:mm a" : "HH:mm";
        return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(time.trim());
    }

    private static Date shift(Date date, int minutes) {
        // The long constant keeps the product from overflowing int for shifts beyond about 35,791
        // minutes.
        return new Date(date.getTime() + minutes * 60000L);
    }
}
