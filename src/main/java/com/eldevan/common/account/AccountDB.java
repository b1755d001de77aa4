/*
 * Stores and reads the signed-in account and its list of bound peers through content provider
 * URIs, with SharedPreferences as a fallback store. Each operation first resolves a URI from
 * whichever of two known packages is installed. When neither package is present, the account calls
 * fall back to one comma-joined preference string, while the peer calls log and return null,
 * false, -1 or nothing. Account rows live behind the account URI and peer rows behind the family
 * URI, both matched on a user jid column, and fillBindshipModel turns one family cursor row into a
 * BindshipModel for every peer reader. The static synchronized methods share the class lock, so
 * they run one at a time within a process; methods without the modifier do not take it.
 */
package com.eldevan.common.account;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.eldevan.common.R;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountDB {

	private static final String TAG = "AccDB";

	/**ACCOUNT 保存在SP中的key**/
	private static final String ACCOUNT_PREFERENCE_KEY = "account_key";
	private static final String ACCOUNT_PREFERENCE = "account_preference";
	/**
	 * Key for the id saved by saveUserIdToSharedPreference. It lives in the same preference file
	 * as everything else here, which is named by ACCOUNT_PREFERENCE_KEY; that constant is also the
	 * key of the joined account string.
	 */
	private static final String ACCOUNT_USER_ID = "account_user_id";
	/**足迹权限选择***/
	private static final String FOOTPRINT_PERMISSION_POSTION = "footprint_permission_postion";
	/**没有选择权限的用户名称***/
	private static final String FOOTPRINT_PERMISSION_NAMES = "footprint_permission_names";

	/**
	 * Probes installed packages in a fixed order: when both are installed the first check wins,
	 * and when neither is, null tells callers such as saveAccount2Provider and updateAccountFromDB
	 * to use the preference fallback. The probe runs on every call, so each account operation
	 * re-checks the packages.
	 */
	public static Uri getAccountUri(Context context) {
		if (DownloadUtils.isPackageInstalled(context,
				"com.eldevan.lele")) {
			return AccountProvider.URI_ACCOUNT_LELE;
		} else if (DownloadUtils.isPackageInstalled(context,
				"com.yaoo.qlauncher")) {
			return AccountProvider.URI_ACCOUNT_PARENT;
		}
		return null;
	}

	/**
	 * Same package precedence as getAccountUri, returning the consume-table URI instead, or null
	 * when neither package is installed.
	 */
	public static Uri getAccountConsumeUri(Context context) {
		if (DownloadUtils.isPackageInstalled(context,
				"com.eldevan.lele")) {
			return AccountProvider.URI_CONSUM_LELE;
		} else if (DownloadUtils.isPackageInstalled(context,
				"com.yaoo.qlauncher")) {
			return AccountProvider.URI_CONSUM_PARENT;
		}
		return null;
	}

	/**
	 * Same package precedence, returning the family-table URI; every bindship method below starts
	 * from this URI and treats null as having no store.
	 */
	public static Uri getAccountFamilyUri(Context context) {
		if (DownloadUtils.isPackageInstalled(context,
				"com.eldevan.lele")) {
			return AccountProvider.URI_FAMILY_LELE;
		} else if (DownloadUtils.isPackageInstalled(context,
				"com.yaoo.qlauncher")) {
			return AccountProvider.URI_FAMILY_PARENT;
		}
		return null;
	}

	/**
	 * @Description 没有ACCOUNT DB时，将ACCOUNT保存到SP中
	 */
	public synchronized static void saveAccount2SharedPreference(Context context, String user_jid,
			String session, String nickname, String icon) {
		// Puts a comma after each of the four fields, so jid u1, session s9, nickname Ann and icon
		// 3 become "u1,s9,Ann,3,". A null argument is written as the text null, and commit writes
		// synchronously before returning.
		SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_PREFERENCE_KEY, Context.MODE_PRIVATE);
		sp.edit().putString(ACCOUNT_PREFERENCE_KEY, user_jid + "," + session + "," + nickname + "," +icon + ",")
				.commit();
	}

	/**
	 * @Description 更新ACCOUNT时使用
	 */
	public synchronized static AccountModel getAccountFromSharedPreference(Context context) {
		AccountModel accountModels = null;
		SharedPreferences sp = context.getSharedPreferences(ACCOUNT_PREFERENCE_KEY,
				Context.MODE_PRIVATE);
		String accountStr = sp.getString(ACCOUNT_PREFERENCE_KEY, "");
		// An absent key reads as the empty string, which skips parsing and returns null.
		if (accountStr.length() != 0) {
			// String.split drops trailing empty strings, so the trailing comma still yields
			// exactly four parts: "u1,s9,Ann,3," gives u1, s9, Ann and 3. An empty icon
			// ("u1,s9,Ann,,") yields three parts, and a comma inside any field yields more than
			// four. Both take the else branch, which blanks the stored string so later reads
			// return null.
			String[] accountInfos = accountStr.split(",");
			if (accountInfos != null && accountInfos.length == 4) {
				accountModels = new AccountModel();
				accountModels.user_jid = accountInfos[0];
				accountModels.sessionId = accountInfos[1];
				accountModels.nickname = accountInfos[2];
				try {
					// An icon that is not a number, including the text null written for a null
					// icon, throws and is swallowed. The model then keeps its default icon while
					// the other three fields stay set.
					accountModels.icon = Integer.valueOf(accountInfos[3]);
				} catch (Exception e) {
				}
			} else {
				sp.edit().putString(ACCOUNT_PREFERENCE_KEY, "").commit();
			}
		}
		return accountModels;
	}

	/**
	 * @Description 保存ACCOUNT，成功返回-1，失败返回-2
	 */
	public synchronized static int saveAccount2Provider(Context context, ContentValues value,
			String user_jid, String session) {
		// With no provider installed, the account goes to preferences, taking nickname and icon
		// from the ContentValues. This path reports -1, the same code as a successful provider
		// write.
		Uri accountUri = getAccountUri(context);
		if (accountUri == null) {
			saveAccount2SharedPreference(context, user_jid, session,
					value.getAsString(AccountColumnDef.C_ACCOUNT_NICKNAME), value.getAsString(AccountColumnDef.C_ACCOUNT_USER_ICON));
			return -1;
		} else {
			// -1 means success and stays unless the update matches no row or the insert returns a
			// null URI, either of which sets -2. Exceptions from the resolver are not caught here
			// and reach the caller.
			int state = -1;
			// Upsert keyed on user_jid: an existing row is updated in place so its other columns
			// survive; otherwise a new row is inserted.
			if (checkUserExist(context, user_jid)) {
				String arg = AccountColumnDef.C_ACCOUNT_USERJID + "=?";
				String[] args = new String[] { user_jid };
				int updateR = context.getContentResolver().update(accountUri, value, arg, args);
				if (updateR <= 0) {
					state = -2;
				}
			} else {
				Uri uri = context.getContentResolver().insert(accountUri, value);
				if (uri == null) {
					state = -2;
				}
			}
			// Runs after both success and failure, emptying the account table at the other
			// package's URI so only one account store holds data. It only receives the account URI
			// here, so the consume and family pairs are not touched by this path.
			clearAnotherAccountDB(context, accountUri);
			return state;
		}
	}

	// 如果存在多个版本的ACCOUNT DB时，清理其它版本
	public static void clearAnotherAccountDB(Context context, Uri uri) {
		// Maps each of the six known URIs to its counterpart from the other package and deletes
		// every row there with a null selection; any other URI does nothing. Exceptions are
		// swallowed so the caller's result is unaffected.
		try {
			ContentResolver cr = context.getContentResolver();
			if (uri.equals(AccountProvider.URI_ACCOUNT_LELE)) {
				cr.delete(AccountProvider.URI_ACCOUNT_PARENT, null, null);
			} else if (uri.equals(AccountProvider.URI_ACCOUNT_PARENT)) {
				cr.delete(AccountProvider.URI_ACCOUNT_LELE, null, null);
			} else if (uri.equals(AccountProvider.URI_CONSUM_LELE)) {
				cr.delete(AccountProvider.URI_CONSUM_PARENT, null, null);
			} else if (uri.equals(AccountProvider.URI_CONSUM_PARENT)) {
				cr.delete(AccountProvider.URI_CONSUM_LELE, null, null);
			} else if (uri.equals(AccountProvider.URI_FAMILY_LELE)) {
				cr.delete(AccountProvider.URI_FAMILY_PARENT, null, null);
			} else if (uri.equals(AccountProvider.URI_FAMILY_PARENT)) {
				cr.delete(AccountProvider.URI_FAMILY_LELE, null, null);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Checks the account table, not the family table, for a row with this jid. A missing provider,
	 * a null cursor or a query exception all give false, and finally closes the cursor in every
	 * case.
	 */
	private static boolean checkUserExist(Context context, String userJid) {
		String arg = AccountColumnDef.C_ACCOUNT_USERJID + "=? ";
		String[] args = new String[] { userJid };
		boolean result = false;
		Cursor cursor = null;
		Uri accountUri = getAccountUri(context);
		if (accountUri != null) {
			try {
				cursor = context.getContentResolver().query(accountUri, null, arg, args, null);
				if (cursor != null && cursor.moveToFirst()) {
					result = true;
				} else {
					result = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return result;
	}

	/**
	 *@Description 从数据库获取最新的AccountModel，如果没有获取到。则返回null。
	 *@param context 用于 ContentResolver 操作。
	 */
	public synchronized static AccountModel updateAccountFromDB(Context context) {
		Cursor cursor = null;
		try {
			// Without a provider, the preference copy is returned instead. Callers then get a
			// model with only jid, session, nickname and icon set, or null.
			Uri accountUri = getAccountUri(context);
			if (accountUri == null) {
				return getAccountFromSharedPreference(context);
			}
			cursor = context.getContentResolver().query(accountUri, null, null, null, null);
			// Only the first row is read, so the account table is treated as holding one account;
			// an empty result falls through to return null.
			if (cursor != null && cursor.moveToFirst()) {
				AccountModel accountModel = new AccountModel();
				accountModel.user_jid = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_USERJID));
				accountModel.nickname = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_NICKNAME));
				String temp = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_USER_ICON));
				// Numeric columns are read as strings and parsed only when non-empty, so a null or
				// empty column leaves the model's default. A non-numeric value makes
				// Integer.valueOf throw; the catch below logs it and the whole method returns
				// null, dropping the fields already read.
				if (temp != null && temp.length() > 0) {
					accountModel.icon = Integer.valueOf(temp);
				}
				temp = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_GENDER));
				if (temp != null && temp.length() > 0) {
					accountModel.gender = Integer.valueOf(temp);
				}
				// This and the user type, membership level and expend amount columns are read with
				// getInt directly instead of the parse-if-present pattern used for the other
				// numbers.
				accountModel.dou_amount = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_DOU_AMOUNT));
				
				temp = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_AGE));
				if (temp != null && temp.length() > 0) {
					accountModel.age = Integer.valueOf(temp);
				}
				temp = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_HEIGHT));
				if (temp != null && temp.length() > 0) {
					accountModel.height = Integer.valueOf(temp);
				}
				temp = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_WEIGHT));
				if (temp != null && temp.length() > 0) {
					accountModel.weight = Integer.valueOf(temp);
				}
				temp = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_IMEI));
				if (temp != null && temp.length() > 0) {
					accountModel.setImei(temp);
				}
				temp = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_BIRTH));
				if (temp != null && temp.length() > 0) {
					accountModel.birthday = temp;
					Log.d("temp", "temp=" + temp);
				}
				temp = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_REGION));
				if (temp != null && temp.length() > 0) {
					accountModel.region = temp;
				}
				temp = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_ADDRESS));
				if (temp != null && temp.length() > 0) {
					accountModel.address = temp;
				}
				temp = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_SIGNATURE));
				if (temp != null && temp.length() > 0) {
					accountModel.signature = temp;
				}
				// idcard, mobile and email are copied as-is, null included, unlike the string
				// fields above that are only set when non-empty.
				accountModel.idcard = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_IDCARD));
				accountModel.mobile = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_MOBILE));
				accountModel.email = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_EMAIL));
				temp = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_CREATED));
				if (temp != null && temp.length() > 0) {
					accountModel.created = Integer.valueOf(temp);
				}
				temp = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_UPDATE));
				if (temp != null && temp.length() > 0) {
					accountModel.updated = Integer.valueOf(temp);
				}
				accountModel.password = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_PWD));
				accountModel.user_type = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_USER_TYPE));
				accountModel.third_id = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_THIRD_ID));
				accountModel.third_key = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_THIRD_KEY));
				accountModel.sessionId = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_SESSIONID));
				accountModel.memberShipLev = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_MEMBERSHIPLEV));
				accountModel.expendamount = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_EXPENDAMOUNT));
				return accountModel;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the cursor on every path, including the early return of the
			// filled model.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 *# 更新字符串型*列的值为value
	 */
	public synchronized static int updateDataByC(Context context, String value, String columName) {
		// Writes one string column on every row of the account table, since the selection is null.
		// It returns the resolver's updated-row count, or -1 when no provider is installed;
		// nothing goes to the preference fallback, so on that path the value is not stored.
		ContentValues cValue = new ContentValues();
		cValue.put(columName, value);
		Uri accountUri = getAccountUri(context);
		if (accountUri != null) {
			return context.getContentResolver().update(accountUri, cValue, null, null);
		} else {
			Log.e(TAG, "not uri. db not supported");
		}
		return -1;
	}

	/**
	 *# 更新整型*列的值为value
	 */
	public synchronized static void updateDataByC(Context context, int value, String columName) {
		// Same as the String overload but returns nothing, so callers cannot tell whether any row
		// changed or whether the provider was missing.
		ContentValues cValue = new ContentValues();
		cValue.put(columName, value);
		Uri accountUri = getAccountUri(context);
		if (accountUri != null) {
			context.getContentResolver().update(accountUri, cValue, null, null);
		} else {
			Log.e(TAG, "not uri. db not supported");
		}
	}
	
	/*********************** 绑定关系BindshipModel操作 *******************************/

	/**
	 *        判断绑定表中是否存在。
	 *@param otherSelection 其它查询条件，格式是xx=xx，如 COLUMN_STATUS=ACTIVE
	 */
	public static boolean checkUserExistInBindship(Context context, String userJid,
			String otherSelection) {
		// otherSelection is appended verbatim: userJid u1 with status=1 produces the jid condition
		// followed by " and status=1", with u1 as the only bound argument. The extra clause
		// therefore cannot use its own ? placeholders, because only userJid is bound.
		String arg = AccountColumnDef.C_FAMILY_USERJID + "=? ";
		if (otherSelection != null) {
			arg = arg + " and " + otherSelection;
		}
		String[] args = new String[] { userJid };
		boolean result = false;
		Cursor cursor = null;
		Uri accountUri = getAccountFamilyUri(context);
		// False when there is no family provider, when the cursor is null or empty, or when the
		// query throws.
		if (accountUri != null) {
			try {
				cursor = context.getContentResolver().query(accountUri, null, arg, args, null);
				if (cursor != null && cursor.moveToFirst()) {
					result = true;
				} else {
					result = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return result;
	}
	
	/**
	 *  跟新备注信息字段
	 */
	public synchronized static void updataBindFamilyRamark(Context context, String userJid, String remark) {
		// Sets only the remark column on rows matching the jid; when no row matches, nothing is
		// inserted and no failure is reported.
		Uri uri = getAccountFamilyUri(context);
		if (uri == null) {
			Log.d(TAG, "updataBindFamilyRamark uri not exist 22.");
		} else {
			String arg = AccountColumnDef.C_FAMILY_USERJID + "=?";
			String[] args = new String[] { userJid };

			ContentValues values = new ContentValues();
			values.put(AccountColumnDef.C_FAMILY_REMARK_NAME, remark);

			ContentResolver cr = context.getContentResolver();
			cr.update(uri, values, arg, args);
		}
	}

	/**
	 * 更新绑定关系的【星友组，关系组】的位置
	 */
	public static void updateBindshipOfStar(Context context, String userJid, int tag,int relation) {
		Uri uri = getAccountFamilyUri(context);
		if (uri == null) {
			Log.d(TAG, "updateBindshipOfStar uri not exist 22.");
		} else {
			String arg = AccountColumnDef.C_FAMILY_USERJID + "=?";
			String[] args = new String[] { userJid };

			ContentValues values = new ContentValues();
			// Only one column is written per call, and tag takes precedence. tag=2, relation=5
			// writes only the star group; tag=-1, relation=5 writes only the relationship. A
			// negative value for both leaves the ContentValues empty, and the update is still
			// sent.
			if( tag >= 0){
				values.put(AccountColumnDef.C_FAMILY_STARGROUP, tag);
			}else if( relation >= 0 ){
				values.put(AccountColumnDef.C_FAMILY_RELATIONSHIP, relation);
			}
			
			ContentResolver cr = context.getContentResolver();
			cr.update(uri, values, arg, args);
		}
	}
	
	/**
	 * Deletes every family row with this jid. A zero count is only logged, so the caller cannot
	 * tell a missing peer from a removed one.
	 */
	public synchronized static void remoteBindship(Context context, int _id, String userJid) {
		Uri uri = getAccountFamilyUri(context);
		if (uri == null) {
			Log.d(TAG, "remoteBindship uri not exist 22.");
		} else {
			ContentResolver cr = context.getContentResolver();
			int dr = cr.delete(uri, AccountColumnDef.C_FAMILY_USERJID + "=?",
					new String[] { userJid });
			if (dr <= 0) {
				Log.e(TAG, "remoteBindship failed");
			}
		}
	}

	public synchronized static void updateOneBindShipToDB(Context context,
			BindshipModel oneBindShip) {
		Uri uri = getAccountFamilyUri(context);
		if (uri == null) {
			Log.d(TAG, "FAMILY uri not exist");
		} else {
			String nickName = oneBindShip.peer_nickname;
			String mobile = oneBindShip.mobile;
			String remark = oneBindShip.remark;
			ContentResolver cr = context.getContentResolver();
			ContentValues value = new ContentValues();
			value.put(AccountColumnDef.C_FAMILY_PEER_ICON, oneBindShip.iconResLocal);
			// Nickname, mobile and remark are written only when non-null, non-empty and not the
			// literal text null, so such values leave the stored column untouched. Icon and gender
			// are always written.
			if (nickName != null && nickName.length() > 0 && !nickName.equals("null")) {
				value.put(AccountColumnDef.C_FAMILY_PEER_NAME, nickName);
			}
			if (mobile != null && mobile.length() > 0 && !mobile.equals("null")) {
				value.put(AccountColumnDef.C_FAMILY_MOBILE, mobile);
			}
			if (remark != null && remark.length() > 0 && !remark.equals("null")) {
				value.put(AccountColumnDef.C_FAMILY_REMARK_NAME, remark);
			}

			value.put(AccountColumnDef.C_FAMILY_GENDER, oneBindShip.gender);

			String arg = AccountColumnDef.C_FAMILY_USERJID + "=?";
			String[] args = new String[] { oneBindShip.userJid };

			// Update only: a peer with no existing row is not inserted, and the zero count is just
			// logged.
			int insertNum = cr.update(uri, value, arg, args);
			if (insertNum <= 0) {
				Log.d(TAG, "bindship update=" + insertNum);
			}
		}
	}

	public static void deleteAllBindShip(Context context) {
		Uri uri = getAccountFamilyUri(context);
		if (uri == null) {
			Log.d(TAG, "FAMILY uri not exist");
		} else {
			ContentResolver cr = context.getContentResolver();
			// A null selection clears the whole family table; a result of 0 is only logged.
			int del = cr.delete(uri, null, null);
			if (del <= 0) {
				Log.d(TAG, "deleteAllBindShip result=" + del);
			}
		}
	}

	/**
	 * Returns -1 when no family provider exists and 1 when a row for sender already exists, which
	 * is left unchanged. Otherwise it returns 0 after the insert attempt, even if the insert
	 * returned null or threw, since those outcomes are only logged.
	 */
	public static int insertTempFriendship(Context context, String sender,
			String sender_nickname, String sender_icon, int bindStatus,
			String bindType, String positive, int isFriend) {
		Uri uri = getAccountFamilyUri(context);
		if (uri == null) {
			Log.d(TAG, "FAMILY uri not exist");
			return -1;
		} else {
			if (checkExist(context, sender)) {
				Log.w(TAG, "insert, but user exist..");
				return 1;
			} else {
				ContentResolver cr = context.getContentResolver();
				ContentValues value = new ContentValues();
				// The bind date here is the current epoch milliseconds, whereas
				// insertManyBindShipToDB writes whatever the model's binddate field holds.
				value.put(AccountColumnDef.C_FAMILY_BIND_DATE,
						System.currentTimeMillis());
				value.put(AccountColumnDef.C_FAMILY_BIND_STATUS, bindStatus);

				value.put(AccountColumnDef.C_FAMILY_PEER_ICON, sender_icon);
				value.put(AccountColumnDef.C_FAMILY_PEER_NAME, sender_nickname);

				value.put(AccountColumnDef.C_FAMILY_POSITIVE_TYPE, positive);
				value.put(AccountColumnDef.C_FAMILY_BIND_TYPE, bindType);
				value.put(AccountColumnDef.C_FAMILY_USERJID, sender);
				value.put(AccountColumnDef.C_FAMILY_IS_FRIEND, isFriend);
				try {
					Uri insertUri = cr.insert(uri, value);
					if (insertUri == null) {
						Log.e(TAG, "insert fail.");
					}
				} catch (Exception e) {
					Log.e(TAG, "insert error e=" + e.toString());
				}
				Log.d(TAG, "do bindship insert/update");
			}
		}
		return 0;
	}

	/**
	 *@Description 批量加入绑定关系
	 */
	public synchronized static void insertManyBindShipToDB(Context context,
			List<BindshipModel> items) {
		// A null list returns at once. An empty list is also a no-op, because the prune and write
		// steps run only when items is non-empty, so an empty list never clears the table.
		if (items == null) {
			return;
		}
		Uri uri = getAccountFamilyUri(context);
		if (uri == null) {
			Log.d(TAG, "FAMILY uri not exist");
		} else {
			ContentResolver cr = context.getContentResolver();
			if (items.size() > 0) {
				{
					// Builds one ? per item, so three items give "not in (?,?,?)" with their jids
					// as arguments. Every stored peer absent from the new list is deleted before
					// the rows are written.
					StringBuffer sb = new StringBuffer();
					String[] jidArgs = new String[items.size()];
					for (int i = 0; i < items.size(); i++) {
						if (i > 0) {
							sb.append(",");
						}
						sb.append("?");
						jidArgs[i] = String.valueOf(items.get(i).userJid);
					}
					// delete action
					cr.delete(uri, AccountColumnDef.C_FAMILY_USERJID
							+ " not in (" + sb.toString() + ")", jidArgs);
				}

				ContentValues[] values = new ContentValues[items.size()];

				for (int i = 0; i < items.size(); i++) {
					BindshipModel oneBindShip = items.get(i);
					// Every column is written from the model, nulls included, so a full sync
					// overwrites fields that updateOneBindShipToDB would skip.
					ContentValues value = new ContentValues();

					value.put(AccountColumnDef.C_FAMILY_BIND_DATE,
							oneBindShip.binddate);
					value.put(AccountColumnDef.C_FAMILY_BIND_STATUS,
							oneBindShip.bindStatus);

					value.put(AccountColumnDef.C_FAMILY_BIND_TYPE,
							oneBindShip.bindType);

					value.put(AccountColumnDef.C_FAMILY_ID, oneBindShip.serverId);

					// 本地的默认自编写，大头贴的位置
					value.put(AccountColumnDef.C_FAMILY_PEER_ICON, oneBindShip.iconResLocal);

					value.put(AccountColumnDef.C_FAMILY_PEER_NAME, oneBindShip.peer_nickname);

					value.put(AccountColumnDef.C_FAMILY_POSITIVE_TYPE, oneBindShip.positive);
					value.put(AccountColumnDef.C_FAMILY_USERJID, String.valueOf(oneBindShip.userJid));
					value.put(AccountColumnDef.C_FAMILY_WEIXINID, oneBindShip.bindUserJidOrWexinId);
					value.put(AccountColumnDef.C_FAMILY_MOBILE, oneBindShip.mobile);
					value.put(AccountColumnDef.C_FAMILY_REMARK_NAME, oneBindShip.remark);
					value.put(AccountColumnDef.C_FAMILY_PEER_IMEI, oneBindShip.getImei());
					value.put(AccountColumnDef.C_FAMILY_STARGROUP, oneBindShip.getStarTag());
					value.put(AccountColumnDef.C_FAMILY_RELATIONSHIP, oneBindShip.getRelationShip());

					value.put(AccountColumnDef.C_FAMILY_IS_FRIEND, oneBindShip.isFriend);
					value.put(AccountColumnDef.C_FAMILY_BIRTHDAY, oneBindShip.birthday);

					value.put(AccountColumnDef.C_FAMILY_GENDER, oneBindShip.gender);
					value.put(AccountColumnDef.C_FAMILY_REMARK_BIRTHDAY, oneBindShip.mark_birthday);

					value.put(AccountColumnDef.C_FAMILY_EXTENSION_2,
							oneBindShip.isNotFootprintPermission);
					try {
						// Update first and insert only when the update matched no row, so existing
						// rows keep their _id and new peers are added.
						int result = cr.update(uri,
								value,
								AccountColumnDef.C_FAMILY_USERJID + " = ?",
								new String[] { String.valueOf(oneBindShip.userJid) });
						if (result <= 0) {
							Log.w(TAG, "update failed("
									+ oneBindShip.userJid + ")");
							values[i] = value;

							Uri insertUri = cr.insert(uri, value);
							if (insertUri == null) {
								Log.e(TAG, "insert fail.");
							}
						}
					} catch (Exception e) {
						// An exception on one item is logged and the loop moves on, so one bad row
						// does not stop the sync. If the update itself threw, that item is neither
						// updated nor inserted.
						Log.e(TAG, "update error(" + i + ") of e="
								+ e.toString());
						values[i] = value;
					}
				}
				Log.d(TAG, "do bindship insert/update");
			}
		}
	}

	public synchronized static BindshipModel getOneBindship(Context context,
			String userJid) {
		Uri uri = getAccountFamilyUri(context);
		BindshipModel model = null;
		if (uri == null) {
			Log.d(TAG, "FAMILY uri not exist 22.");
		} else {
			ContentResolver cr = context.getContentResolver();
			String arg = AccountColumnDef.C_FAMILY_USERJID + "=?";
			String[] args = new String[] { userJid };
			// The sort-order string carries "limit 1", so at most the matching row with the lowest
			// _id comes back. The three ints are read here and passed to fillBindshipModel, which
			// reads the remaining columns.
			Cursor cursor = cr.query(uri, null, arg, args, "_id asc limit 1");
			if (cursor != null) {
				if (cursor.moveToNext()) {
					int bindStatus = cursor.getInt(//
							cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_STATUS));
					int bindType = cursor.getInt(//
							cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_TYPE));
					int relationship = cursor.getInt(//
							cursor.getColumnIndex(AccountColumnDef.C_FAMILY_RELATIONSHIP));
					model = fillBindshipModel(cursor, bindStatus, bindType, relationship);
				}
				cursor.close();
			}
		}
		return model;
	}

	public static boolean checkExist(Context context, String userJid) {
		Uri uri = getAccountFamilyUri(context);
		if (uri == null) {
			Log.d(TAG, "FAMILY uri not exist 22.");
			return false;
		} else {
			boolean result = false;
			ContentResolver cr = context.getContentResolver();
			// Projects only _id and tests getCount, so the cursor is never moved. False covers a
			// missing provider, a null cursor and no match.
			String[] projection = { "_id" };
			String arg = AccountColumnDef.C_FAMILY_USERJID + "=?";
			String[] args = new String[] { userJid };
			Cursor cursor = cr.query(uri, projection, arg, args, "_id asc limit 1");
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					result = true;
				} else {
					result = false;
				}
				cursor.close();
			}
			return result;
		}
	}

	public static synchronized String getDisplayName(Context context,
			String userNickName, String userImei) {
		// Returns null without a provider. Otherwise it picks a display name by fallback, matching
		// the jid column against userImei.
		Uri uri = getAccountFamilyUri(context);
		if (uri == null) {
			Log.d(TAG, "FAMILY uri not exist 22.");
			return null;
		} else {
			String dispalyName = "";
			ContentResolver cr = context.getContentResolver();
			String selection = AccountColumnDef.C_FAMILY_USERJID + "=?";
			String[] where = new String[] { userImei };
			Cursor cursor = cr.query(uri, null, selection, where, null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					dispalyName = cursor.getString(cursor
							.getColumnIndex(AccountColumnDef.C_FAMILY_REMARK_NAME));
					// When a row exists, the order is remark, then peer name, then the stored jid,
					// then userNickName. A row with an empty remark and peer name Bo gives Bo.
					if (dispalyName == null || dispalyName.length() <= 0) {
						dispalyName = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_PEER_NAME));
						if (dispalyName == null || dispalyName.length() == 0) {
							dispalyName = cursor.getString(cursor
									.getColumnIndex(AccountColumnDef.C_FAMILY_USERJID));
							if(dispalyName == null || dispalyName.length()== 0){
								dispalyName = userNickName;
							}
						}
					}
				}
			} else if (userNickName != null && userNickName.length() != 0) {
				// No row: prefer a non-empty userNickName, else fall back to userImei itself, so
				// an unknown peer u7 with no nickname shows as u7.
				dispalyName = userNickName;
			} else {
				dispalyName = userImei;
			}
			if (cursor != null) {
				cursor.close();
			}
			return dispalyName;
		}
	}

	public synchronized static List<BindshipModel> getBindshipListOfStarred(
			Context context, int starType) {
		Uri uri = getAccountFamilyUri(context);
		List<BindshipModel> list = null;
		if (uri == null) {
			Log.d(TAG, "FAMILY uri not exist 22.");
		} else {
			// The same localized star label is set as name_srtLetters on every returned model.
			final String name_letter = context.getString(R.string.star_friend);
			list = new ArrayList<BindshipModel>();
			ContentResolver cr = context.getContentResolver();
			String arg = AccountColumnDef.C_FAMILY_STARGROUP + "=?";
			String[] args = new String[] { String.valueOf(starType)};
			Cursor cursor = cr.query(uri, null, arg, args, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int bindStatus = cursor.getInt(//
							cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_STATUS));

					int bindType = cursor.getInt(//
							cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_TYPE));
					int relationship = cursor.getInt(//
							cursor.getColumnIndex(AccountColumnDef.C_FAMILY_RELATIONSHIP));
					// Rows in the star group are kept only when bindType is 2, so the list can be
					// shorter than the query result. Returns null without a provider and an empty
					// list when nothing matches.
					if (bindType == 2) {
						BindshipModel model = fillBindshipModel(cursor, bindStatus, bindType, relationship);
						// star angle name display
						model.name_srtLetters = name_letter;
						list.add(model);
					}
				}
				cursor.close();
			}
		}
		return list;
	}

	/**
	 *@param isExcludeStar 是否排除星友
	 */
	public synchronized static List<BindshipModel> getAllshipList(Context context, String key, boolean isExcludeStar) {
		Uri uri = getAccountFamilyUri(context);
		List<BindshipModel> list = null;
		if (uri == null) {
			Log.d(TAG, "FAMILY uri not exist 22.");
		} else {
			list = new ArrayList<BindshipModel>();
			ContentResolver cr = context.getContentResolver();
			String selection = null;
			String[] where = null;
			// A non-empty key becomes one %key% pattern bound three times, so key an matches Dan
			// in the jid, peer name or remark. A null or empty key applies no text filter.
			if (key != null && key.length() > 0) {
				selection = "(" + AccountColumnDef.C_FAMILY_USERJID + " like ?) or ("
							+ AccountColumnDef.C_FAMILY_PEER_NAME + " like ?) or ("
							+ AccountColumnDef.C_FAMILY_REMARK_NAME + " like ?)";
				String likeKey = "%" + key + "%";
				where = new String[] { likeKey, likeKey, likeKey };
			}
			// isExcludeStar adds "star group != 1", ANDed with the text filter when present.
			// Unlike the starred list, no bindType or bindStatus filter applies here.
			if( isExcludeStar ){
				if( selection != null ){
					selection = "(" + selection + ") and ("+ AccountColumnDef.C_FAMILY_STARGROUP + "!=1)";
				}else{
					selection = "(" + AccountColumnDef.C_FAMILY_STARGROUP + "!=1)";
				}
			}
			Cursor cursor = cr.query(uri, null, selection, where, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int bindStatus = cursor.getInt(cursor
							.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_STATUS));
					int bindType = cursor.getInt(cursor
							.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_TYPE));
					int relationship = cursor.getInt(cursor
							.getColumnIndex(AccountColumnDef.C_FAMILY_RELATIONSHIP));
					BindshipModel model = fillBindshipModel(cursor, bindStatus, bindType, relationship);
					list.add(model);
				}
				cursor.close();
			}
		}
		return list;
	}
	
	public synchronized static List<BindshipModel> getHasBirthdayShip(Context context) {
		Uri uri = getAccountFamilyUri(context);
		List<BindshipModel> list = null;
		if( uri != null ){
			list = new ArrayList<BindshipModel>();
			ContentResolver cr = context.getContentResolver();
			String selection = null;
			String[] where = null;
			// Queries every family row and filters in Java, keeping models whose birthday string
			// is non-empty. Returns null without a provider.
			Cursor cursor = cr.query(uri, null, selection, where, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int bindStatus = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_STATUS));
					int bindType = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_TYPE));
					int relationship = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_RELATIONSHIP));
					BindshipModel model = fillBindshipModel(cursor, bindStatus, bindType, relationship);
					if( model.birthday!=null && model.birthday.length() != 0){
						list.add(model);
					}
				}
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Builds a model from the cursor's current row, so callers must already have moved onto a row
	 * and pass the three ints they read. Every caller queries with a null projection, so all the
	 * columns read here are present.
	 */
	private static BindshipModel fillBindshipModel(Cursor cursor, int bindStatus, int bindType, int relationship){
		
		BindshipModel model = new BindshipModel();
		model.bindStatus = bindStatus;
		model.binddate = cursor.getString(//
				cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_DATE));
		model.bindType = bindType;
		model.setRelationShip(relationship);
		// serverId is read as an int and then widened to long.
		model.serverId = (long) cursor.getInt(//
				cursor.getColumnIndex(AccountColumnDef.C_FAMILY_ID));

		String icon= cursor.getString(//
				cursor.getColumnIndex(AccountColumnDef.C_FAMILY_PEER_ICON));
		try{
			
			// Icon text that is null or not a number makes Integer.valueOf throw, and the icon
			// becomes -1.
			model.iconResLocal = Integer.valueOf(icon);
		}catch(Exception e){
			model.iconResLocal = -1;
		}
		
		/**# 这里确定是不是对方不能看自己的足迹的信息**/
		String seeMyFootprints= cursor.getString(//
				cursor.getColumnIndex(AccountColumnDef.C_FAMILY_EXTENSION_2));
		// Extension column 2 holds the footprint flag. It defaults to 0 when absent or unparsable,
		// and getIsNotFootprintPermission treats 1 as "may not see my footprints".
		try{
			
			model.isNotFootprintPermission = Integer.valueOf(seeMyFootprints);
		}catch(Exception e){
			model.isNotFootprintPermission = 0;
		}

		model.peer_nickname = cursor.getString(//
				cursor.getColumnIndex(AccountColumnDef.C_FAMILY_PEER_NAME));

		model.positive = cursor.getInt(//
				cursor.getColumnIndex(AccountColumnDef.C_FAMILY_POSITIVE_TYPE));

		model.userJid = cursor.getString(//
				cursor.getColumnIndex(AccountColumnDef.C_FAMILY_USERJID));

		model.bindUserJidOrWexinId = cursor.getInt(//
				cursor.getColumnIndex(AccountColumnDef.C_FAMILY_WEIXINID));

		model.mobile = cursor.getString(//
				cursor.getColumnIndex(AccountColumnDef.C_FAMILY_MOBILE));
		model.remark = cursor.getString(//
				cursor.getColumnIndex(AccountColumnDef.C_FAMILY_REMARK_NAME));

		model.setImei(cursor.getString(//
				cursor.getColumnIndex(AccountColumnDef.C_FAMILY_PEER_IMEI)));

		model.setStarTag(cursor.getInt(//
				cursor.getColumnIndex(AccountColumnDef.C_FAMILY_STARGROUP)));

		model.isRecentNewFriend =  cursor.getInt(//
				cursor.getColumnIndex(AccountColumnDef.C_FAMILY_IS_NEW));
		model.latestMsgDate = cursor.getString(//
				cursor.getColumnIndex(AccountColumnDef.C_FAMILY_LAST_MSG_TIME));

		model.isFriend = cursor.getInt(//
				cursor.getColumnIndex(AccountColumnDef.C_FAMILY_IS_FRIEND));

		model.birthday = cursor.getString(//
				cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIRTHDAY));
		
		model.gender = cursor.getInt(//
				cursor.getColumnIndex(AccountColumnDef.C_FAMILY_GENDER));
		
		// Every model built here gets this same fixed action value.
		model.action = 6000;
		
		model.mark_birthday = cursor.getString(//
				cursor.getColumnIndex(AccountColumnDef.C_FAMILY_REMARK_BIRTHDAY));
		
		return model;
	}

	public synchronized static List<BindshipModel> getUnbindshipList(Context context) {
		Uri uri = getAccountFamilyUri(context);
		List<BindshipModel> list = null;
		if (uri == null) {
			Log.d(TAG, "FAMILY uri not exist 22.");
		} else {
			list = new ArrayList<BindshipModel>();
			// Orders newest rows first with "_id desc" and keeps only those with bindStatus 0.
			Cursor cursor = context.getContentResolver().query(uri, null, null,
					null, "_id desc");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int bindStatus = cursor.getInt(cursor
							.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_STATUS));
					int bindType = cursor.getInt(cursor
							.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_TYPE));
					int relationship = cursor.getInt(cursor
							.getColumnIndex(AccountColumnDef.C_FAMILY_RELATIONSHIP));
					if (bindStatus == 0) {
						BindshipModel model = fillBindshipModel(cursor, bindStatus, bindType, relationship);
						list.add(model);
					}
				}
				cursor.close();
			}
		}
		return list;
	}
	
	public synchronized static BindshipModel getBindshipModelByUserJid(
			Context context, String userJid) {
		Uri uri = getAccountFamilyUri(context);
		BindshipModel model = null;
		if (uri == null) {
			Log.d(TAG, "FAMILY uri not exist 22.");
		} else {
			ContentResolver cr = context.getContentResolver();
			String arg = AccountColumnDef.C_FAMILY_USERJID + "=?";
			String[] args = new String[] { userJid };
			Cursor cursor = cr.query(uri, null, arg, args, null);
			if (cursor != null) {
				// Walks every matching row and overwrites model each time bindType is 2, so with
				// duplicates the last such row in cursor order wins. It returns null if no row has
				// bindType 2, unlike getOneBindship, which takes the first row of any type.
				while (cursor.moveToNext()) {
					int bindStatus = cursor.getInt(//
							cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_STATUS));

					int bindType = cursor.getInt(//
							cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_TYPE));
					int relationship = cursor.getInt(//
							cursor.getColumnIndex(AccountColumnDef.C_FAMILY_RELATIONSHIP));
					if (bindType == 2) {
						model = fillBindshipModel(cursor, bindStatus, bindType, relationship);
					}
				}
				cursor.close();
			}
		}
		return model;
	}

	public synchronized static List<BindshipModel> getBindshipListByGroup(
			Context context, int relation) {
		Uri uri = getAccountFamilyUri(context);
		List<BindshipModel> list = null;
		if (uri == null) {
			Log.d(TAG, "FAMILY uri not exist 22.");
		} else {
			list = new ArrayList<BindshipModel>();
			ContentResolver cr = context.getContentResolver();
			String arg = AccountColumnDef.C_FAMILY_RELATIONSHIP + "=?";
			String[] args = new String[] { String.valueOf(relation)};
			Cursor cursor = cr.query(uri, null, arg, args, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int bindStatus = cursor.getInt(//
							cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_STATUS));

					int bindType = cursor.getInt(//
							cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_TYPE));
					int relationship = cursor.getInt(//
							cursor.getColumnIndex(AccountColumnDef.C_FAMILY_RELATIONSHIP));//分组
					// Keeps rows in the relationship group only when bindStatus is 1 and bindType
					// is 2.
					if (bindStatus == 1 && bindType == 2) {
						BindshipModel model = fillBindshipModel(cursor, bindStatus, bindType, relationship);
						list.add(model);
					}
				}
				cursor.close();
			}
		}
		return list;
	}

	public synchronized static int getIconIdByUserId(Context context, String userId) {
		Uri uri = getAccountFamilyUri(context);
		int iconId = -1;
		if (uri == null) {
			Log.d(TAG, "FAMILY uri not exist 22.");
		} else {
			//主账号的icon
			AccountModel accountModel = AccountController.getInstance(context).getAccountInfo(context, false);
			if(userId.equals(accountModel.user_jid)){
				iconId = accountModel.icon;
			}else{
				// Any failure in the peer lookup is swallowed and leaves -1; a peer with no row
				// also gives -1.
				try{
					String[] projection = new String[]{AccountColumnDef.C_FAMILY_PEER_ICON};
					String arg = AccountColumnDef.C_FAMILY_USERJID + "=?";
					String[] args = new String[] { userId };
					Cursor cursor = context.getContentResolver().query(uri, projection, arg, args, null);
					if (cursor != null) {
						if(cursor.moveToNext()) {
							iconId = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_PEER_ICON));
						}
						cursor.close();
					}
				}catch(Exception e){}
			}
		}
		return iconId;
	}
	
	public synchronized static String getIconUrlByUserId(Context context, String userId) {
		String iconUrl = null;
		Uri uri = getAccountFamilyUri(context);
		if (uri == null) {
			Log.d(TAG, "FAMILY uri not exist 22.");
			return iconUrl;
		} else {
			try{
				// Reads extension column 1 of the first matching row. The result is null when the
				// provider, the row or the value is missing, or when the query throws.
				String[] projection = new String[]{AccountColumnDef.C_FAMILY_EXTENSION_1};
				String arg = AccountColumnDef.C_FAMILY_USERJID + "=?";
				String[] args = new String[] { userId };
				Cursor cursor = context.getContentResolver().query(uri, projection, arg, args, null);
				if (cursor != null) {
					if(cursor.moveToNext()) {
						iconUrl = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_EXTENSION_1));
					}
					cursor.close();
				}
			}catch(Exception e){
				iconUrl = null;
			}
		}
		return iconUrl;
	}
	/**
	 * @Description 更新绑定关系- IntColumn
	 */
	public static void updataBindshipColumn(Context context, String userJid,
			String columnName, int new_or_old_value) {
		Uri uri = getAccountFamilyUri(context);
		if (uri == null) {
			Log.d(TAG, "remoteBindship uri not exist 22.");
		} else {
			String arg = AccountColumnDef.C_FAMILY_USERJID + "=?";
			String[] args = new String[] { userJid };

			ContentValues values = new ContentValues();
			// Writes a caller-named column on rows matching the jid. No row is inserted when none
			// matches, and the zero count is only logged; the String overload below does the same
			// with a text value.
			values.put(columnName, new_or_old_value);

			ContentResolver cr = context.getContentResolver();
			int r = cr.update(uri, values, arg, args);
			if (r <= 0) {
				Log.e(TAG, "updateBindshipColumn-" + userJid
						+ " with column:" + columnName);
			}
		}
	}

	/**
	 * @Description 更新绑定关系- StringColumn
	 */
	public static void updataBindshipColumn(Context context, String userJid,
			String columnName, String new_or_old_value) {
		Uri uri = getAccountFamilyUri(context);
		if (uri == null) {
			Log.d(TAG, "remoteBindship uri not exist 22.");
		} else {
			String arg = AccountColumnDef.C_FAMILY_USERJID + "=?";
			String[] args = new String[] { userJid };

			ContentValues values = new ContentValues();
			values.put(columnName, new_or_old_value);

			ContentResolver cr = context.getContentResolver();
			int r = cr.update(uri, values, arg, args);
			if (r <= 0) {
				Log.e(TAG, "updateBindshipColumn-" + userJid
						+ " with column:" + columnName);
			}
		}
	}

	/**
	 *@Description 绑定有效时取消好友标记，否则删除该关系
	 */
	@Deprecated
	public static void updataFriendShip2Unbind(Context context, String userJid) {
		Uri uri = getAccountFamilyUri(context);
		if (uri == null) {
			Log.d(TAG, "remoteBindship uri not exist 22.");
		} else {
			String arg = AccountColumnDef.C_FAMILY_USERJID + "=?";
			String[] args = new String[] { userJid };

			ContentValues values = new ContentValues();
			values.put(AccountColumnDef.C_FAMILY_IS_FRIEND, 0);
			ContentResolver cr = context.getContentResolver();
			Cursor cursor = cr.query(uri, null, arg, args, null);
			if (cursor == null) {
				Log.e(TAG, "updataFriendShip2Unbind-" + userJid + " not exist");
			} else if (cursor.moveToNext()) {
				// Uses the bind status of the first matching row. Status 1 keeps the row and only
				// clears the friend flag; any other status deletes every row with this jid. With
				// no matching row, the cursor is just closed.
				int bind_status = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_STATUS));
				cursor.close();
				if (bind_status == 1) {
					int r = cr.update(uri, values, arg, args);
					if (r <= 0) {
						Log.e(TAG, "updataFriendShip2Unbind-" + userJid
								+ " with column:"
								+ AccountColumnDef.C_FAMILY_IS_FRIEND);
					}
				} else {
					int r = cr.delete(uri, arg, args);
					if (r <= 0) {
						Log.e(TAG, "updataFriendShip2Unbind-" + userJid
								+ " with delete failed");
					}
				}
			} else {
				cursor.close();
			}
		}
	}

	/**
	 *@Description 获取对方是不是允许看自己的足迹
	 *@param userJid    对方要看的root
	 *@return true        表示不允许看
	 */
	public static boolean getIsNotFootprintPermission(Context context, String userJid) {
		Uri uri = getAccountFamilyUri(context);
		if (uri == null) {
			Log.d(TAG, "getIsNotFootprintPermission uri not exist 22.");
			return false;
		} else {
			String footPermission = null;
			String[] projection = new String[] { AccountColumnDef.C_FAMILY_EXTENSION_2 };
			String arg = AccountColumnDef.C_FAMILY_USERJID + "=?";
			String[] args = new String[] { userJid };
			Cursor cursor = context.getContentResolver().query(uri, projection, arg, args, null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					footPermission = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_EXTENSION_2));
				}
				cursor.close();
			} else {
				Log.e(TAG, "getFriendShip-" + userJid + " fail");
			}
			
			// A missing row leaves footPermission null, and Integer.valueOf(null) throws, so the
			// flag stays 0. Only a stored 1 returns true; 0, 2 or any other value returns false.
			int IsNotFootprintPermission = 0;
			try{
				IsNotFootprintPermission = Integer.valueOf(footPermission);
			}catch(Exception e){				
			}
			
			return IsNotFootprintPermission == 1 ? true : false;
		}
	}
	
	/**
	 *@Description 更新关系表中的单个人的不让看足迹的状态
	 */
	public static boolean updateOneIsNotFootprintPermission(Context context, String userJid, int notFootprintStatu){
		boolean result = false;
		Uri uri = getAccountFamilyUri(context);
		if (uri == null) {
			Log.d(TAG, "updateIsNotFootprintPermission uri not exist 22.");
		} else {
			String arg = AccountColumnDef.C_FAMILY_USERJID + "=?";
			String[] args = new String[] { userJid };
			
			ContentValues values = new ContentValues();
			// Stores the flag in extension column 2, the column that getIsNotFootprintPermission
			// and fillBindshipModel read. Returns true only when at least one row changed.
			values.put(AccountColumnDef.C_FAMILY_EXTENSION_2, notFootprintStatu);
			
			ContentResolver cr = context.getContentResolver();
			int r = cr.update(uri, values, arg, args);
			if (r <= 0) {
				Log.e(TAG, "updataLastMsgTime fail");
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 *@Description 获取对方是否添加自己为好友
	 */
	public static boolean getIsFriendShip(Context context, String userJid) {
		Uri uri = getAccountFamilyUri(context);
		if (uri == null) {
			Log.d(TAG, "getFriendShip uri not exist 22.");
			return false;
		} else {
			int isFriend = 0;
			int bindStatus = 0;
			String[] projection = new String[] {
					AccountColumnDef.C_FAMILY_IS_FRIEND,
					AccountColumnDef.C_FAMILY_BIND_STATUS };
			String arg = AccountColumnDef.C_FAMILY_USERJID + "=?";
			String[] args = new String[] { userJid };
			Cursor cursor = context.getContentResolver().query(uri, projection, arg, args, null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					bindStatus = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_STATUS));
					isFriend = cursor.getInt(cursor
							.getColumnIndex(AccountColumnDef.C_FAMILY_IS_FRIEND));
				}
				cursor.close();
			} else {
				Log.e(TAG, "getFriendShip-" + userJid + " fail");
			}
			// True only when the first matching row has both the friend flag and the bind status
			// equal to 1. A missing row keeps both at 0 and gives false.
			return (isFriend == 1 && bindStatus == 1) ? true : false;
		}
	}

	/**
	 *@Description 更新最新的时间列，false是更新全体，真是用户的Jid更新单个
	 */
	public static void updataLastMsgTime(Context context, String userJid, String msgTime, boolean isUpdataOne) {
		Uri uri = getAccountFamilyUri(context);
		if (uri == null) {
			Log.d(TAG, "remoteBindship uri not exist 22.");
		} else {
			String arg = null;
			String[] args = null;
			// With isUpdataOne false, the selection stays null and msgTime is written to every
			// family row, ignoring userJid. With true, only rows for userJid change.
			if (isUpdataOne) {
				arg = AccountColumnDef.C_FAMILY_USERJID + "=?";
				args = new String[] { userJid };
			}

			ContentValues values = new ContentValues();
			values.put(AccountColumnDef.C_FAMILY_LAST_MSG_TIME, msgTime);

			ContentResolver cr = context.getContentResolver();
			int r = cr.update(uri, values, arg, args);
			if (r <= 0) {
				Log.e(TAG, "updataLastMsgTime fail");
			}
		}
	}

	public static void saveUserIdToSharedPreference(Context context, String userjid) {
		SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_PREFERENCE_KEY, Context.MODE_PRIVATE);
		sp.edit().putString(ACCOUNT_USER_ID, userjid).commit();
	}

	public static String getUserIdFromSharedPreference(Context context) {
		SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_PREFERENCE_KEY, Context.MODE_PRIVATE);
		// Returns the literal text userId when nothing was saved, so callers get a non-null
		// placeholder rather than null.
		return sp.getString(ACCOUNT_USER_ID, "userId");
	}

	public static void saveFootprintPermissionToSharedPreference(Context context, int position) {
		SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_PREFERENCE_KEY, Context.MODE_PRIVATE);
		sp.edit().putInt(FOOTPRINT_PERMISSION_POSTION, position).commit();
	}

	public static int getFootprintPermissionforSharedPreference(Context context) {
		SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_PREFERENCE_KEY, Context.MODE_PRIVATE);
		// Defaults to position 0 when nothing was saved.
		return sp.getInt(FOOTPRINT_PERMISSION_POSTION, 0);
	}
	
	public static void saveFootprintPermissionNamesToSharedPreference(Context context, String names) {
		SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_PREFERENCE_KEY, Context.MODE_PRIVATE);
		sp.edit().putString(FOOTPRINT_PERMISSION_NAMES, names).commit();
	}

	public static String getFootprintPermissionNamesFormSharedPreference(Context context) {
		SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_PREFERENCE_KEY, Context.MODE_PRIVATE);
		// Unlike the user id, this returns null when no names were saved.
		return sp.getString(FOOTPRINT_PERMISSION_NAMES, null);
	}
}
