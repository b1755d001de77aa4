/*
 * Drives the reminder feature end to end under Robolectric, against a stub server started once for
 * the class. Most tests sign in through RemindTestSupport, save alarms either directly with
 * AlarmDBHelper or through the editor screen, and then build the real activities. They check what
 * the views show, what the database holds, what the shadow AlarmManager has armed, or what the
 * stub RemindEndpoints received for the signed-in jid. The alarm tests share goOff, which fires
 * the next armed PendingIntent and idles the main looper, so the alert activity and ring service
 * intents are queued for the test to take. Lists load asynchronously, so assertions on screen text
 * wait with waitFor first.
 */
package com.eldevan.lele.remind;

import static com.eldevan.lele.remind.RemindTestSupport.allText;
import static com.eldevan.lele.remind.RemindTestSupport.context;
import static com.eldevan.lele.remind.RemindTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.widget.SearchEditText;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.YoungMainActivity;
import com.eldevan.lele.network.RemindUtils;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.alarm.AlarmAlert;
import com.eldevan.lele.remind.alarm.CalendarActivity;
import com.eldevan.lele.remind.alarm.FestvalDetails;
import com.eldevan.lele.remind.alarm.RemindDetail;
import com.eldevan.lele.remind.alarm.TodoListActivity;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.RemindColums;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.RemindEndpoints;
import stubserver.StubServer;

/** The remind jobs through the app's own screens: hub, festivals, todos, days, calendar, an alarm going off. */
@RunWith(RobolectricTestRunner.class)
public class RemindJobsTest {

    /**
     * Runs once before any test of the class, so all tests share one stub server. Tests that
     * upload or restore reminders look up what it holds through RemindEndpoints, keyed by the jid
     * that login returned.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /**
     * Builds an unsaved Alarm owned by and addressed to the given jid. The tests read its id right
     * after AlarmDBHelper.addAlarm, so they rely on addAlarm filling that field in on this same
     * object.
     */
    private static Alarm reminder(String jid, String title, int type, long time) {
        Alarm a = new Alarm();
        a.title = title;
        a.type = type;
        a.alertTime = time;
        // The chained assignment gives creator and response the same jid, so the alarm counts as
        // the user's own reminder to themself.
        a.creator = a.response = jid;
        return a;
    }

