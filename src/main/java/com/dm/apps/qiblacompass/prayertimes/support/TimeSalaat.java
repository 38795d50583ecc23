package com.dm.apps.qiblacompass.prayertimes.support;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * The day's prayer times from the Sun's position: Dhuhr at solar noon, Sunrise and Sunset where
 * the Sun's upper limb meets the horizon, Fajr and Isha at the method's twilight angles (or Isha a
 * fixed interval after Maghrib), Asr where a shadow reaches the noon shadow plus one or two object
 * lengths.
 */
public class TimeSalaat {
    // Calculation methods
    public static final int Jafari = 0;
    public static final int Karachi = 1;
    public static final int ISNA = 2;
    public static final int MWL = 3;
    public static final int Makkah = 4;
    public static final int Egypt = 5;
    public static final int Tehran = 6;

    // Asr juristic methods: shadow length factor - 1
    public static final int Shafii = 0;
    public static final int Hanafi = 1;

    // Rules for nights where twilight does not end
    public static final int None = 0;
    public static final int MidNight = 1;
    public static final int OneSeventh = 2;
    public static final int AngleBased = 3;

    // Time formats
    public static final int Time24 = 0;
    public static final int Time12 = 1;

    public static final String InvalidTime = "-----";

    /**
     * Per method: Fajr angle, Maghrib (0: angle, 1: minutes after Sunset) and its value, Isha (0:
     * angle, 1: minutes after Maghrib) and its value.
     */
    private static final double[][] METHOD_PARAMS = {
            {16, 0, 4, 0, 14},
            {18, 1, 0, 0, 18},
            {15, 1, 0, 0, 15},
            {18, 1, 0, 0, 17},
            {18.5, 1, 0, 1, 90},
            {19.5, 1, 0, 0, 17.5},
            {17.7, 0, 4.5, 0, 14},
    };
    private static final double SUNRISE_ANGLE = 0.833;
    private static final String[] TIME_NAMES = {"Fajr", "Sunrise", "Dhuhr", "Asr", "Sunset", "Maghrib", "Isha"};

    private int calcMethod = Karachi;
    private int asrJuristic = Shafii;
    private int adjustHighLats = MidNight;
    private int timeFormat = Time24;
    private int[] offsets = new int[7];

    private double lat, lng, timeZone, jDate;

    public void setCalcMethod(int method) {
        calcMethod = method;
    }

    public void setAsrJuristic(int juristic) {
        asrJuristic = juristic;
    }

    public void setAdjustHighLats(int rule) {
        adjustHighLats = rule;
    }

    public void setTimeFormat(int format) {
        timeFormat = format;
    }

    /**
     * Minutes added to each of the seven times, in the order of getTimeNames.
     */
    public void tune(int[] offsetMinutes) {
        offsets = offsetMinutes.clone();
    }

    public ArrayList<String> getTimeNames() {
        return new ArrayList<>(Arrays.asList(TIME_NAMES));
    }

