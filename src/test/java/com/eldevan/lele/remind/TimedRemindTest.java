/*
 * One test takes a timed reminder through its whole life: it is saved from the editor, checked in
 * the local database, in AlarmManager and on the stub server, then shown in the list and the
 * detail screen, edited, and deleted from the list's menu. A second test checks that the editor's
 * share grid loads the creator's avatar. The stub server is started once for the class, and every
 * step waits on the main looper through RemindTestSupport.
 */
package com.eldevan.lele.remind;

import static com.eldevan.lele.remind.RemindTestSupport.allText;
import static com.eldevan.lele.remind.RemindTestSupport.context;
import static com.eldevan.lele.remind.RemindTestSupport.pickInDialog;
import static com.eldevan.lele.remind.RemindTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.eldevan.common.widget.SearchEditText;
import com.eldevan.lele.R;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.alarm.RemindDetail;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.gotye.api.Gotye;
import com.gotye.api.bean.GotyeUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

import stubserver.RemindEndpoints;
import stubserver.StubServer;

/** A timed reminder with date, advance, repeat and ring length; stored, armed, uploaded, listed, shown, deleted. */
@RunWith(RobolectricTestRunner.class)
public class TimedRemindTest {

    @BeforeClass
    public static void server() {
        // Started before any test so the reminder upload, the delete and the avatar lookup all
        // reach the stub server.
        StubServer.start();
    }

