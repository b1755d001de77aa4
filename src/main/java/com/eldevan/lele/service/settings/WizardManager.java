/*
 * Keeps one process-wide instance holding an application context, and shares constants for wizard
 * extras, SOS modes, wizard and normal modes, and setting types. The first call to getInstance
 * creates the instance under the class lock, and later calls return that same instance without
 * looking at their context argument.
 */
package com.eldevan.lele.service.settings;

import android.content.Context;

public class WizardManager {

	private Context mContext = null;
	public static final String EXTRA_WIZARD_FONTSIZE = "fontsize";
	public static final int SOS_MODE_PHONE = 0;
	public static final int SOS_MODE_MMS = 1;
	public static final int SOS_MODE_MESSAGE = 2;
	
	public static int MODE_WIZARD	=0;
	public static int MODE_NORMAL	=1;
	
	public static String EXTRA_WIZARD_START = "extra_wizard_start";
	public static String EXTRA_WIZARD_END = "extra_wizard_end";
	public static String EXTRA_WIZARD_STATE = "extra_wizard_state";
	
	public static int SETTING_TYPE_READ_CELL  = 0;
	public static int SETTING_TYPE_READ_INCOMMING = 1;
	public static int SETTING_TYPE_LOCKSCREEN = 2;
	public static int SETTING_TYPE_PHONECOVER = 3;

	/**
	 * The application context is kept in preference to the passed one, so this long-lived
	 * singleton does not keep a shorter-lived context such as an Activity reachable; the passed
	 * context is used only when getApplicationContext returns null.
	 */
	private WizardManager(Context context) {
		if (mContext  == null) {
			Context mAppContext = context.getApplicationContext();
			if (mAppContext != null) {
				mContext = mAppContext;
			} else {
				mContext = context;
			}
		}
	}
	private static WizardManager SInstance = null;
	/**
	 * Synchronized so that two threads cannot both see null and build two instances.
	 */
	public synchronized static WizardManager getInstance(Context context){
		if (SInstance == null) {
			SInstance = new WizardManager(context);
		}
		return SInstance;
	}
	
}
