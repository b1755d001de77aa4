/*
 * Shows a no-network hint as a tappable panel. The constructor inflates the nonetwork layout into
 * this RelativeLayout and sizes the icon and hint text from the shared font and height managers.
 * It also installs a click listener. A tap checks the running process list through isRunning, then
 * opens either a launcher control-center activity, when that launcher's process is running, or the
 * system settings screen.
 */
package com.eldevan.lele.network;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;

import java.util.List;

/**
 * 
 * @Title: NoNetwork
 * @Description: 
 *	         没有网络提示
 */
public class NoNetwork extends RelativeLayout {

    /**
     * Icon of the hint; its width and height are set to the same value during initView.
     */
    private ImageView mError;

    private TextView mErrorSummary;

    /**
     * Activity class in the launcher package that a tap opens when that package's process is found
     * running.
     */
    private static final String LAUNCHER_CONTRALCENTER = "com.yaoo.qlauncher.subactivity.MyControlCenter";

    public NoNetwork(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview isInEditMode is true, so nothing is inflated or sized and
        // the view stays empty there.
        if (!isInEditMode()) {
            initView(context);
        }
    }

    private void initView(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.nonetwork, this);

        mError = (ImageView) findViewById(R.id.news_nonetwork);
        mErrorSummary = (TextView) findViewById(R.id.news_nonetwork_summary);

        // The list hint size is taken as raw pixels.
        mErrorSummary.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl
                .getInstance(context).getListHintSize());

        // The icon becomes a square 62% of a list item's height, truncated to int; for a 100 px
        // item it is 62 px wide and tall.
        int height = (int) (HeightManager.getInstance(context)
                .getListItemHeight(true) * 0.62);
        LayoutParams lp = (LayoutParams) mError.getLayoutParams();
        lp.height = height;
        lp.width = height;

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Chooses the target: an explicit component in the launcher while its process is
                // up, otherwise the generic settings action.
                if (isRunning(context, "com.yaoo.qlauncher")) {
                    ComponentName cn = new ComponentName(
                            "com.yaoo.qlauncher", LAUNCHER_CONTRALCENTER);
                    intent.setComponent(cn);
                } else {
                    intent.setAction("android.settings.SETTINGS");
                }

                context.startActivity(intent);
            }
        });
    }

    /**
     * Returns true only when some running process's name equals packageName exactly; a null
     * packageName never matches, so the result is false.
     */
    private static boolean isRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> info = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : info) {
            if (packageName != null && packageName.equals(appProcess.processName)) {
                return true;
            }
        }
        return false;
    }
}
