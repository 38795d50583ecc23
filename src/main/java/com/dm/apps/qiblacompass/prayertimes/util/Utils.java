/*
 * Formats Hijri and Gregorian dates and holiday names for the holidays screen, reading string
 * arrays from the application's resources. Each day and year goes through toArabicNrs, which reads
 * the default locale on every call, so a locale change shows up at once.
 */
package com.dm.apps.qiblacompass.prayertimes.util;

import com.dm.apps.qiblacompass.prayertimes.HicriDate;
import com.dm.apps.qiblacompass.prayertimes.MainApplication;
import com.dm.apps.qiblacompass.prayertimes.R;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

import java.util.Locale;

/**
 * Names, dates and numbers of the holidays screen, in the locale in force.
 */
public class Utils {

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /**
     * Day, month name and year, e.g. "1 Shawwal 1441".
     */
    public static String format(HicriDate date) {
        // Months are 1-based, so month 10 reads index 9 of hijri_months.
        String month = MainApplication.getAppResources().getStringArray(R.array.hijri_months)[date.month - 1];
        return toArabicNrs(date.day) + " " + month + " " + toArabicNrs(date.year);
    }

    public static String format(LocalDate date) {
        return toArabicNrs(date.getDayOfMonth()) + " " + DateTimeFormat.forPattern("MMMM").withLocale(getLocale()).print(date)
                + " " + toArabicNrs(date.getYear());
    }

    public static String getHolyday(int index) {
        return MainApplication.getAppResources().getStringArray(R.array.holidays)[index];
    }

    /**
     * The number in Arabic-Indic digits under Arabic, in plain digits otherwise.
     */
    public static String toArabicNrs(int number) {
        String digits = String.valueOf(number);
        if (!getLocale().getLanguage().equals("ar")) {
            return digits;
        }
        StringBuilder arabic = new StringBuilder();
        for (char c : digits.toCharArray()) {
            // Each ASCII digit maps to U+0660 plus its value, so 1441 becomes U+0661 U+0664 U+0664
            // U+0661; a minus sign stays as it is.
            arabic.append(Character.isDigit(c) ? (char) ('\u0660' + (c - '0')) : c);
        }
        return arabic.toString();
    }
}
