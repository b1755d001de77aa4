/*
 * Static helpers shared by the remind tests, all run on Robolectric's main looper. `login` stores
 * a fresh local account and returns its jid. `clearFestivals`, `waitFor` and `pickInDialog` idle
 * the looper so queued app work runs before the next check or click. `texts` and `allText` walk a
 * view tree and gather the text of its visible TextViews, taking ListView rows from the adapter.
 * `sUsers` is shared by every test in the same JVM, so each login gets a new id.
 */
package com.eldevan.lele.remind;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.account.AccountModel;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.RemindColums;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared steps of the remind tests: a signed-in user, waiting, dialogs and visible texts. */
final class RemindTestSupport {

    /**
     * Raised by each login; with `System.nanoTime()` it keeps jids apart even when tests run in
     * one process.
     */
    private static int sUsers;

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static String login() {
        AccountModel model = new AccountModel();
        // The first call gives a jid such as "rem1_" followed by the nano time, and session "s1".
        model.user_jid = "rem" + (++sUsers) + "_" + System.nanoTime();
        model.sessionId = "s" + sUsers;
        model.nickname = "小王";
        TheApplication.mAccountController.createAccountInLocalDB(context(), model);
        return model.user_jid;
    }

    /** Waits for the festivals the app seeds at start, then removes them so they do not compete for the next alert. */
    static void clearFestivals() throws Exception {
        // Deleting only after all thirteen type-100 festival rows exist means the delete runs on
        // the full seeded set, not part of it.
        waitFor(() -> AlarmDBHelper.findFestival(context()) != null && AlarmDBHelper.findFestival(context()).size() == 13);
        context().getContentResolver().delete(RemindColums.CONTENT_URI, "type = ?", new String[] { "100" });
    }

    /**
     * The condition is checked after each idle of the main looper, at most 100 times 50 ms apart,
     * so posted work has run first; about five seconds of waiting ends in an AssertionError.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Picks a row of the list dialog the screen just opened. */
    static void pickInDialog(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.dialog_body_list);
        // The row view comes straight from the adapter, so the click reaches the item listener
        // even if the dialog's list was never laid out; the position is also passed as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Lets the work the item listener posted run before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Joins with "|" so callers can test with contains and failure messages show every text.
     */
    static String allText(View view) {
        return String.join("|", texts(view));
    }

    /**
     * Hidden or gone subtrees are skipped, and empty texts are not collected. ListView rows are
     * built from the adapter rather than read as children because an unlaid list may have none; a
     * null adapter stops the loop.
     */
    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), out);
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
