package com.dm.apps.qiblacompass.prayertimes;

import com.dm.apps.qiblacompass.prayertimes.support.APC_Math;
import com.dm.apps.qiblacompass.prayertimes.support.CrescentMoon;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * A Hijri date. Each month starts on the day after the Moon's elongation from the Sun passes 8
 * degrees, counted in months from 1 Muharram 1 AH.
 */
public class HicriDate {
    /**
     * Julian day of 1 Muharram 1 AH (16 July 622), and the mean length of a lunar month in days.
     */
    private static final double EPOCH_JD = 1948439.5;
    private static final double SYNODIC_MONTH = 29.530588853;
    private static final double J2000_JD = 2451545.0;
    private static final double DAYS_PER_CENTURY = 36525.0;
    /**
     * Holiday months and days in the order of R.array.holidays.
     */
    private static final int[][] HOLIDAYS = {{1, 1}, {1, 10}, {3, 12}, {7, 27}, {8, 15}, {9, 1}, {9, 27}, {10, 1}, {12, 9}, {12, 10}};

    public final int year, month, day;

    public HicriDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static HicriDate fromGregorian(LocalDate date) {
        long jd = julianDay(date);
        int months = (int) Math.floor((jd - EPOCH_JD) / SYNODIC_MONTH);
        while (jd < monthStart(months)) months--;
        while (jd >= monthStart(months + 1)) months++;
        return new HicriDate(months / 12 + 1, months % 12 + 1, (int) (jd - monthStart(months)) + 1);
    }

    public LocalDate toGregorian() {
        long jd = monthStart((year - 1) * 12 + month - 1) + day - 1;
        return new LocalDate((jd - 2440588) * 86400000L, DateTimeZone.UTC);
    }

    /**
     * Rows {hDay, hMonth, hYear, gDay, gMonth, gYear, holiday number from 1} of the holidays
     * falling in the Gregorian year, in date order.
     */
    public static List<int[]> getHolydays(int gregorianYear) {
        List<int[]> rows = new ArrayList<>();
        int first = fromGregorian(new LocalDate(gregorianYear, 1, 1)).year;
        int last = fromGregorian(new LocalDate(gregorianYear, 12, 31)).year;
        for (int y = first; y <= last; y++) {
            for (int i = 0; i < HOLIDAYS.length; i++) {
                HicriDate h = new HicriDate(y, HOLIDAYS[i][0], HOLIDAYS[i][1]);
                LocalDate g = h.toGregorian();
                if (g.getYear() == gregorianYear) {
                    rows.add(new int[]{h.day, h.month, h.year, g.getDayOfMonth(), g.getMonthOfYear(), g.getYear(), i + 1});
                }
            }
        }
        return rows;
    }

    /**
     * Julian day number (at noon) of a Gregorian date.
     */
    private static long julianDay(LocalDate date) {
        return date.toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis() / 86400000L + 2440588;
    }

    /**
     * Julian day number of the first day of the month counted from 1 Muharram 1 AH: the day after
     * the (UT) day on which the elongation passes 8 degrees after the mean new moon.
     */
    private static long monthStart(int months) {
        double estimate = EPOCH_JD + months * SYNODIC_MONTH;
        CrescentMoon crescent = new CrescentMoon();
        double step = 0.25;
        for (double t = estimate - 4; t < estimate + 4; t += step) {
            double a = centuries(t), b = centuries(t + step);
            if (crescent.calculatePhase(a) > 0 && crescent.calculatePhase(b) <= 0) {
                double found = APC_Math.Pegasus(crescent, a, b, 1e-9, new boolean[1]);
                return (long) Math.floor(found * DAYS_PER_CENTURY + J2000_JD + 0.5) + 1;
            }
        }
        return (long) Math.floor(estimate + 0.5);
    }

    private static double centuries(double jd) {
        return (jd - J2000_JD) / DAYS_PER_CENTURY;
    }
}
