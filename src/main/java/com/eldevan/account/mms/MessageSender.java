/*
 * Detects the phone's dual-SIM platform through reflection and sends SMS through the matching
 * vendor API, falling back toward the standard SmsManager when a vendor call fails. sendSMS checks
 * MTK first (by whether a class exists), then Qualcomm multi-SIM support, and otherwise sends
 * normally. The fallback chains are Qualcomm to normal, and MTK Gemini to MediaTek SmsManagerEx to
 * normal. Every sender splits the text with divideMessage and attaches one sent PendingIntent per
 * part, and only the last part's intent carries the action and extras that MmsReceiver uses.
 * getSimList uses the same detection to list the inserted SIMs.
 */
package com.eldevan.account.mms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MessageSender {

	public static String TAG = "AccountMsgSender";

	/**
	 * simSlot is filled only on MTK and simState only on Qualcomm. simImsi holds the ICCID on MTK
	 * but the subscriber id on Qualcomm.
	 */
	public static class SimInfo {
		public int simId;
		int simSlot;
		int simState;
		String simImsi;
		String simNumber;
	};


	/**
	 * Returns true only when the default SIM reports READY; every other state, listed or not,
	 * gives false.
	 */
	@SuppressWarnings("unused")
	public static boolean readSIMCard(Context ctx) {

		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		StringBuffer sb = new StringBuffer();

		switch (tm.getSimState()) {
		case TelephonyManager.SIM_STATE_UNKNOWN:
			sb.append("未知状态");
			break;
		case TelephonyManager.SIM_STATE_ABSENT:
			sb.append("无卡");
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			sb.append("需要PIN解锁");
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			sb.append("需要PUK解锁");
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			sb.append("需要NetworkPIN解锁");
			break;
		case TelephonyManager.SIM_STATE_READY:
			return true;
		}
		return false;

	}

	/**
	 * Returns an empty list when neither dual-SIM platform is detected, so single-SIM phones
	 * always get no entries here.
	 */
	public static List<SimInfo> getSimList(Context context) {

		List<SimInfo> list = new ArrayList<SimInfo>();

		// A new SimInfo is made after each add, so every list element is a separate object.
		SimInfo oneSim = new SimInfo();

             Log.e(TAG, "***isMtkDoubleSimPhone()=" + isMtkDoubleSimPhone());
            Log.e(TAG, "***isQualcommDoubleSimPhone(context)=" + isQualcommDoubleSimPhone(context));

        if (isMtkDoubleSimPhone())// MTK dual-SIM devices are read through SIMInfo
          {
			// With no inserted SIMs reported, the result is an empty list.
			List<SIMInfo> mtkList = SIMInfo.getInsertedSIMList(context);
			if (mtkList == null || mtkList.size() == 0) {
				return list;
			}
			for (SIMInfo one : mtkList) {
				oneSim.simId = one.mSimId;
				oneSim.simSlot = one.mSlot;
				oneSim.simImsi = one.mICCId;
				oneSim.simNumber = one.mNumber;
				list.add(oneSim);
				oneSim = new SimInfo();
			}
		}

		else if (isQualcommDoubleSimPhone(context)) {

			// Probes exactly slots 0 and 1 and adds only those reporting a card; simId is the slot
			// index, so a phone with only the second SIM yields one entry with simId 1.
			for (int index = 0; index < 2; index++) {

				boolean insertState = hasIccCard_Qualcomm(context, index);
				if (insertState) {
					String number = getLine1Number_Qualcomm(context, index);
					String imsi = getImsi_Qualcomm(context, index);
					int state = getSimState_Qualcomm(context, index);

					oneSim.simImsi = imsi;
					oneSim.simId = index;
					oneSim.simNumber = number;
					oneSim.simState = state;
					list.add(oneSim);
					oneSim = new SimInfo();
				}

			}

		}

		return list;

	}

	/**
	 * The MTK and Qualcomm paths use simID to pick the SIM, while the normal path ignores it and
	 * sends from the default SIM. A true result means the send call returned without an exception,
	 * not that the message was delivered.
	 */
	public static boolean sendSMS(Context context, String address, String msg, int simID, long mid, int simCount) {
		boolean ret = false;
		if (isMtkDoubleSimPhone()) {
			ret = sendSms_MTK(context, address, msg, simID, mid);
		}
		else if (isQualcommDoubleSimPhone(context)) {
			ret = sendSms_Qual(context, address, msg, simID, mid);
		}
		else
			ret = sendSmsNormal(context, address, msg, mid);

		return ret;
	}

	/**
	 * Sends through the default SmsManager, with mId added to the final sent intent so the
	 * broadcast receiver can match the result to the message.
	 */
	public static boolean sendSmsNormal(Context context, String toPhone, String message, long mId) {
		Log.d( "MMS","sendSmsNormal, no simid, mid=" + mId );
		boolean ret = false;
		try {

			SmsManager smsManager = SmsManager.getDefault();
			ArrayList<String> divideMessages = smsManager.divideMessage(message);
			int msgCount = divideMessages.size();
			// If splitting gives no parts, five spaces are split instead, so the multipart call
			// always gets at least one part and one sent intent.
			if (msgCount == 0) {
				divideMessages = smsManager.divideMessage("     ");
				msgCount = divideMessages.size();
			}
			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(msgCount);

			// The result becomes the mms_send_save extra, which is true only when checkKitkatSms
			// returns 1.
			int isDefault = MmsUtils.checkKitkatSms(context, true);
			// A single Intent and a single request code serve every part. The Intent is still bare
			// when the earlier parts register their PendingIntent, and it gets its action and
			// extras only on the last iteration.
			Intent send = new Intent();
			Random rd = new Random();
			int code = rd.nextInt();

			for (int i = 0; i < msgCount; i++) {
				// only the last part carries the send-result action and extras
				if (i == msgCount - 1) {
					send.setAction(MmsReceiver.SMS_SEND_ACTION);
					send.putExtra(MmsReceiver.EXTRA_MID, mId);
					// Models whose name starts with SCH-I6 or contains A390t get no extra intent
					// flags; other devices above API 10 get the flag value set below.
					if (Build.MODEL.startsWith("SCH-I6") || Build.MODEL.contains("A390t")) {
					} else if (Build.VERSION.SDK_INT > 10) {
						send.setFlags(134217728);
					}
					
					send.putExtra(MmsReceiver.TAG_NUMBER, toPhone);
					send.putExtra(MmsReceiver.TAG_BODY, message);
					send.putExtra("mms_send_save", isDefault == 1 ? true : false);
				}
				sentIntents.add(PendingIntent.getBroadcast(context, code, send, 0));
			}
			// No service center and no delivery intents are given, so only sent results come back,
			// not delivery reports.
			smsManager.sendMultipartTextMessage(toPhone, null, divideMessages, sentIntents, null);

			ret = true;
		} catch (Exception e) {
			Log.d(TAG, "e=" + e.toString());
			ret = false;
		}
		return ret;

	}

	/**
	 * MTK is detected only by whether GeminiSmsManager can be loaded; any exception means false.
	 */
	public static boolean isMtkDoubleSimPhone() {
		boolean bState = false;
		try {

			Class.forName("android.telephony.gemini.GeminiSmsManager");
			bState = true;

		} catch (Exception e) {

		}
		return bState;
	}

	/**
	 * First asks TelephonyManager.isMultiSimEnabled by reflection. Only if that call throws does
	 * it try MSimTelephonyManager through the phone_msim service. A false from the first call is
	 * final, and if both attempts fail the result is false.
	 */
	public static boolean isQualcommDoubleSimPhone(Context context) {
		Class[] paramTypes = new Class[1];
		paramTypes[0] = int.class;

		boolean bState = false;

		try {

			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			Class ownerClass = tm.getClass();

			Method method = ownerClass.getMethod("isMultiSimEnabled");
			bState = (Boolean) method.invoke(tm);
			} catch (Exception e) {
				try {
					// fall back to the MSimTelephonyManager service
					Class<?> MSimClass = Class.forName("android.telephony.MSimTelephonyManager");
					Object obj = context.getSystemService("phone_msim");
					Method method = MSimClass.getMethod("isMultiSimEnabled");
					bState = (Boolean) method.invoke(obj);
				} catch (Exception ex) {
					
				}

			}

		return bState;
	}

	/**
	 * Calls hasIccCard(int) on the phone_msim service; any failure is logged and reported as no
	 * card.
	 */
	public static boolean hasIccCard_Qualcomm(Context context, int simIndex) {
		boolean isSimInsert = false;
		Class<?> MSimClass;
		try {
			MSimClass = Class.forName("android.telephony.MSimTelephonyManager");
			Class[] paramTypes = new Class[1];
			paramTypes[0] = int.class;
			Object obj = context.getSystemService("phone_msim");
			Object[] params = new Object[1];
			params[0] = Integer.valueOf(simIndex);
			Method method = MSimClass.getMethod("hasIccCard", paramTypes);
			isSimInsert = ((Boolean) method.invoke(obj, params)).booleanValue();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return isSimInsert;

	}

	/**
	 * Reflective line-number lookup for one slot, returning null on any failure.
	 */
	public static String getLine1Number_Qualcomm(Context context, int simIndex) {
		Class<?> MSimClass;
		String result = null;
		try {
			MSimClass = Class.forName("android.telephony.MSimTelephonyManager");
			Class[] paramTypes = new Class[1];
			paramTypes[0] = int.class;
			Object obj = context.getSystemService("phone_msim");
			Object[] params = new Object[1];
			params[0] = Integer.valueOf(simIndex);
			Method method = MSimClass.getMethod("getLine1Number", paramTypes);
			result = (String) method.invoke(obj, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * Reads the subscriber id through getSubscriberId for one slot, returning null on failure.
	 */
	public static String getImsi_Qualcomm(Context context, int simIndex) {
		Class<?> MSimClass;
		String result = null;
		try {
			MSimClass = Class.forName("android.telephony.MSimTelephonyManager");
			Class[] paramTypes = new Class[1];
			paramTypes[0] = int.class;
			Object obj = context.getSystemService("phone_msim");
			Object[] params = new Object[1];
			params[0] = Integer.valueOf(simIndex);
			Method method = MSimClass.getMethod("getSubscriberId", paramTypes);
			result = (String) method.invoke(obj, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * Returns -1 when the reflective getSimState call fails, which is a value distinct from a
	 * reported state.
	 */
	public static int getSimState_Qualcomm(Context context, int simIndex) {
		Class<?> MSimClass;
		int simState = -1;
		try {
			MSimClass = Class.forName("android.telephony.MSimTelephonyManager");
			Class[] paramTypes = new Class[1];
			paramTypes[0] = int.class;
			Object obj = context.getSystemService("phone_msim");
			Object[] params = new Object[1];
			params[0] = Integer.valueOf(simIndex);
			Method method = MSimClass.getMethod("getSimState", paramTypes);
			simState = (Integer) method.invoke(obj, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return simState;

	}

	
	/**
	 * Calls MSimSmsManager.getDefault().sendMultipartTextMessage with the destination, a null
	 * service center, the parts, the sent intents, null delivery intents and the SIM id as the
	 * last argument.
	 */
	public static boolean sendSms_Qual(Context context, String phoneNumber, String messageBody, int simId, long mId) {
		Log.i( "MMS","sendSms_Qual, simId=" + simId);
		boolean ret = false;
		try {

			Class<?> MSimClass = Class.forName("android.telephony.MSimSmsManager");
			Class[] paramTypes = new Class[6];
			paramTypes[0] = String.class;
			paramTypes[1] = String.class;
			paramTypes[2] = ArrayList.class;
			paramTypes[3] = ArrayList.class;
			paramTypes[4] = ArrayList.class;
			paramTypes[5] = int.class;

			Method getDefault = MSimClass.getMethod("getDefault");
			Method send = MSimClass.getMethod("sendMultipartTextMessage", paramTypes);

			SmsManager smsManager = SmsManager.getDefault();
			ArrayList<String> divideMessages = smsManager.divideMessage(messageBody);
			int msgCount = divideMessages.size();
			if (msgCount == 0) {
				divideMessages = smsManager.divideMessage("     ");
				msgCount = divideMessages.size();
			}
			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(msgCount);

			// The flag starts at 0 and changes only on the last part for Lenovo models, so only
			// the final PendingIntent uses FLAG_UPDATE_CURRENT there.
			int flag = 0;
			for (int i = 0; i < msgCount; i++) {
				// Unlike sendSmsNormal, each part gets its own Intent and a new random request
				// code.
				Intent send_Intent = new Intent();
				int code = new Random().nextInt();
				if (i == msgCount - 1) {
					send_Intent.setAction(MmsReceiver.SMS_SEND_ACTION);
					send_Intent.putExtra(MmsReceiver.EXTRA_MID, mId);
					if (Build.MODEL.contains("Lenovo")) {
						flag = PendingIntent.FLAG_UPDATE_CURRENT;
					} else if (Build.VERSION.SDK_INT > 10) {
						send_Intent.setFlags(134217728);
					}
					send_Intent.putExtra(MmsReceiver.TAG_NUMBER, phoneNumber);
					send_Intent.putExtra(MmsReceiver.TAG_BODY, messageBody);
				}
				sentIntents.add(PendingIntent.getBroadcast(context, code, send_Intent, flag));
			}
			Object[] params = new Object[6];
			params[0] = phoneNumber;
			params[1] = null;
			params[2] = divideMessages;
			params[3] = sentIntents;
			params[4] = null;
			params[5] = simId;
			// getDefault is static, so it is invoked with a null target.
			send.invoke(getDefault.invoke(null), params);

			ret = true;

		} catch (Exception e) {
			e.printStackTrace();
			Log.d("MMS", "sendSms_Qual fail=" + e.toString());
			// Any reflective failure resends through sendSmsNormal, which drops simId and uses the
			// default SIM.
			ret = sendSmsNormal(context, phoneNumber, messageBody, mId);
		}
		return ret;

	}

	/**
	 * Sends through GeminiSmsManager, which takes the slot (looked up from simId) as its fourth
	 * argument, with the sent and delivery lists after it.
	 */
	public static boolean sendSms_MTK(Context context, String phoneNumber, String messageBody, int simId, long mId) {
		Log.d( "MMS","sendSms_MTK, simId=" + simId );
		boolean ret;
		int slotId = SIMInfo.getSlotById(context, simId);

		try {

			Class<?> GeminiSmsManagerClass = Class.forName("android.telephony.gemini.GeminiSmsManager");
			Class[] paramTypes = new Class[6];
			paramTypes[0] = String.class;
			paramTypes[1] = String.class;
			paramTypes[2] = ArrayList.class;
			paramTypes[3] = int.class;
			paramTypes[4] = ArrayList.class;
			paramTypes[5] = ArrayList.class;
			Method send = GeminiSmsManagerClass.getMethod("sendMultipartTextMessageGemini", paramTypes);

			SmsManager smsManager = SmsManager.getDefault();
			ArrayList<String> divideMessages = smsManager.divideMessage(messageBody);
			int msgCount = divideMessages.size();

			if (msgCount == 0) {
				divideMessages = smsManager.divideMessage("     ");
				msgCount = divideMessages.size();
			}

			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(msgCount);

			Intent send_Intent = new Intent();
			Random rd = new Random();
			int code = rd.nextInt();

			for (int i = 0; i < msgCount; i++) {
				if (i == msgCount - 1) {
					send_Intent.setAction(MmsReceiver.SMS_SEND_ACTION);
					// Unlike the normal path, the flag is set here for every model and SDK level,
					// and the SIM id is added as an extra.
					send_Intent.setFlags(134217728);
					send_Intent.putExtra(MmsReceiver.EXTRA_MID, mId);
					send_Intent.putExtra(MmsReceiver.TAG_NUMBER, phoneNumber);
					send_Intent.putExtra(MmsReceiver.TAG_BODY, messageBody);
					send_Intent.putExtra(MmsReceiver.SIM_ID, simId);
				}
				sentIntents.add(PendingIntent.getBroadcast(context, code, send_Intent, 0));
			}

			Object[] params = new Object[6];
			params[0] = phoneNumber;
			params[1] = null;
			params[2] = divideMessages;
			params[3] = slotId;
			params[4] = sentIntents;
			params[5] = null;
			// sendMultipartTextMessageGemini is invoked as a static method.
			send.invoke(null, params);

			ret = true;

		} catch (Exception e) {
			e.printStackTrace();
			// If the Gemini call fails, it tries the MediaTek SmsManagerEx route before falling
			// back to normal sending.
			ret = sendSms_MTK2(context, phoneNumber, messageBody, simId, mId);
		}

		return ret;

	}

	/**
	 * Second MTK route: SmsManagerEx.getDefault().sendMultipartTextMessage, which takes the slot
	 * id as its last argument.
	 */
	public static boolean sendSms_MTK2(Context context, String phoneNumber, String messageBody, int simId, long mId) {
		Log.d( "MMS","sendSms_MTK2, simId=" + simId );
		boolean ret = false;

		int slotId = SIMInfo.getSlotById(context, simId);
		try {

			Class<?> SmsManagerExClass = Class.forName("com.mediatek.telephony.SmsManagerEx");
			Class[] paramTypes = new Class[6];
			paramTypes[0] = String.class;
			paramTypes[1] = String.class;
			paramTypes[2] = ArrayList.class;
			paramTypes[3] = ArrayList.class;
			paramTypes[4] = ArrayList.class;
			paramTypes[5] = int.class;

			Method getDefault = SmsManagerExClass.getMethod("getDefault");
			Method send = SmsManagerExClass.getMethod("sendMultipartTextMessage", paramTypes);

			SmsManager smsManager = SmsManager.getDefault();
			ArrayList<String> divideMessages = smsManager.divideMessage(messageBody);
			int msgCount = divideMessages.size();
			if (msgCount == 0) {
				divideMessages = smsManager.divideMessage("     ");
				msgCount = divideMessages.size();
			}
			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(msgCount);

			Intent send_Intent = new Intent();
			Random rd = new Random();
			int code = rd.nextInt();
			
			for (int i = 0; i < msgCount; i++) {
				if (i == msgCount - 1) {
					send_Intent.setAction(MmsReceiver.SMS_SEND_ACTION);
					send_Intent.setFlags(134217728);
					send_Intent.putExtra(MmsReceiver.EXTRA_MID, mId);
					send_Intent.putExtra(MmsReceiver.TAG_NUMBER, phoneNumber);
					send_Intent.putExtra(MmsReceiver.TAG_BODY, messageBody);
					send_Intent.putExtra(MmsReceiver.SIM_ID, simId);
				}
				sentIntents.add(PendingIntent.getBroadcast(context, code, send_Intent, 0));
			}

			Object[] params = new Object[6];
			params[0] = phoneNumber;
			params[1] = null;
			params[2] = divideMessages;
			params[3] = sentIntents;
			params[4] = null;
			params[5] = slotId;
			// The call runs on the instance returned by getDefault, not statically.
			send.invoke(getDefault.invoke(null), params);

			ret = true;

		} catch (Exception e) {
			e.printStackTrace();
			// Last resort: send from the default SIM without choosing a slot.
			ret = sendSmsNormal(context, phoneNumber, messageBody, mId);

		}
		return ret;

	}

}
