/*
 * Checks known solar and lunar dates both ways. getLunarDate gives an unpadded "year-month-day"
 * and gives a leap month its plain month number. getSolarString turns a lunar date back into a
 * padded solar date. The second test round-trips CalendarUtil's month and day names and checks two
 * cyclical year names.
 */
package com.sysazo.schedule.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Solar ↔ lunar on days whose answer is known (the lunar new year, leap months of 2020 and 2023). */
public class LunarCalendarTest {

    @Test
    public void solarToLunarAndBack() {
        assertEquals("2024-1-1", LunarCalendar.getLunarDate("2024-02-10"));
        assertEquals("1990-1-1", LunarCalendar.getLunarDate("1990-01-27"));
        assertEquals("2023-2-1", LunarCalendar.getLunarDate("2023-02-20"));
        assertEquals("2023-2-1", LunarCalendar.getLunarDate("2023-03-22")); // 闰二月初一
        assertEquals("2020-4-1", LunarCalendar.getLunarDate("2020-05-23")); // 闰四月初一
        assertEquals("2020-5-1", LunarCalendar.getLunarDate("2020-06-21"));

        assertEquals("2024-02-10", LunarCalendar.getSolarString("2024-01-1"));
        // Both 02-20 and 03-22 read back as "2023-2-1", and the plain month number must resolve to
        // the regular month, the earlier one.
        assertEquals("2023-02-20", LunarCalendar.getSolarString("2023-02-1")); // the month, not its leap twin
        assertEquals("2020-06-21", LunarCalendar.getSolarString("2020-05-1"));
        // The 30th day of the twelfth month of 2023 falls the day before the 2024 new year, 02-10,
        // so the answer is 02-09.
        assertEquals("2024-02-09", LunarCalendar.getSolarString("2023-12-30"));
    }

    @Test
    public void lunarNamesReadBack() {
        assertEquals("甲辰年", CalendarUtil.cyclicalm(2024));
        assertEquals("庚午年", CalendarUtil.cyclicalm(1990));
        for (int m = 1; m <= 12; m++) {
            // The month name ends in 月, which is stripped because monthToNum is given the bare
            // name.
            assertEquals(m, CalendarUtil.monthToNum(CalendarUtil.ConvertToMonth(m).replace("月", "")));
        }
        for (int d = 1; d <= 30; d++) {
            assertEquals(d, CalendarUtil.dayToNum(CalendarUtil.getChinaDayString(d)));
        }
        assertEquals("腊月廿三", CalendarUtil.ConvertToMonth(12) + CalendarUtil.getChinaDayString(23));
    }
}
