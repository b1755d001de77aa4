package com.eldevan.lele.remind;

import static com.eldevan.lele.remind.RemindTestSupport.context;
import static com.eldevan.lele.remind.RemindTestSupport.pickInDialog;
import static com.eldevan.lele.remind.RemindTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eldevan.common.widget.SearchEditText;
import com.eldevan.lele.R;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.alarm.AlarmCreateActivity;
import com.eldevan.lele.remind.alarm.EditAlarmNotesActivity;
import com.eldevan.lele.remind.alarm.MyAlarmNew;
import com.eldevan.lele.remind.alarm.RemindEditNew;
import com.eldevan.lele.remind.alarm.Todo;
import com.eldevan.lele.remind.alarm.TodoEditNew;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.eldevan.lele.remind.util.RemindColums;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import stubserver.RemindEndpoints;
import stubserver.StubServer;

/** The older editors, started as the host would start them, each saving into the remind provider. */
@RunWith(RobolectricTestRunner.class)
public class OldEditorsTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /**
     * Queries rows whose label equals title and asserts exactly one, so a missing or duplicated
     * row fails the test; the cursor is converted with cursorToAlarm and closed before returning.
     */
    private static Alarm stored(String title) {
        Cursor c = context().getContentResolver().query(RemindColums.CONTENT_URI, RemindColums.ALARM_QUERY_COLUMNS,
                "label = ?", new String[] { title }, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        Alarm alarm = AlarmDBHelper.cursorToAlarm(c);
        c.close();
        return alarm;
    }

    @Test
    public void alarmTypeOpensTheAlarmEditorWhichStoresADailyAlarmWithEditedNotes() {
        AlarmCreateActivity create = Robolectric.buildActivity(AlarmCreateActivity.class).setup().get();
        // Clicking the drink entry makes the create screen start the alarm editor; that intent is
        // replayed into a new MyAlarmNew, which shows the default notes text.
        create.findViewById(R.id.relative_drink).performClick();
        Intent open = shadowOf(create).getNextStartedActivity();
        MyAlarmNew editor = Robolectric.buildActivity(MyAlarmNew.class, open).setup().get();
        assertEquals("提醒", ((TextView) editor.findViewById(R.id.textview_notes)).getText().toString());

        // notes: 编辑 → the notes screen → 确定 hands the text back
        editor.findViewById(R.id.btnEditNotes).performClick();
        // The notes screen is started for result; its result code and intent are passed back to
        // the editor with receiveResult, which is how the edited text reaches the editor before
        // saving.
        Intent notesIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        EditAlarmNotesActivity notes = Robolectric.buildActivity(EditAlarmNotesActivity.class, notesIntent).setup().get();
        ((EditText) notes.findViewById(R.id.edit_alarm_notes)).setText("喝水");
        notes.findViewById(R.id.btn_notesOK).performClick();
        shadowOf(editor).receiveResult(notesIntent, shadowOf(notes).getResultCode(), shadowOf(notes).getResultIntent());

        ((NumberPicker) editor.findViewById(R.id.hour)).setValue(7);
        ((NumberPicker) editor.findViewById(R.id.min)).setValue(30);
        ((RadioButton) editor.findViewById(R.id.radio_everyday)).setChecked(true);
        // Saving with 07:30 and every day ticked must finish the editor.
        editor.findViewById(R.id.btn_save).performClick();
        assertTrue(editor.isFinishing());

        Alarm a = stored("喝水");
        assertEquals(3, a.type);
        // The cycle is a leading 3 followed by weekday indexes 0 to 6, so every day reads
        // 30123456.
        assertEquals(30123456, a.cycle); // every weekday
        assertTrue(a.isRemind);
        assertEquals(7, a.hour);
        assertEquals(30, a.minutes);
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(a.alertTimeLocal);
        assertEquals(7, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, next.get(Calendar.MINUTE));
        // The next alert keeps 07:30 and lies in the future, whichever day that falls on.
        assertTrue(a.alertTimeLocal > System.currentTimeMillis());
    }

    @Test
    public void reminderEditorStoresArmsAndUploadsATimedReminder() throws Exception {
        // The saved reminder's response is expected to be this signed-in jid.
        final String jid = RemindTestSupport.login();
        RemindEditNew editor = Robolectric.buildActivity(RemindEditNew.class, new Intent(context(), RemindEditNew.class))
                .setup().get();
        ((SearchEditText) editor.findViewById(R.id.input_remind_ctn)).setEditText("买菜");

        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 2);
        // The time row opens a date dialog whose pickers are set to two days on at 08:00 and
        // confirmed.
        editor.findViewById(R.id.remind_time_set_ly).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((NumberPicker) date.findViewById(R.id.common_date_year)).setValue(when.get(Calendar.YEAR));
        ((NumberPicker) date.findViewById(R.id.common_date_month)).setValue(when.get(Calendar.MONTH) + 1);
        ((NumberPicker) date.findViewById(R.id.common_date_day)).setValue(when.get(Calendar.DAY_OF_MONTH));
        ((NumberPicker) date.findViewById(R.id.common_date_hour)).setValue(8);
        ((NumberPicker) date.findViewById(R.id.common_date_minute)).setValue(0);
        date.findViewById(R.id.common_date_confirm).performClick();
        editor.findViewById(R.id.remind_advance_ly).performClick();
        // Item 3 of the advance list is the 30-minute option, shown back in the editor.
        pickInDialog(3); // 提前30分钟
        assertEquals("提前30分钟", ((TextView) editor.findViewById(R.id.remind_advanced_day)).getText().toString());
        editor.findViewById(R.id.right_add_rela).performClick();
        assertTrue(editor.isFinishing());

        Alarm a = stored("买菜");
        assertEquals(AlarmUtil.ALARM_TYPE_CLOCK, a.type);
        assertEquals(30, a.advance);
        assertEquals(0, a.cycle);
        assertEquals(jid, a.response);
        assertTrue(a.isRemind);
        when.set(Calendar.HOUR_OF_DAY, 7);
        when.set(Calendar.MINUTE, 30);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        // The stored alert is the picked 08:00 less 30 minutes, 07:30 that day, with seconds and
        // milliseconds zero.
        assertEquals(when.getTimeInMillis(), a.alertTimeLocal);
        // The upload reaches the stub server asynchronously, so the test polls until exactly one
        // reminder is listed for the jid.
        waitFor(() -> RemindEndpoints.reminds(jid).size() == 1);
        assertEquals("买菜", RemindEndpoints.reminds(jid).get(0).getString("title"));
    }

    @Test
    public void todoEditorStoresATodoWithSubItems() {
        RemindTestSupport.login();
        TodoEditNew editor = Robolectric.buildActivity(TodoEditNew.class, new Intent(context(), TodoEditNew.class))
                .setup().get();
        ((SearchEditText) editor.findViewById(R.id.todo_add_title_edit)).setEditText("周末");
        SearchEditText item = (SearchEditText) editor.findViewById(R.id.todo_add_content_edit);
        EditText input = (EditText) item.findViewById(R.id.edit_search);
        for (String text : new String[] { "买菜", "洗车" }) {
            item.setEditText(text);
            // Enter in the item field adds the typed text as a sub-item and empties the field, as
            // the next assertion checks.
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        }
        assertEquals("", item.getEditText());
        editor.findViewById(R.id.right_add_rela).performClick();
        assertTrue(editor.isFinishing());

        Alarm a = stored("周末");
        assertEquals(AlarmUtil.ALARM_TYPE_TODO, a.type);
        assertFalse(a.isComplete);
        // The items are stored as JSON in description, in entry order and unchecked.
        List<Todo> items = AlarmUtil.getTodoListForJson(a.description);
        assertEquals(2, items.size());
        assertEquals("买菜", items.get(0).getmContent());
        assertEquals("洗车", items.get(1).getmContent());
        assertFalse(items.get(1).ismChecked());

        // reopened with its id, the editor shows the stored title and items
        Intent edit = new Intent(context(), TodoEditNew.class).putExtra("alarm_id", a.id);
        Activity again = Robolectric.buildActivity(TodoEditNew.class, edit).setup().get();
        assertEquals("周末", ((SearchEditText) again.findViewById(R.id.todo_add_title_edit)).getEditText());
        assertEquals(2, ((android.widget.ListView) again.findViewById(R.id.todo_listview)).getAdapter().getCount());
    }
}
