/*
 * Screen-size helpers: a two-digit number formatter, a copy of an array's leading entries, and
 * pixel heights for a title bar and menu action rows. Both heights are derived from display height
 * minus the system status bar. They are kept in public statics that start at -1. The action height
 * is computed once and then served from its static, while the title height is recomputed and
 * stored on every call.
 */
package com.eldevan.lele.remind.util;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class FuncUtil {
    /**
     * 0–9 get a leading zero, 10 and up are returned unchanged, and negative values give an empty
     * string.
     */
    public static String twoDigitalFormat(int value) {
        String tmp = "";
        if (value < 10 && value >= 0) {
            tmp = "0" + value;
        } else if (value > 9) {
            tmp = value + "";
        }
        return tmp;
    }

    /**
     * Copies the first intLen entries, so intLen must not exceed str.length.
     */
    public static String[] getSubStrings(String[] str, int intLen) {
        String[] result = new String[intLen];
        for (int i = 0; i < intLen; i++) {
            result[i] = str[i];
        }
        return result;
    }

    /** 动态设置titlebar高度 */
    public static int sMenuOptionTitleH = -1;
    public static int sMenuOptionActionH = -1;

    public static int getDynamicTitleHeight(Context con) {

        WindowManager wm = (WindowManager) con
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // px(title_height)=(px(screen_height)-px(status_bar_height))/9.1
        int title_height = (int) ((display.getHeight() - getStatusBarHeight(con)) /  9.1);

        if (title_height != -1) {
            sMenuOptionTitleH = title_height;
        }
        return sMenuOptionTitleH;
    }

    // 通过反射读取系统状态栏高度，失败时返回0
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            // The field holds a resource id, read as an int through its string form and then
            // resolved to pixels.
            x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    /**
     * 计算菜单操作项的高度，计算结果会被缓存。
     */
    public static int getMenuOptionActionHeight(Context con) {

        if (sMenuOptionActionH != -1) {
            return sMenuOptionActionH;
        }

        WindowManager wm = (WindowManager) con
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // px(action_height)=(px(screen_height)-px(status_bar_height))*120/960
        int action_height = ((display.getHeight() - getStatusBarHeight(con))
                * 120 / 960);

        if (action_height != -1) {
            sMenuOptionActionH = action_height;
        }
        return sMenuOptionActionH;
    }

}