    @Test
    public void createListShowAndDeleteAReminder() throws Exception {
        // With the seeded festivals gone, the next scheduled alarm can only be this reminder's.
        RemindTestSupport.clearFestivals();
        final String jid = RemindTestSupport.login();
        // RemindBaoMainActivity's "+" → new reminder
        Intent intent = new Intent(context(), AllEditNewActivity.class).putExtra("extras_show_who", 1);
        // The extra 1 opens the editor the way the main screen's "+" does.
        AllEditNewActivity editor = Robolectric.buildActivity(AllEditNewActivity.class, intent).setup().get();
        ((SearchEditText) editor.findViewById(R.id.input_remind_ctn)).setEditText("吃药");

        // Three days ahead keeps the alarm in the future and puts the reminder in the list's
        // after-tomorrow section.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 3);
        editor.findViewById(R.id.settingitem_remind_date).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((NumberPicker) date.findViewById(R.id.common_date_year)).setValue(when.get(Calendar.YEAR));
        ((NumberPicker) date.findViewById(R.id.common_date_month)).setValue(when.get(Calendar.MONTH) + 1);
        ((NumberPicker) date.findViewById(R.id.common_date_day)).setValue(when.get(Calendar.DAY_OF_MONTH));
        ((NumberPicker) date.findViewById(R.id.common_date_hour)).setValue(8);
        ((NumberPicker) date.findViewById(R.id.common_date_minute)).setValue(0);
        // Confirming commits the date and the 08:00 time picked above to the editor.
        date.findViewById(R.id.common_date_confirm).performClick();

        editor.findViewById(R.id.settingitem_remind_advance).performClick();
        pickInDialog(2); // 提前15分钟
        editor.findViewById(R.id.settingitem_remind_repeat).performClick();
        pickInDialog(2); // 每月
        editor.findViewById(R.id.settingitem_remind_time).performClick();
        pickInDialog(1); // 30秒
        editor.findViewById(R.id.gift_common_title_operation_layout).performClick();
        // Saving finishes the editor, so this assertion shows that the save went through.
        assertTrue(editor.isFinishing());

        // Exactly one row for this user means the save created a single reminder.
        List<Alarm> stored = AlarmDBHelper.getAlarmByRemind(context(), jid, 6, 200);
        assertEquals(1, stored.size());
        Alarm a = stored.get(0);
        assertEquals("吃药", a.title);
        // These values are the ones picked in the dialogs: cycle 2, a 15-minute advance and a
        // 30-second ring.
        assertEquals(2, a.cycle);
        assertEquals(15, a.advance);
        assertEquals(30, a.duration);
        // The expected trigger is the advance taken from the set time: 08:00 minus 15 minutes
        // gives 07:45 on the chosen day, with seconds and milliseconds cleared to match the
        // picker's whole minutes.
        when.set(Calendar.HOUR_OF_DAY, 7);
        when.set(Calendar.MINUTE, 45);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        AlarmManager am = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        assertEquals(when.getTimeInMillis(), shadowOf(am).getNextScheduledAlarm().getTriggerAtMs());

        // uploaded: the server holds it and the row keeps the server's id
        waitFor(() -> RemindEndpoints.reminds(jid).size() == 1);
        assertEquals("吃药", RemindEndpoints.reminds(jid).get(0).getString("title"));
        // The local row gets the server's id only after the upload reply comes back, so this also
        // waits.
        waitFor(() -> AlarmDBHelper.getAlarm(context(), a.id).net_id > 0);

        // listed (Discovery → 提醒), then its detail
        RemindActivity list = Robolectric.buildActivity(RemindActivity.class).setup().get();
        // The list loads in the background; the wait ends once any visible text on the screen
        // contains the title.
        waitFor(() -> allText(list.getWindow().getDecorView()).contains("吃药"));
        Intent detailIntent = new Intent(context(), RemindDetail.class).putExtra("alarm_id", a.id);
        RemindDetail detail = Robolectric.buildActivity(RemindDetail.class, detailIntent).setup().get();
        String shown = allText(detail.getWindow().getDecorView());
        // The detail shows the set time, 08:00, not the 07:45 trigger, together with the title and
        // the 每月 repeat label.
        assertTrue(shown, shown.contains("吃药") && shown.contains("每月") && shown.contains("08:00"));

        // edit from the list's menu: the same row, renamed, still armed
        Intent edit = new Intent(context(), AllEditNewActivity.class).putExtra("extras_show_who", 1).putExtra("alarm_id", a.id);
        // Passing alarm_id makes the editor load and update the existing row instead of creating a
        // new one.
        AllEditNewActivity editor2 = Robolectric.buildActivity(AllEditNewActivity.class, edit).setup().get();
        ((SearchEditText) editor2.findViewById(R.id.input_remind_ctn)).setEditText("吃降压药");
        editor2.findViewById(R.id.gift_common_title_operation_layout).performClick();
        assertEquals("吃降压药", AlarmDBHelper.getAlarm(context(), a.id).title);
        // Still one row and the same trigger time, so the edit neither duplicated the reminder nor
        // re-armed it at a different time.
        assertEquals(1, AlarmDBHelper.getAlarmByRemind(context(), jid, 6, 200).size());
        assertEquals(when.getTimeInMillis(), shadowOf(am).getNextScheduledAlarm().getTriggerAtMs());

        // long-press in the list → 删除: gone locally, on the server and from AlarmManager
        ListView soon = (ListView) list.findViewById(R.id.listview_remind_after_tomorrow);
        // The long-click listener is called directly with a null view for row 0, the only reminder
        // in this section.
        soon.getOnItemLongClickListener().onItemLongClick(soon, null, 0, 0);
        // Row 2 of the menu that opens is 删除.
        pickInDialog(2);
        ShadowLooper.idleMainLooper();
        assertEquals(null, AlarmDBHelper.getAlarm(context(), a.id));
        waitFor(() -> RemindEndpoints.reminds(jid).isEmpty());
        // Deleting also cancels the alarm, so nothing is left scheduled.
        assertEquals(null, shadowOf(am).getNextScheduledAlarm());
    }

    /** The new reminder's share grid shows the creator's IM avatar once the user info is back. */
    @Test
    public void shareGridShowsTheCreatorsAvatar() throws Exception {
        String jid = RemindTestSupport.login();
        // Gives this user a 4×4 avatar through the IM API, so the grid has an image to load.
        new Gotye().makeGotyeAPIForUser(jid).modifyUserInfo(new GotyeUser(jid), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent(context(), AllEditNewActivity.class).putExtra("extras_show_who", 1);
        AllEditNewActivity editor = Robolectric.buildActivity(AllEditNewActivity.class, intent).setup().get();
        GridView grid = (GridView) editor.findViewById(R.id.layout_view_gridView_remindshare_member);
        // Waits for three cells, with the first cell's head view holding a background once the
        // user info has arrived.
        waitFor(() -> grid.getChildCount() == 3
                && grid.getChildAt(0).findViewById(R.id.group_member_userhead).getBackground() != null);
    }
}