    /** Adds a reminder with this text through the list's "+" and the editor, and hands the editor's result back. */
    private static void addFromThePlus(RemindActivity list, String text) {
        // The click starts the editor for a result, and the shadow only records that start. The
        // editor is then built by hand from that very intent, so it sees the extras the list
        // chose.
        list.findViewById(R.id.right_add_rela).performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        AllEditNewActivity editor = Robolectric.buildActivity(AllEditNewActivity.class, add).setup().get();
        ((SearchEditText) editor.findViewById(R.id.input_remind_ctn)).setEditText(text);
        editor.findViewById(R.id.gift_common_title_operation_layout).performClick();
        // Replays the editor's result code and intent into the list as if the editor had finished.
        // It is keyed by the intent the list started, so the list's own result handling runs and
        // reloads.
        shadowOf(list).receiveResult(add, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /**
     * Returns a local time `days` calendar days ahead, at `hour`:00:00.000. For example, called at
     * 15:37:12 with (2, 9), it gives the day after tomorrow at 09:00:00.000. Because the minutes
     * and below are zeroed, two calls on the same day return the same value, which
     * remindersAreBackedUpAndRestored needs when it compares a restored alertTime with a fresh
     * call.
     */
    private static long daysFromNow(int days, int hour) {
        Calendar c = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over into the next month or year, so the 31st plus 2
        // becomes the 2nd.
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The hub shows the coming reminder, the todo count and the coming festivals. */
    @Test
    public void hubShowsWhatIsComing() throws Exception {
        String jid = RemindTestSupport.login();
        // The reminder is dated two days ahead so that it counts as coming. It is the only one
        // added here, which is where the counts asserted below come from.
        AlarmDBHelper.addAlarm(context(), reminder(jid, "交水费", 200, daysFromNow(2, 9)), false);
        RemindBaoMainActivity hub = Robolectric.buildActivity(RemindBaoMainActivity.class).setup().get();
        // The hub fills its lists after setup returns. The test waits for the title before it
        // reads the whole decor view once for every check.
        waitFor(() -> allText(hub.getWindow().getDecorView()).contains("交水费"));
        String shown = allText(hub.getWindow().getDecorView());
        assertTrue(shown, shown.contains("近期的提醒（1）") && shown.contains("未完成待办（0）"));
        // These two festivals come from the app's own seeding, not from this test.
        assertTrue(shown, shown.contains("国庆节") && shown.contains("春节"));
        // Rules out a header whose format argument was never filled in.
        assertTrue(shown, shown.contains("重要节日") && !shown.contains("%1$s")); // the days' header
    }

    /** The calendar left at once, before its month's delayed query has run, does not crash. */
    @Test
    public void leavingTheCalendarAtOnceDoesNotCrash() throws Exception {
        // Runs the whole lifecycle through destroy before any posted work runs. Idling for a
        // second afterwards lets the delayed month query fire on a destroyed activity. The test
        // passes as long as nothing throws.
        Robolectric.buildActivity(CalendarActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A reminder made from the list's "+" is listed at once; its menu is titled 提示. */
    @Test
    public void aNewReminderIsListedAtOnce() throws Exception {
        RemindTestSupport.login();
        RemindActivity list = Robolectric.buildActivity(RemindActivity.class).setup().get();
        addFromThePlus(list, "取快递");
        waitFor(() -> allText(list.getWindow().getDecorView()).contains("取快递"));
        ListView today = (ListView) list.findViewById(R.id.listview_remind_today);
        // A null row view at position 0 is enough to open the row menu. The latest dialog's text
        // must begin with the title 提示, followed by the 分享 entry.
        today.getOnItemLongClickListener().onItemLongClick(today, null, 0, 0);
        assertTrue(allText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("提示|分享"));
    }

    /** The list left right after a reminder is added, before its reload is shown, does not crash. */
    @Test
    public void leavingTheListWhileItReloadsDoesNotCrash() throws Exception {
        String jid = RemindTestSupport.login();
        AlarmDBHelper.addAlarm(context(), reminder(jid, "交水费", 200, daysFromNow(2, 9)), false);
        // The controller is kept so the test can drive pause, stop and destroy itself after
        // leaving.
        org.robolectric.android.controller.ActivityController<RemindActivity> screen = Robolectric.buildActivity(RemindActivity.class).setup();
        RemindActivity list = screen.get();
        // Waits for the first load, so that the later count of two can only come from the reload
        // that the add starts.
        waitFor(() -> allText(list.getWindow().getDecorView()).contains("近期的提醒（1）"));
        addFromThePlus(list, "取快递");
        list.onBackPressed();
        // Back is pressed and the activity destroyed before the reload has shown. The wait below
        // still reads the destroyed activity's views, and it passes only if the reload neither
        // crashed nor was lost.
        screen.pause().stop().destroy();
        waitFor(() -> allText(list.getWindow().getDecorView()).contains("近期的提醒（2）"));
    }

    /** Switched off on its detail screen, a reminder is no longer armed. */
    @Test
    public void aReminderSwitchedOffIsNotArmed() throws Exception {
        // Festival alarms are cleared so that the armed alarm checked below can only be this
        // reminder's. The assertNull after switching it off depends on that.
        RemindTestSupport.clearFestivals();
        String jid = RemindTestSupport.login();
        Alarm a = reminder(jid, "开会", 200, daysFromNow(1, 9));
        AlarmDBHelper.addAlarm(context(), a, false);
        AlarmManager am = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        // peek leaves the alarm in the shadow's queue, so the later peek sees whatever remains
        // after the switch is turned off.
        assertNotNull(shadowOf(am).peekNextScheduledAlarm());
        // The detail screen finds its reminder by the "alarm_id" extra, using the id that addAlarm
        // filled in.
        Intent open = new Intent(context(), RemindDetail.class).putExtra("alarm_id", a.id);
        Robolectric.buildActivity(RemindDetail.class, open).setup().get().findViewById(R.id.remind_details_switch).performClick();
        assertFalse(AlarmDBHelper.getAlarm(context(), a.id).isRemind);
        assertNull(shadowOf(am).peekNextScheduledAlarm());
    }

    /** A reminder made offline is uploaded by the young home once the network is back. */
    @Test
    public void aReminderMadeOfflineIsUploadedWhenTheNetworkIsBack() throws Exception {
        String jid = RemindTestSupport.login();
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE));
        // A null active network is what the app sees as offline, so the editor saves locally
        // without uploading.
        net.setActiveNetworkInfo(null);
        Intent add = new Intent(context(), AllEditNewActivity.class).putExtra("extras_show_who", 1);
        AllEditNewActivity editor = Robolectric.buildActivity(AllEditNewActivity.class, add).setup().get();
        ((SearchEditText) editor.findViewById(R.id.input_remind_ctn)).setEditText("交电费");
        editor.findViewById(R.id.gift_common_title_operation_layout).performClick();
        // The reminder exists locally even though nothing could be sent.
        assertEquals(1, AlarmDBHelper.getAlarmByRemind(context(), jid, 6, 200).size());
        TheApplication.mSharedPreference.saveIsFirstAccess(1);
        Robolectric.buildActivity(YoungMainActivity.class).setup();
        // The young home was built while offline, so the server must still be empty for this jid
        // at this point.
        assertTrue(RemindEndpoints.reminds(jid).isEmpty());
        // A connected Wi-Fi network is installed in the shadow, but Robolectric does not announce
        // the change on its own. The explicit CONNECTIVITY_ACTION broadcast below is what the
        // young home reacts to.
        net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The upload happens off the test thread, so the test polls until the stub holds exactly
        // one reminder.
        waitFor(() -> RemindEndpoints.reminds(jid).size() == 1);
        assertEquals("交电费", RemindEndpoints.reminds(jid).get(0).getString("title"));
    }

    /** The 13 built-in festivals with their next dates, seeded once however often the app starts. */
    @Test
    public void builtInFestivalsHaveTheirNextDatesAndAreNotDoubled() throws Exception {
        // The app seeds the festivals asynchronously at startup. The test waits until all 13 are
        // present before it seeds them again.
        waitFor(() -> AlarmDBHelper.findFestival(context()) != null && AlarmDBHelper.findFestival(context()).size() == 13);
        // Calling the seeding a second time with the same built-in list stands for a second app
        // start. The count must stay at 13, so duplicates must be recognised.
        AlarmDBHelper.addFestivalAlarm(context(), TheApplication.getImportanceFestival(context())); // a second start
        List<Alarm> festivals = AlarmDBHelper.findFestival(context());
        assertEquals(13, festivals.size());
        // Each festival's next date must fall after a point one day ago and before 367 days after
        // that point. This window admits a festival whose day is today but whose hour has passed,
        // and a full leap year ahead.
        long dayAgo = System.currentTimeMillis() - 24L * 3600 * 1000;
        for (Alarm f : festivals) {
            assertTrue(f.title, f.alertTime > dayAgo && f.alertTime < dayAgo + 367L * 24 * 3600 * 1000);
        }
        // lunar festivals: 春节 (正月初一) and 中秋节 (八月十五) on their solar days
        String[] spring = { "2025-1-29", "2026-2-17", "2027-2-6", "2028-1-26", "2029-2-13", "2030-2-3", "2031-1-23" };
        String[] midAutumn = { "2025-10-6", "2026-9-25", "2027-9-15", "2028-10-3", "2029-9-22", "2030-9-12", "2031-10-1" };
        for (Alarm f : festivals) {
            // month is zero-based as in Calendar, hence the +1. A 春节 stored as year 2026, month 1,
            // day 17 becomes "2026-2-17", which is in the list.
            String date = f.year + "-" + (f.month + 1) + "-" + f.day;
            if (f.title.equals("春节")) assertTrue(date, java.util.Arrays.asList(spring).contains(date));
            if (f.title.equals("中秋节")) assertTrue(date, java.util.Arrays.asList(midAutumn).contains(date));
            // Zero-based month 9 is October.
            if (f.title.equals("国庆节")) assertEquals(9, f.month);
        }
    }

    /** A festival switched off on its detail screen, and on again then or on a later visit, is reminded again. */
    @Test
    public void aFestivalSwitchedOffAndOnAgainIsRemindedAgain() throws Exception {
        waitFor(() -> AlarmDBHelper.findFestival(context()) != null && AlarmDBHelper.findFestival(context()).size() == 13);
        long dayOn = System.currentTimeMillis() + 24L * 3600 * 1000;
        // The test picks a festival more than a day ahead, so that switching it back on has a
        // future time to arm.
        int id = AlarmDBHelper.findFestival(context()).stream().filter(f -> f.alertTime > dayOn).findFirst().get().id;
        Intent open = new Intent(context(), FestvalDetails.class).putExtra("alarm_id", id);
        View toggle = Robolectric.buildActivity(FestvalDetails.class, open).setup().get().findViewById(R.id.festival_details_remind_switch);
        // The clicks toggle the switch off, then on: after on, advance reads 0; after a further
        // off, it reads -1.
        toggle.performClick();
        toggle.performClick();
        assertEquals(0, AlarmDBHelper.getAlarm(context(), id).advance);
        toggle.performClick();
        assertEquals(-1, AlarmDBHelper.getAlarm(context(), id).advance);
        // A fresh detail screen for the same festival reads the stored off state, so a single
        // click there turns it on again. This shows the switch state survives a new visit.
        Robolectric.buildActivity(FestvalDetails.class, open).setup().get().findViewById(R.id.festival_details_remind_switch).performClick();
        assertEquals(0, AlarmDBHelper.getAlarm(context(), id).advance);
    }

    /** A memorial day saved again from its editor keeps the reminder time it had. */
    @Test
    public void aMemorialDaySavedAgainKeepsItsReminderTime() throws Exception {
        String jid = RemindTestSupport.login();
        Alarm day = reminder(jid, "结婚纪念日", 1, daysFromNow(20, 9));
        // addAlarm stores advance 0 for this reminder.
        AlarmDBHelper.addAlarm(context(), day, false); // advance 0: 准时提醒
        Intent edit = new Intent(context(), AllEditNewActivity.class).putExtra("extras_show_who", 3).putExtra("alarm_id", day.id);
        AllEditNewActivity editor = Robolectric.buildActivity(AllEditNewActivity.class, edit).setup().get();
        // The reminder is saved straight away without touching any field. Both the advance and the
        // title must come back unchanged from the editor's reload and save.
        editor.findViewById(R.id.gift_common_title_operation_layout).performClick();
        assertEquals(0, AlarmDBHelper.getAlarm(context(), day.id).advance);
        assertEquals("结婚纪念日", AlarmDBHelper.getAlarm(context(), day.id).title);
    }

    /** The hub's 共享 page, with nothing shared, shows the hint that leads to a new reminder. */
    @Test
    public void nothingSharedShowsTheHintToCreateOne() throws Exception {
        RemindTestSupport.login();
        RemindBaoMainActivity hub = Robolectric.buildActivity(RemindBaoMainActivity.class).setup().get();
        // The click opens a popup menu. Robolectric tracks it on the application shadow rather
        // than on the activity.
        hub.findViewById(R.id.right_confirm_text).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popupList);
        // Position 4 is the menu entry this test relies on to reach the 共享 page. Idling lets the
        // page switch that it posts take effect before the tab is clicked.
        menu.performItemClick(null, 4, 4);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        hub.findViewById(R.id.remind_share_received).performClick();
        // The received tab has nothing shared, so the hint that leads to a new reminder must be
        // visible.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.remind_share_empty_text).getVisibility());
    }

    /** A reminder deleted meanwhile closes its editor instead of crashing it. */
    @Test
    public void aDeletedReminderClosesItsEditor() throws Exception {
        RemindTestSupport.login();
        // No reminder has id 99999. The editor must finish during setup rather than dereference a
        // missing alarm.
        Intent edit = new Intent(context(), AllEditNewActivity.class).putExtra("extras_show_who", 1).putExtra("alarm_id", 99999);
        assertTrue(Robolectric.buildActivity(AllEditNewActivity.class, edit).setup().get().isFinishing());
    }

    /** A todo with sub-items: created, listed, ticked done. */
    @Test
    public void todoWithSubItems() throws Exception {
        String jid = RemindTestSupport.login();
        Intent intent = new Intent(context(), AllEditNewActivity.class).putExtra("extras_show_who", 2);
        AllEditNewActivity editor = Robolectric.buildActivity(AllEditNewActivity.class, intent).setup().get();
        ((SearchEditText) editor.findViewById(R.id.todo_add_title_edit)).setEditText("大扫除");
        // The sub-item id names a container, not a field, so the first EditText inside it is found
        // by a depth-first search.
        EditText sub = firstEditText(editor.findViewById(R.id.todo_add_content_edit));
        sub.setText("擦窗户");
        // Enter commits the typed line as a sub-item and leaves the same field ready for the next
        // line, so both entries go through one EditText.
        sub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        sub.setText("拖地");
        sub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        editor.findViewById(R.id.gift_common_title_operation_layout).performClick();

        List<Alarm> todos = AlarmDBHelper.getAlarmByRemind(context(), jid, 6, 300);
        assertEquals(1, todos.size());
        assertEquals("大扫除", todos.get(0).title);
        assertTrue(todos.get(0).description, todos.get(0).description.contains("擦窗户") && todos.get(0).description.contains("拖地"));

        TodoListActivity list = Robolectric.buildActivity(TodoListActivity.class).setup().get();
        waitFor(() -> allText(list.getWindow().getDecorView()).contains("大扫除"));
        ListView unfinished = (ListView) list.findViewById(R.id.todo_fragment_list);
        View row = unfinished.getAdapter().getView(0, null, unfinished);
        row.findViewById(R.id.todo_item_cbx).performClick();
        assertTrue(AlarmDBHelper.getAlarm(context(), todos.get(0).id).isComplete);
    }

    /** A birthday with days left, shown from the hub, and hidden from the front page. */
    @Test
    public void birthdayShowsDaysLeftAndCanLeaveTheFrontPage() throws Exception {
        String jid = RemindTestSupport.login();
        Calendar born = Calendar.getInstance();
        // The date is ten days ahead but thirty years back. The "10天" check below passes only if
        // days left are counted to this year's occurrence, not to the stored instant.
        born.add(Calendar.DAY_OF_MONTH, 10);
        born.add(Calendar.YEAR, -30);
        Alarm birthday = reminder(jid, "妈妈生日", 0, born.getTimeInMillis());
        birthday.cycle = 1;
        // Unlike the other reminders here, this one is added with true, and the test then waits
        // for the stub server to hold it.
        AlarmDBHelper.addAlarm(context(), birthday, true);
        waitFor(() -> RemindEndpoints.reminds(jid).size() == 1);

        RemindBaoMainActivity hub = Robolectric.buildActivity(RemindBaoMainActivity.class).setup().get();
        waitFor(() -> allText(hub.getWindow().getDecorView()).contains("妈妈生日"));
        ListView days = (ListView) hub.findViewById(R.id.listview_futureFestival);
        // Rows are matched by their text, because the list also holds festivals and their order is
        // not fixed.
        int pos = position(days, "妈妈生日");
        // The click is given the row view built for that position. The screen it starts is taken
        // from the application's queue and checked to be AlarmDetailActivity.
        days.performItemClick(days.getAdapter().getView(pos, null, days), pos, pos);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmDetailActivity.class.getName(), detail.getComponent().getClassName());
        AlarmDetailActivity screen = Robolectric.buildActivity(AlarmDetailActivity.class, detail).setup().get();
        String shown = allText(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("10天"));
        // 提醒方式: 提前3天, confirmed
        screen.findViewById(R.id.linear_option_remind_mode).performClick();
        Dialog mode = ShadowDialog.getLatestDialog();
        GridView ahead = (GridView) mode.findViewById(R.id.gridview_advance_day);
        // Position 2 of the advance grid, once confirmed, must store 3 days in minutes: 3 × 24 ×
        // 60 = 4320.
        ahead.performItemClick(ahead.getAdapter().getView(2, null, ahead), 2, 2);
        mode.findViewById(R.id.textview_confirm).performClick();
        assertEquals(3 * 24 * 60, AlarmDBHelper.getAlarm(context(), birthday.id).advance);

        // 我关注: untick it, the hub no longer lists it
        MoreFestivalActivity more = Robolectric.buildActivity(MoreFestivalActivity.class).setup().get();
        assertTrue(allText(more.getWindow().getDecorView()).contains("选择在首页显示的日子"));
        ListView follows = (ListView) more.findViewById(R.id.listview_attent_festival);
        int i = position(follows, "妈妈生日");
        // Clicking the followed row unticks it. That is stored as isComplete, and the reminder
        // drops out of the attention list the hub reads.
        follows.performItemClick(follows.getAdapter().getView(i, null, follows), i, i);
        assertTrue(AlarmDBHelper.getAlarm(context(), birthday.id).isComplete);
        assertFalse(titles(AlarmDBHelper.getAttentionAlarm(context(), jid)).contains("妈妈生日"));
    }

    /** A birthday for someone picked from the phone book, whose number is a friend's, is saved. */
    @Test
    public void aBirthdayForAPhoneBookFriendIsSaved() throws Exception {
        RemindTestSupport.login();
        AddBirthdayActivity add = Robolectric.buildActivity(AddBirthdayActivity.class,
                new Intent(context(), AddBirthdayActivity.class).putExtra("choose_contact_type", 0)).setup().get();
        add.findViewById(R.id.setting_title).performClick();
        // The contact picker is only recorded, never run. The test answers it with a BindshipModel
        // as its result.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        BindshipModel friend = new BindshipModel();
        // nanoTime gives the friend a jid unlikely to collide with one used in an earlier test.
        friend.userJid = "f" + System.nanoTime();
        friend.peer_nickname = "王阿姨";
        friend.mobile = "13900001111";
        shadowOf(add).receiveResult(pick, AddBirthdayActivity.RESULT_CODE_PHONE_CONTANT,
                new Intent().putExtra("extra_bindshipmodel_target", friend));
        add.findViewById(R.id.right_add_rela).performClick();
        assertTrue(add.isFinishing());
        // After the "+" is clicked, the screen finishes with result code 111, which the test pins.
        assertEquals(111, shadowOf(add).getResultCode());
    }

    /** The month grid shows each day's lunar date. */
    @Test
    public void calendarShowsLunarDates() throws Exception {
        RemindTestSupport.login();
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        GridView month = (GridView) calendar.findViewById(R.id.calendar_pre);
        Set<String> lunar = new HashSet<>();
        // Each cell of the current month grid is built through the adapter, and its lunar label is
        // collected into a set.
        for (int i = 0; i < month.getAdapter().getCount(); i++) {
            View cell = month.getAdapter().getView(i, null, month);
            lunar.add(((TextView) cell.findViewById(R.id.remind_calendar_lunar)).getText().toString());
        }
        // At least one common lunar day name must appear, and more than 20 distinct labels must
        // appear. Blank cells or a single repeated label would fail.
        assertTrue(lunar.toString(), lunar.contains("初二") || lunar.contains("初十") || lunar.contains("二十"));
        assertTrue(lunar.toString(), lunar.size() > 20);
    }

    /** The armed alarm goes off, the alert shows, snooze re-arms it ten minutes on. */
    @Test
    public void anAlarmGoesOffAndSnoozes() throws Exception {
        RemindTestSupport.clearFestivals();
        // ShadowMediaPlayer needs media info for any data source it is given. This provider
        // answers every source with a one-second clip, so the ring can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the phone's sound
        String jid = RemindTestSupport.login();
        Alarm a = reminder(jid, "开会", 200, System.currentTimeMillis() + 60 * 60 * 1000);
        AlarmDBHelper.addAlarm(context(), a, false);
        AlarmManager am = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        // get, unlike peek, removes the alarm from the shadow's queue. The get after snoozing can
        // therefore only return the alarm that snooze armed.
        ShadowAlarmManager.ScheduledAlarm armed = shadowOf(am).getNextScheduledAlarm();
        // Sending the PendingIntent stands for the alarm time arriving. Idling the looper delivers
        // the resulting broadcast and queues the alert activity.
        armed.operation.send();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmAlert.class.getName(), alert.getComponent().getClassName());
        assertFalse(AlarmDBHelper.getAlarm(context(), a.id).isRemind); // a one-shot is used up
        AlarmAlert screen = Robolectric.buildActivity(AlarmAlert.class, alert).setup().get();
        assertTrue(allText(screen.getWindow().getDecorView()).contains("开会"));
        long before = System.currentTimeMillis();
        screen.findViewById(R.id.btn_alertDeferred).performClick();
        long next = shadowOf(am).getNextScheduledAlarm().getTriggerAtMs();
        // The snoozed trigger must lie between nine minutes after the click and ten minutes after
        // the check. For a click at time T, anything from T+540000 ms up to now+600000 ms passes.
        assertTrue(next >= before + 9 * 60 * 1000 && next <= System.currentTimeMillis() + 10 * 60 * 1000);
        // The snooze must also leave at least one row in the mark table.
        Cursor marks = context().getContentResolver().query(RemindColums.CONTENT_URI_MARK, null, null, null, null);
        assertNotNull(marks);
        assertTrue(marks.getCount() > 0);
        marks.close();
    }