    /**
     * Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib and Isha of the date at the place, in the zone
     * timezone hours east of UTC.
     */
    public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double timezone) {
        lat = latitude;
        lng = longitude;
        timeZone = timezone;
        jDate = julianDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH)) - longitude / (15 * 24);
        double[] times = computeTimes();
        ArrayList<String> result = new ArrayList<>();
        for (double time : times) {
            result.add(format(time));
        }
        return result;
    }

    private double[] computeTimes() {
        double[] params = METHOD_PARAMS[calcMethod];
        double[] t = {5 / 24.0, 6 / 24.0, 12 / 24.0, 13 / 24.0, 18 / 24.0, 18 / 24.0, 18 / 24.0};
        double[] times = {
                sunAngleTime(params[0], t[0], true),
                sunAngleTime(SUNRISE_ANGLE, t[1], true),
                midDay(t[2]),
                asrTime(asrJuristic + 1, t[3]),
                sunAngleTime(SUNRISE_ANGLE, t[4], false),
                sunAngleTime(params[2], t[5], false),
                sunAngleTime(params[4], t[6], false),
        };
        for (int i = 0; i < times.length; i++) {
            times[i] += timeZone - lng / 15;
        }
        if (params[1] == 1) {
            times[5] = times[4] + params[2] / 60;
        }
        if (params[3] == 1) {
            times[6] = times[5] + params[4] / 60;
        }
        if (adjustHighLats != None) {
            double night = timeDiff(times[4], times[1]);
            double fajrPortion = nightPortion(params[0]) * night;
            if (Double.isNaN(times[0]) || timeDiff(times[0], times[1]) > fajrPortion) {
                times[0] = times[1] - fajrPortion;
            }
            if (params[3] == 0) {
                double ishaPortion = nightPortion(params[4]) * night;
                if (Double.isNaN(times[6]) || timeDiff(times[4], times[6]) > ishaPortion) {
                    times[6] = times[4] + ishaPortion;
                }
            }
            if (params[1] == 0) {
                double maghribPortion = nightPortion(params[2]) * night;
                if (Double.isNaN(times[5]) || timeDiff(times[4], times[5]) > maghribPortion) {
                    times[5] = times[4] + maghribPortion;
                }
            }
        }
        for (int i = 0; i < times.length; i++) {
            times[i] += offsets[i] / 60.0;
        }
        return times;
    }

    private double nightPortion(double angle) {
        if (adjustHighLats == AngleBased) return angle / 60;
        if (adjustHighLats == OneSeventh) return 1 / 7.0;
        return 1 / 2.0;
    }

    /**
     * Hours from t1 forward to t2, across midnight where needed.
     */
    private static double timeDiff(double t1, double t2) {
        return fixHour(t2 - t1);
    }

    /**
     * Declination (degrees) and equation of time (hours) at the Julian date.
     */
    private static double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double g = fixAngle(357.529 + 0.98560028 * d);
        double q = fixAngle(280.459 + 0.98564736 * d);
        double l = fixAngle(q + 1.915 * dsin(g) + 0.020 * dsin(2 * g));
        double e = 23.439 - 0.00000036 * d;
        double ra = Math.toDegrees(Math.atan2(dcos(e) * dsin(l), dcos(l))) / 15;
        double declination = Math.toDegrees(Math.asin(dsin(e) * dsin(l)));
        double equation = q / 15 - fixHour(ra);
        return new double[]{declination, equation};
    }

    private double midDay(double t) {
        return fixHour(12 - sunPosition(jDate + t)[1]);
    }

    /**
     * When the Sun is angle degrees below the horizon, before noon (ccw) or after it; NaN when it
     * never gets there.
     */
    private double sunAngleTime(double angle, double t, boolean ccw) {
        double declination = sunPosition(jDate + t)[0];
        double noon = midDay(t);
        double hours = Math.toDegrees(Math.acos((-dsin(angle) - dsin(declination) * dsin(lat))
                / (dcos(declination) * dcos(lat)))) / 15;
        return noon + (ccw ? -hours : hours);
    }

    /**
     * When an object's shadow is factor times its length plus its noon shadow.
     */
    private double asrTime(int factor, double t) {
        double declination = sunPosition(jDate + t)[0];
        double angle = -Math.toDegrees(Math.atan(1 / (factor + Math.tan(Math.toRadians(Math.abs(lat - declination))))));
        return sunAngleTime(angle, t, false);
    }

    private String format(double time) {
        if (Double.isNaN(time)) {
            return InvalidTime;
        }
        int minutesOfDay = (int) Math.floor(fixHour(time + 0.5 / 60) * 60);
        int hours = minutesOfDay / 60, minutes = minutesOfDay % 60;
        if (timeFormat == Time12) {
            return String.format(Locale.ENGLISH, "%02d:%02d %s", (hours + 11) % 12 + 1, minutes, hours < 12 ? "AM" : "PM");
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", hours, minutes);
    }

    private static double julianDate(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double a = Math.floor(year / 100.0);
        double b = 2 - a + Math.floor(a / 4);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    private static double dsin(double d) {
        return Math.sin(Math.toRadians(d));
    }

    private static double dcos(double d) {
        return Math.cos(Math.toRadians(d));
    }

    private static double fixAngle(double a) {
        a = a - 360 * Math.floor(a / 360.0);
        return a < 0 ? a + 360 : a;
    }

    private static double fixHour(double a) {
        a = a - 24 * Math.floor(a / 24.0);
        return a < 0 ? a + 24 : a;
    }
}
