package com.eldevan.lele.remind;

import static com.eldevan.lele.remind.RemindTestSupport.context;
import static com.eldevan.lele.remind.RemindTestSupport.pickInDialog;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.widget.SearchEditText;
import com.eldevan.lele.R;
import com.eldevan.lele.remind.alarm.*;
import com.eldevan.lele.remind.util.AlarmDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Scratch2Test {
    @Test
    public void scratch() throws Exception {
        AlarmCreateActivity create = Robolectric.buildActivity(AlarmCreateActivity.class).setup().get();
        for (int id : new int[]{R.id.relative_getup, R.id.relative_memoryday, R.id.relative_fitness, R.id.relative_birthday}) {
            create.findViewById(id).performClick();
            Intent open = shadowOf(create).getNextStartedActivity();
            System.out.println("SCRATCH open " + open.getComponent().getClassName() + " " + open.getExtras());
            if (open.getComponent().getClassName().endsWith("MyAlarmNew")) {
                MyAlarmNew e = Robolectric.buildActivity(MyAlarmNew.class, open).setup().get();
                System.out.println("SCRATCH " + RemindTestSupport.allText(e.getWindow().getDecorView()));
                e.findViewById(R.id.btn_save).performClick();
            }
        }
        // once alarm
        Intent i = new Intent(context(), MyAlarmNew.class).putExtra("ClockType", 4);
        MyAlarmNew e = Robolectric.buildActivity(MyAlarmNew.class, i).setup().get();
        ((android.widget.RadioButton) e.findViewById(R.id.radio_once)).setChecked(true);
        e.findViewById(R.id.btn_save).performClick();
        android.database.Cursor c = context().getContentResolver().query(com.eldevan.lele.remind.util.RemindColums.CONTENT_URI, null, "type < 10", null, null);
        int id = -1;
        while (c.moveToNext()) { Alarm a = AlarmDBHelper.cursorToAlarm(c); System.out.println("SCRATCH row " + a.id + " type=" + a.type + " title=" + a.title + " cycle=" + a.cycle + " adv=" + a.advance + " at=" + new java.util.Date(a.alertTime) + " local=" + new java.util.Date(a.alertTimeLocal) + " on=" + a.isRemind); if (a.type == 4 && a.cycle == 0) id = a.id; }
        c.close();
        // reopen: toggle, delete
        MyAlarmNew e2 = Robolectric.buildActivity(MyAlarmNew.class, new Intent(context(), MyAlarmNew.class).putExtra("alarm_id", id)).setup().get();
        Button save = (Button) e2.findViewById(R.id.btn_save);
        System.out.println("SCRATCH reopen " + RemindTestSupport.allText(e2.getWindow().getDecorView()) + " once=" + ((android.widget.RadioButton) e2.findViewById(R.id.radio_once)).isChecked());
        save.performClick();
        System.out.println("SCRATCH after toggle enabled=" + AlarmDBHelper.getAlarm(context(), id).isRemind + " btn=" + save.getText());
        e2.findViewById(R.id.optionLayout).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.confirmDlg_btn).performClick();
        System.out.println("SCRATCH deleted " + (AlarmDBHelper.getAlarm(context(), id) == null) + " finishing=" + e2.isFinishing());

        RemindTestSupport.login();
        RemindEditNew r = Robolectric.buildActivity(RemindEditNew.class, new Intent(context(), RemindEditNew.class)).setup().get();
        System.out.println("SCRATCH remind " + RemindTestSupport.allText(r.getWindow().getDecorView()));
        r.findViewById(R.id.remind_repeat_set_ly).performClick();
        pickInDialog(3);
        ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_body_list);
        pickInDialog(1); pickInDialog(3);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        r.findViewById(R.id.remind_ring_time_set_ly).performClick();
        pickInDialog(2);
        System.out.println("SCRATCH remind2 " + RemindTestSupport.allText(r.getWindow().getDecorView()));
    }
}