    /** An alarm left ringing is silenced by its service: the alert closes and the 已静音 notice stays. */
    @Test
    public void anAlarmLeftRingingKeepsItsSilencedNotice() throws Exception {
        Alarm a = goOff("吃药", 200);
        Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent ring;
        // Services started earlier are skipped until the one carrying ALARM_ALERT_ACTION is
        // reached. The loop would fail with a null intent if that service had not been started.
        do ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!AlarmDBHelper.ALARM_ALERT_ACTION.equals(ring.getAction()));
        org.robolectric.android.controller.ActivityController<AlarmAlert> screen = Robolectric.buildActivity(AlarmAlert.class, alert).setup();
        // The ring service is created and started with flags 0 and startId 1, as the system would
        // do for its first start.
        Robolectric.buildService(com.eldevan.lele.remind.alarm.AlarmAlertService.class, ring).create().startCommand(0, 1);
        // Moving the system clock 41 seconds on and idling runs the ring's delayed timeout without
        // stepping through every frame in between.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofSeconds(41)); // the ring's timeout, without its frames
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        android.app.NotificationManager nm = (android.app.NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Once the alert has closed, the silenced notice must still be posted under the alarm's
        // id.
        assertNotNull(shadowOf(nm).getNotification(a.id));
    }

    /** The alert of an alarm-editor reminder (type 3), whose label is tapped, closes without opening a screen. */
    @Test
    public void tappingTheLabelOfAnEditorReminderAlertDoesNotCrash() throws Exception {
        goOff("喝水", 3);
        Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AlarmAlert screen = Robolectric.buildActivity(AlarmAlert.class, alert).setup().get();
        // With activity checking on, startActivity throws when no activity resolves the intent, as
        // on a device. Tapping the label must close the alert instead of starting anything.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // as a phone, which has no screen for an empty intent
        screen.findViewById(R.id.alertLabel_layout).performClick();
        assertTrue(screen.isFinishing());
    }

