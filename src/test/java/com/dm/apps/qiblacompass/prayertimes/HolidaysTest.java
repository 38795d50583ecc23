/*
 * Tests the holidays screen and the Hijri calendar behind it. Each holiday row from
 * HicriDate.getHolydays is an int array. Indices 3, 4 and 5 hold the Gregorian day, month and
 * year, and index 2 holds the Hijri year. The checks cover one pager page per Gregorian year,
 * conversions within a day of published Umm al-Qura dates, a crescent-moon edge case, date order
 * across a Hijri year end, and Arabic digits with mirrored pages. The default locale is JVM-wide,
 * so it is reset after each test.
 */
package com.dm.apps.qiblacompass.prayertimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dm.apps.qiblacompass.prayertimes.support.CrescentMoon;
import com.dm.apps.qiblacompass.prayertimes.util.Utils;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HolidaysTest {

    @After
    public void resetLocale() {
        Locale.setDefault(Locale.ENGLISH);
    }

    @Test
    public void pageListsItsYearsHolidays() {
        Locale.setDefault(Locale.ENGLISH);
        ActivityHolidays activity = Robolectric.buildActivity(ActivityHolidays.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // Under English the page index is the year minus 2012, so page 8 is 2020.
        pager.setCurrentItem(2020 - 2012);
        // Lets the pager attach the fragments of the new page before they are searched.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("2020", pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
        ListView list = null;
        for (androidx.fragment.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // The pager keeps neighbouring pages too, so the fragment is picked by its year.
            if (((ActivityHolidays.YearFragment) page).year == 2020) list = page.getView().findViewById(android.R.id.list);
        }
        String eid = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.name)).getText().toString().equals("Eid al-Fitr")) {
                eid = ((TextView) row.findViewById(R.id.date)).getText() + " / " + ((TextView) row.findViewById(R.id.hicri)).getText();
                assertEquals(View.GONE, row.findViewById(R.id.next).getVisibility());
            }
        }
        // The Gregorian and Hijri forms of the same day, as the row shows them.
        assertEquals("24 May 2020 / 1 Shawwal 1441", eid);
    }

    private static void assertWithinADay(LocalDate published, int[] row) {
        LocalDate found = new LocalDate(row[5], row[4], row[3]);
        // Passes when the two dates differ by at most one day either way.
        assertTrue(published + " vs " + found, Math.abs(Days.daysBetween(published, found).getDays()) <= 1);
    }

    @Test
    public void monthStartsMatchPublishedCalendars() {
        // Umm al-Qura dates: 1 Ramadan 1433, Eid al-Adha 1436, 1 Muharram 1439, Eid al-Fitr 1442.
        List<int[]> y2012 = HicriDate.getHolydays(2012);
        assertWithinADay(new LocalDate(2012, 7, 20), y2012.get(3));
        assertEquals(6, y2012.get(3)[6]);
        assertWithinADay(new LocalDate(2015, 9, 24), HicriDate.getHolydays(2015).get(6));
        assertWithinADay(new LocalDate(2017, 9, 21), HicriDate.getHolydays(2017).get(7));
        assertWithinADay(new LocalDate(2021, 5, 13), HicriDate.getHolydays(2021).get(4));

        // The new moon of 19 March 2026 (01:23 UT) lay at longitude 358 degrees. At 06:00 UT the
        // Moon, past longitude 0, is within 8 degrees of the Sun; the 8 degrees pass later that
        // day, so Shawwal 1447 begins on 20 March.
        assertTrue(new CrescentMoon().calculatePhase((2461118.75 - 2451545.0) / 36525) > 0);
        assertEquals(new LocalDate(2026, 3, 20), new HicriDate(1447, 10, 1).toGregorian());

        // Both directions agree.
        HicriDate eid = HicriDate.fromGregorian(new LocalDate(2020, 5, 24));
        assertEquals(1, eid.day);
        assertEquals(10, eid.month);
        assertEquals(1441, eid.year);
        assertEquals(new LocalDate(2020, 5, 24), eid.toGregorian());
    }

    @Test
    public void yearEndHolidayFallsInTheNextGregorianYearInDateOrder() {
        // 1 Muharram 1430 was 29 December 2008, so Ashura 1430 opens 2009's list.
        List<int[]> y2009 = HicriDate.getHolydays(2009);
        assertEquals(1430, y2009.get(0)[2]);
        assertEquals(2, y2009.get(0)[6]);
        assertEquals(2009, y2009.get(0)[5]);
        // isAfter is strict, so the list is in date order with no two holidays on one day.
        for (int i = 1; i < y2009.size(); i++) {
            assertTrue(new LocalDate(y2009.get(i)[5], y2009.get(i)[4], y2009.get(i)[3])
                    .isAfter(new LocalDate(y2009.get(i - 1)[5], y2009.get(i - 1)[4], y2009.get(i - 1)[3])));
        }
    }

    @Test
    public void arabicTakesArabicIndicDigitsAndMirrorsPages() {
        Locale.setDefault(new Locale("ar"));
        // Each digit of 1441 maps to its Arabic-Indic form.
        assertEquals("\u0661\u0664\u0664\u0661", Utils.toArabicNrs(1441));
        ActivityHolidays.SectionsPagerAdapter pages = new ActivityHolidays.SectionsPagerAdapter(
                Robolectric.buildActivity(ActivityHolidays.class).setup().get().getSupportFragmentManager());
        // Under Arabic the pages are mirrored, so page 0 is the last year, 2021.
        assertEquals("\u0662\u0660\u0662\u0661", pages.getPageTitle(0).toString());
        // The screen opens on the same year as under English: this year, or 2021 after the last.
        ViewPager pager = Robolectric.buildActivity(ActivityHolidays.class).setup().get().findViewById(R.id.pager);
        // Math.min keeps the expected year at 2021 once the current year is past it.
        assertEquals(Utils.toArabicNrs(Math.min(LocalDate.now().getYear(), 2021)),
                pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
        Locale.setDefault(Locale.ENGLISH);
        // Back under English, the same call returns plain digits.
        assertEquals("1441", Utils.toArabicNrs(1441));
    }
}
