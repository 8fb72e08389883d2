/*
 * Pins ConvertDate's conversions between the portal's yyyy-MM-dd text and display forms, using
 * fixed dates so no result depends on the clock.
 */
package media.teaching.pabulam.utils;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

public class ConvertDateTest {

    @Test
    public void portalDatesAreZeroPaddedAndShownDayFirst() {
        // sameYMD zero-pads 2026-3-5 to 2026-03-05, and DTToDD accepts either a space or a "T"
        // between date and time.
        assertEquals("2026-03-05", ConvertDate.sameYMD("2026-3-5"));
        assertEquals("2026-03-05", ConvertDate.getDateToYMD(new GregorianCalendar(2026, Calendar.MARCH, 5).getTime()));
        assertEquals("05-03-2026", ConvertDate.yyTOdd2("2026-03-05"));
        assertEquals("17-12-2026", ConvertDate.DTToDD("2026-12-17 10:30:00"));
        assertEquals("17-12-2026", ConvertDate.DTToDD("2026-12-17T10:30:00"));
    }

    @Test
    public void dayAndMonthLabels() {
        assertEquals("Thursday", ConvertDate.GetDayInString("2026-12-17"));
        assertEquals("Monday", ConvertDate.GetDayInString("2026-12-14"));
        assertEquals("05", ConvertDate.getDayFromYMD("2026-03-05"));
        assertEquals("March 2026", ConvertDate.getMonthFromYMD("2026-03-05"));
        assertEquals("Mar", ConvertDate.getMonthFromYMD2("2026-03-05"));
        assertEquals("05 Mar", ConvertDate.yyTOdm("2026-03-05"));
    }

    @Test
    public void dayPagingCrossesMonthsAndYears() {
        // Stepping one day crosses year and month ends, including the leap year 2024, where the
        // day before 1 March is 29 February.
        assertEquals("2027-01-01", ConvertDate.getNextDateFromYMD("2026-12-31"));
        assertEquals("2026-02-28", ConvertDate.getPreviousDateFromYMD("2026-03-01"));
        assertEquals("2024-02-29", ConvertDate.getPreviousDateFromYMD("2024-03-01"));
    }

    @Test
    public void textThatIsNotADateComesBackAsItWas() {
        // Text that does not parse comes back unchanged: "" stays "", null becomes "null", and the
        // impossible 2026-02-30 is not rolled into March.
        assertEquals("", ConvertDate.yyTOdd2(""));
        assertEquals("soon", ConvertDate.GetDayInString("soon"));
        assertEquals("null", ConvertDate.yyTOdd2(null));
        assertEquals("2026-02-30", ConvertDate.sameYMD("2026-02-30"));
    }
}