    /** Signs in, saves a reminder of the type due in an hour and lets its alarm go off; returns the reminder. */
    private static Alarm goOff(String title, int type) throws Exception {
        // Festival alarms are cleared so that the next armed alarm is the reminder saved here.
        RemindTestSupport.clearFestivals();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The reminder is due an hour ahead, so it is armed rather than treated as already past.
        Alarm a = reminder(RemindTestSupport.login(), title, type, System.currentTimeMillis() + 60 * 60 * 1000);
        AlarmDBHelper.addAlarm(context(), a, false);
        AlarmManager am = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        // The shadow's next alarm is removed and fired, and the looper is idled so that the alert
        // and ring intents are queued for the caller.
        shadowOf(am).getNextScheduledAlarm().operation.send();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return a;
    }

    /** Reminders backed up to the server and restored after the local ones are gone (logout). */
    @Test
    public void remindersAreBackedUpAndRestored() throws Exception {
        String jid = RemindTestSupport.login();
        AlarmDBHelper.addAlarm(context(), reminder(jid, "复诊", 200, daysFromNow(5, 10)), false);
        // The upload returns 0 here, after which the stub must hold the one local reminder.
        assertEquals(0, RemindUtils.uploadLocalRemind(context(), jid));
        assertEquals(1, RemindEndpoints.reminds(jid).size());
        // Deleting the custom alarms stands for logging out: none of this jid's reminders remain
        // locally.
        AlarmDBHelper.deleteCustomAlarm(context());
        assertEquals(0, AlarmDBHelper.getAlarmByRemind(context(), jid, 6, 200).size());

        // Restoring returns the number of reminders loaded, here 1. The restored row must keep the
        // title and the exact alertTime.
        assertEquals(1, RemindUtils.loadNetRemind(context(), new Handler(Looper.getMainLooper()), jid));
        List<Alarm> back = AlarmDBHelper.getAlarmByRemind(context(), jid, 6, 200);
        assertEquals(1, back.size());
        assertEquals("复诊", back.get(0).title);
        assertEquals(daysFromNow(5, 10), back.get(0).alertTime);
        // The restored reminder is linked to its server copy through net_id.
        assertEquals(RemindEndpoints.reminds(jid).get(0).getInt("id"), back.get(0).net_id);
    }

