/*
 * Checks how AlarmDBHelper.addAlarm derives alertTimeLocal from an alarm's start time, cycle and
 * advance, and how the earliest enabled reminder is scheduled with AlarmManager. Alarms and
 * expected values are both built relative to the current clock with alarm and at, so each
 * expectation is computed at run time instead of being fixed. Festival entries are cleared through
 * RemindTestSupport before each test.
 */
package com.eldevan.lele.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.alarm.AlarmReceiver;
import com.eldevan.lele.remind.util.AlarmDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** Next alert time of a reminder: weekday repeats, yearly/monthly repeats, advance, arming. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void clearFestivals() throws Exception {
        RemindTestSupport.clearFestivals();
    }

    /**
     * Builds an unsaved alarm; hour and minutes are read from time in the default time zone so
     * they agree with alertTime.
     */
    private static Alarm alarm(long time, int cycle, int advance) {
        Alarm a = new Alarm();
        a.title = "吃药";
        a.type = 200;
        a.alertTime = time;
        a.cycle = cycle;
        a.advance = advance;
        a.creator = a.response = "000000";
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        a.hour = c.get(Calendar.HOUR_OF_DAY);
        a.minutes = c.get(Calendar.MINUTE);
        return a;
    }

    /**
     * Today shifted by addDays at hour:minute with seconds and milliseconds zeroed, so it compares
     * exactly with alertTimeLocal; at(2, 8, 0) is the day after tomorrow at 08:00:00.000.
     */
    private static Calendar at(int addDays, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, addDays);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    @Test
    public void weekdayRepeatFiresOnTheTickedDayWithAdvance() {
        // The editor stores R.array.Week indexes (0 = Sunday) after the leading 3.
        Calendar target = at(2, 8, 0);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the editor's index; a
        // Tuesday target gives 2 and the cycle 32.
        int weekIndex = target.get(Calendar.DAY_OF_WEEK) - 1;
        Alarm a = alarm(at(-5, 8, 0).getTimeInMillis(), Integer.valueOf("3" + weekIndex), 15);
        AlarmDBHelper.addAlarm(mContext, a, false);

        // The expected alert is the target minus the 15-minute advance: 08:00 becomes 07:45.
        target.add(Calendar.MINUTE, -15);
        assertEquals(target.getTimeInMillis(), a.alertTimeLocal);
        Alarm stored = AlarmDBHelper.getAlarm(mContext, a.id);
        assertEquals(target.getTimeInMillis(), stored.alertTimeLocal);
    }

    @Test
    public void aWeekdayRepeatPassedTodayMovesToNextWeek() {
        // Only today's weekday is ticked, and its 00:00 has passed: the next alert is a week on.
        int weekIndex = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        Alarm a = alarm(at(0, 0, 0).getTimeInMillis(), Integer.valueOf("3" + weekIndex), 0);
        AlarmDBHelper.addAlarm(mContext, a, false);
        assertEquals(at(7, 0, 0).getTimeInMillis(), a.alertTimeLocal);
    }

    @Test
    public void yearlyAndMonthlyRepeatsMoveAPassedDateForward() {
        Calendar past = at(-3, 9, 30);
        Alarm yearly = alarm(past.getTimeInMillis(), 1, 0);
        AlarmDBHelper.addAlarm(mContext, yearly, false);
        Calendar expect = (Calendar) past.clone();
        expect.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
        // The yearly alarm keeps month, day and time; the expected date moves into this year, plus
        // one year if already past, so three days ago lands next year.
        if (expect.before(Calendar.getInstance())) expect.add(Calendar.YEAR, 1);
        assertEquals(expect.getTimeInMillis(), yearly.alertTimeLocal);

        Calendar day1 = at(0, 9, 30);
        day1.set(Calendar.DAY_OF_MONTH, 1);
        Alarm monthly = alarm(day1.getTimeInMillis() - 400L * 24 * 3600 * 1000, 2, 60);
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(monthly.alertTime);
        AlarmDBHelper.addAlarm(mContext, monthly, false);
        Calendar got = Calendar.getInstance();
        // Adding the 60-minute advance back recovers the 09:30 event, whose day of month must
        // match the start's.
        got.setTimeInMillis(monthly.alertTimeLocal + 60 * 60 * 1000);
        assertEquals(first.get(Calendar.DAY_OF_MONTH), got.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, got.get(Calendar.HOUR_OF_DAY));
        // The event must lie between now, with 2 s slack, and 32 days ahead: the next occurrence
        // of that day.
        assertFalse(got.getTimeInMillis() < System.currentTimeMillis() - 2000);
        assertFalse(got.getTimeInMillis() > System.currentTimeMillis() + 32L * 24 * 3600 * 1000);
    }

    @Test
    public void theEarliestEnabledReminderIsArmedAndAPassedOneShotIsDisabled() {
        Alarm passed = alarm(at(-1, 7, 0).getTimeInMillis(), 0, 0);
        AlarmDBHelper.addAlarm(mContext, passed, false);
        Alarm later = alarm(at(3, 7, 0).getTimeInMillis(), 0, 0);
        AlarmDBHelper.addAlarm(mContext, later, false);
        Alarm sooner = alarm(at(1, 20, 0).getTimeInMillis(), 0, 30);
        AlarmDBHelper.addAlarm(mContext, sooner, false);

        ShadowAlarmManager am = shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = am.getNextScheduledAlarm();
        assertNotNull(next);
        // Tomorrow 20:00 less its 30-minute advance is 19:30, earlier than the other future alarm.
        assertEquals(at(1, 19, 30).getTimeInMillis(), next.getTriggerAtMs());
        // Adding yesterday's one-shot alarm stores it with isRemind false.
        assertFalse(AlarmDBHelper.getAlarm(mContext, passed.id).isRemind);

        AlarmDBHelper.enableAlarm(mContext, sooner.id, false);
        // Disabling the sooner alarm rearms the next enabled one, with no advance.
        assertEquals(at(3, 7, 0).getTimeInMillis(), am.getNextScheduledAlarm().getTriggerAtMs());

        // after a reboot the receiver arms the next one again
        AlarmDBHelper.disableAlert(mContext);
        assertEquals(null, am.getNextScheduledAlarm());
        // After disableAlert clears the schedule, a BOOT_COMPLETED broadcast arms the earliest
        // enabled reminder again.
        new AlarmReceiver().onReceive(mContext, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(at(3, 7, 0).getTimeInMillis(), am.getNextScheduledAlarm().getTriggerAtMs());
    }
}