    /** The screens only the host starts: festivals, future reminders, a memorial day, alarm settings. */
    @Test
    public void hostOnlyScreensOpenAndSave() throws Exception {
        String jid = RemindTestSupport.login();
        AlarmDBHelper.addAlarm(context(), reminder(jid, "体检", 200, daysFromNow(4, 9)), false);
        FestivalActivity festivals = Robolectric.buildActivity(FestivalActivity.class).setup().get();
        waitFor(() -> allText(festivals.getWindow().getDecorView()).contains("中秋节"));
        com.eldevan.lele.remind.alarm.FutureRemindListActivity future =
                Robolectric.buildActivity(com.eldevan.lele.remind.alarm.FutureRemindListActivity.class).setup().get();
        waitFor(() -> allText(future.getWindow().getDecorView()).contains("体检"));
        // This screen is only built with choose_contact_type 1. The test passes if setup
        // completes.
        Robolectric.buildActivity(EditMemoryDayActivity.class,
                new Intent(context(), EditMemoryDayActivity.class).putExtra("choose_contact_type", 1)).setup();

        com.eldevan.lele.remind.alarm.MyAlarmSet settings =
                Robolectric.buildActivity(com.eldevan.lele.remind.alarm.MyAlarmSet.class).setup().get();
        // The vibrate flag is read with a default of 1, so a missing preference counts as on.
        int vibrate = settings.getSharedPreferences("AlarmSet", Context.MODE_PRIVATE).getInt("UseVibrate", 1);
        settings.findViewById(R.id.settingCheckbox_vibrate).performClick();
        // One click must flip the flag: a stored 1 becomes 0, and 0 becomes 1.
        assertEquals(1 - vibrate, settings.getSharedPreferences("AlarmSet", Context.MODE_PRIVATE).getInt("UseVibrate", 1));
    }

    /**
     * Searches depth-first in child order and returns the first EditText at or under v, or null
     * when there is none.
     */
    private static EditText firstEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /**
     * Joins each row's texts with "|" and matches the given text as a substring. Each row is
     * freshly inflated through getView. When no row matches, it throws an AssertionError that
     * names the missing text, which fails the test.
     */
    private static int position(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.join("|", RemindTestSupport.texts(list.getAdapter().getView(i, null, list))).contains(text)) return i;
        }
        throw new AssertionError(text + " not listed");
    }

    private static List<String> titles(List<Alarm> alarms) {
        List<String> out = new ArrayList<>();
        for (Alarm a : alarms) out.add(a.title);
        return out;
    }

    /** A todo's one-second ring turned off at once: when its second is up, the next alarm's alert still vibrates. */
    @Test
    public void aTurnedOffAlertsTimeoutLeavesTheNextAlarmRinging() throws Exception {
        Alarm todo = AlarmDBHelper.getAlarm(context(), goOff("交作业", 300).id);
        // A one-second duration means the first ring's timeout falls due very soon after it
        // starts.
        todo.duration = 1; // as TodoEditNew makes a todo
        AlarmDBHelper.saveAlarm(context(), todo);
        Intent first = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The first alert is turned off before the second alarm exists. Its pending one-second
        // timeout is the thing the test watches.
        Robolectric.buildActivity(AlarmAlert.class, first).setup().get().findViewById(R.id.btn_alertTurnOff).performClick();
        // The second reminder goes to the same creator two hours ahead. It is the only alarm left
        // armed, so it is the one fired next.
        AlarmDBHelper.addAlarm(context(), reminder(todo.creator, "开会", 200, System.currentTimeMillis() + 2 * 60 * 60 * 1000), false);
        AlarmManager am = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        shadowOf(am).getNextScheduledAlarm().operation.send();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        AlarmAlert next = Robolectric.buildActivity(AlarmAlert.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Real time passes beyond the first ring's one second before the looper is idled. If that
        // timeout still stopped the ring, the second alert would stop vibrating or finish.
        Thread.sleep(1500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(shadowOf((android.os.Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertFalse(next.isFinishing());
        next.findViewById(R.id.btn_alertTurnOff).performClick();
    }

    /** The phone cannot load the bundled ring: the alert still shows and vibrates. */
    @Test
    public void anAlertWhoseSoundCannotLoadStillShows() throws Exception {
        goOff("吃药", 200);
        // A load failure is registered for the bundled ring's resource URI before the alert is
        // built. The alert's player therefore fails to load its sound, yet the title must still
        // show and the phone must still vibrate.
        ShadowMediaPlayer.addException(org.robolectric.shadows.util.DataSource.toDataSource(
                "android.resource://" + context().getPackageName() + "/" + R.raw.default_sound), new java.io.IOException("no sound"));
        AlarmAlert screen = Robolectric.buildActivity(AlarmAlert.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(allText(screen.getWindow().getDecorView()).contains("吃药"));
        assertTrue(shadowOf((android.os.Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        screen.findViewById(R.id.btn_alertTurnOff).performClick();
    }

    /** A second alarm goes off while the first one's alert is open: the alert shows the second one's title. */
    @Test
    public void aSecondAlarmShowsItsOwnTitleInTheOpenAlert() throws Exception {
        Alarm first = goOff("吃药", 200);
        org.robolectric.android.controller.ActivityController<AlarmAlert> screen =
                Robolectric.buildActivity(AlarmAlert.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AlarmDBHelper.addAlarm(context(), reminder(first.creator, "开会", 200, System.currentTimeMillis() + 2 * 60 * 60 * 1000), false);
        AlarmManager am = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        shadowOf(am).getNextScheduledAlarm().operation.send();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The second alert intent is delivered to the alert that is already open, through
        // newIntent. That alert must then show only the second title.
        screen.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // singleInstance: the open alert takes it
        String shown = allText(screen.get().getWindow().getDecorView());
        assertTrue(shown, shown.contains("开会") && !shown.contains("吃药"));
        screen.get().findViewById(R.id.btn_alertTurnOff).performClick();
    }
}
