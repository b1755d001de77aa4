/*
 * Keeps a local cache of chat groups and their members in two ChildrenProvider tables, reading and
 * writing them only through the ContentResolver of the passed Context. Group rows carry a scope in
 * joined_nearby_national. The joined-list methods convert between rows and GotyeGroup objects,
 * while the nearby methods and the single-group lookups turn rows into GroupInfo through
 * getGroupInfoFromCursor. Member rows are keyed by belong_to_groupid plus username and map to
 * GotyeUser or BindshipModel. No state is held between calls: each method opens and closes its own
 * cursor, and callers choose the order, for example running insertMyJoinedGroupInfo to sync the
 * joined list before reading it back.
 */
package com.eldevan.lele.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.eldevan.common.account.BindshipModel;
import com.eldevan.lele.group.GroupInfo;
import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeUser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Static helpers over the group and group-member tables of ChildrenProvider. A group row is
 * identified by groupid together with joined_nearby_national, and every joined-group method here
 * reads and writes that column as 16 (TableColumn.GROUP_OF_JOINED). Other scope values come in from callers of the nearby
 * methods.
 */
public class GroupDBHelper {
	private static final String TAG = "MsgDBHelper";

	/**
	 * Both URI getters ignore the context and return fixed provider URIs, so the null checks on
	 * the URI in later methods matter only if those constants are null.
	 */
	public static Uri getGroupUri(Context context) {
		return ChildrenProvider.URI_GROUP_LELE;
	}
	
	public static Uri getGroupMemberUri(Context context) {
		return ChildrenProvider.URI_GROUP_MEMBER;
	}
	
	
	/**
	 * Members are deleted before groups inside one try block, so an exception from the first
	 * delete skips the group delete and leaves group rows in place. The null selections delete
	 * every row of each table.
	 */
	public static void clearOnLogout(Context context) {
		
		Uri uri = getGroupMemberUri(context);
		Uri u = getGroupUri(context);
		ContentResolver cr = context.getContentResolver();
		try {
			cr.delete(uri, null, null);
			cr.delete(u, null, null);
		}catch(Exception e) {
			e.printStackTrace();
			Log.d(TAG, "deleteGroupmembers exception!. e=" + e);
		}

	}
	
	/**
	 * Returns null when the URI or cursor is null, and an empty list when no joined rows exist;
	 * rows whose groupid is null are skipped. Columns are looked up by name, which works because
	 * the null projection returns every column of the table.
	 */
	public static List<GotyeGroup> getJoinedGroupList(Context context){
		
		ArrayList<GotyeGroup> groups = null;
		Uri uri = getGroupUri(context);
		
		if(uri == null ) {
			Log.e(TAG, "uri == null in getGroupList");
		}else{
			
			ContentResolver cr = context.getContentResolver();

			String selection = "joined_nearby_national=?";
			String[] selectionArgs = new String[]{
											 String.valueOf(TableColumn.GROUP_OF_JOINED)
											};
			Cursor cursor = cr.query(uri, null, selection, selectionArgs, null);
			
			if (cursor != null) {
				groups = new ArrayList<GotyeGroup>();
				while (cursor.moveToNext()) {
					String groupid = cursor.getString(cursor
							.getColumnIndex("groupid"));
					if (groupid != null) {
						GotyeGroup g = new GotyeGroup(groupid);

						int approval = cursor.getInt(cursor
								.getColumnIndex("need_verify"));
						g.setApproval(approval);
						g.setGroupName(cursor.getString(cursor
								.getColumnIndex("name")));
						g.setGroupInfo(cursor.getString(cursor
								.getColumnIndex("info")));
						g.setGroupHead(cursor.getString(cursor
								.getColumnIndex("headurl")));
						g.setLimit(cursor.getInt(cursor
								.getColumnIndex("limit_user_count")));
						// The owner type round-trips through the is_public column, matching what
						// the insert methods write from getOwnerType.
						g.setOwnerType(cursor.getInt(cursor
								.getColumnIndex("is_public")));
						groups.add(g);
					}
				}
				cursor.close();
			}
		}

		return groups;
		
	}
	
	/**
	 * Runs the same existence test that insertOneMyJoinedGroupInfo runs inline; a null cursor is
	 * reported as not existing.
	 */
	public static boolean checkExist(Context context, String groupid) {
		
		Uri uri = getGroupUri(context);
		
		boolean exist = false;
		ContentResolver cr = context.getContentResolver();
		
		String selection = "groupid=? and " +
						"joined_nearby_national=?";
		String[] selectionArgs = new String[]{groupid,
				 String.valueOf(TableColumn.GROUP_OF_JOINED)
				};
		Cursor cursor = cr.query(uri, null, selection, selectionArgs, null);
		
		if(cursor != null) {
			exist = cursor.getCount() > 0;
			cursor.close();
			Log.e(TAG, "insertOneMyJoinedGroupInfo if exist=" + exist);
		}
		
		return exist;
		
		
	}
	
	/**
	 * Tells whether any member row references the group. The sort argument carries "limit 1",
	 * which caps the result at one row when the provider passes it into the SQL; only count > 0 is
	 * used either way.
	 */
	public static boolean checkMEMBERExist(Context context, String groupid) {
		boolean exist = false;
		Uri uri = getGroupMemberUri(context);
		
		ContentResolver cr = context.getContentResolver();
		
		String selection = "belong_to_groupid=?";
		
		String[] selectionArgs = new String[]{
				String.valueOf(groupid)
			};
		
		Cursor cursor = cr.query(uri, new String[]{"_id"},  selection, selectionArgs, "_id desc limit 1");
		if(cursor != null) {
			exist = cursor.getCount() > 0;
			cursor.close();
			Log.e(TAG, "insertGroupmembers if exist=" + exist);
		}
		
		return exist;
	}
	
	/**
	 * Matches one member by group and username. With a null cursor the result is false, which
	 * makes insertOrUpdateOneGroupmembers take the insert path.
	 */
	public static boolean checkMemberExist(Context context, String groupid, String username) {
		boolean exist = false;
		Uri uri = getGroupMemberUri(context);
		
		ContentResolver cr = context.getContentResolver();
		String where = "belong_to_groupid=? and username=?";
		String [] selectionArgs = new String[]{groupid, username};
		Cursor cursor = cr.query(uri, null,  where, selectionArgs, null);
		if(cursor != null) {
			exist = cursor.getCount() > 0;
			cursor.close();
		}
		else {
			Log.e(TAG, "checkMemberExist else exist=" + exist);
		}
		return exist;
	}
	
	/**
	 * insert a new GotyeGroup to db, do nothing if the group is exist
	 * @param context
	 * @param group
	 */
	public static void insertOneMyJoinedGroupInfo(Context context, GotyeGroup group) {
		// An already-present joined row is left untouched rather than refreshed, and
		// limit_user_count is never written here, unlike in updateJoinedGroup.
		Uri uri = getGroupUri(context);
		
		if(uri == null ) {
			Log.e(TAG, "uri == null in getGroupList");
		}else{
			ContentResolver cr = context.getContentResolver();
			String selection = "groupid=? and " +
								"joined_nearby_national=?";
			String[] selectionArgs = new String[]{group.getGroupId(),
												 String.valueOf(TableColumn.GROUP_OF_JOINED)
												};
			Cursor cursor = cr.query(uri, null, selection, selectionArgs, null);
			boolean exist = false;
			if(cursor != null) {
				exist = cursor.getCount() > 0;
				cursor.close();
				Log.e(TAG, "insertOneMyJoinedGroupInfo if exist=" + exist);
			}
			
			if(!exist) {
				ContentValues cv = new ContentValues();
				cv.put("groupid", group.getGroupId()) ;
				cv.put("name", group.getGroupName()) ;
				cv.put("info", group.getGroupInfo()) ;
				cv.put("need_verify", Integer.valueOf(group.getApproval())) ;
				cv.put("headurl", group.getGroupHead()) ;
				cv.put("is_public", Integer.valueOf(group.getOwnerType())) ;
				cv.put("joined_nearby_national", Integer.valueOf(TableColumn.GROUP_OF_JOINED)) ;
	
				
				try {
					Uri u = cr.insert(uri, cv);
					if(u == null) {
						Log.e(TAG, "insert message failed. groupid=" + group.getGroupId());
					}
				}catch(Exception e) {
					e.printStackTrace();
					Log.d(TAG, "insert a group failed!");
				}				
			}

		}

	}
	
	/**
	 *在添加的时候 保存和就群 减小对比的范围
	 * @param context
	 * @param items
	 */
	public static List<GotyeGroup> insertMyJoinedGroupInfo(Context context, List<GotyeGroup> items) {
		// Syncs the stored joined groups to items and returns the groups that were newly inserted,
		// or null if the URI is null. Example: items [A, B, C] with stored [B, D]. Reading B
		// removes it from newGroups; D is not found, so it is queued for deletion. D is then
		// deleted, and A and C are inserted and returned. B's stored row keeps its old fields.
		Uri uri = getGroupUri(context);
		List<GotyeGroup> newGroups = null;
		if(uri == null ) {
			Log.e(TAG, "uri == null in getGroupList");
		}else{
			newGroups = new ArrayList<GotyeGroup>();
			newGroups.addAll(items);
			
			//get the groups already in database
			List<String> existenGroupIds = new ArrayList<String>();
			ContentResolver cr = context.getContentResolver();
			
			
			Cursor cursor = cr.query(uri, new String[]{"groupid"} , "joined_nearby_national=?",
													new String[]{
					String.valueOf(TableColumn.GROUP_OF_JOINED)
					}, null);
			if(cursor != null) {
				while (cursor.moveToNext()) {
					String groupid = cursor.getString(0);
					boolean find = false;
					// Only the first matching item is removed per stored row. So stored [B, B]
					// with items [B] removes B on the first row and queues B on the second. The
					// delete below then removes both B rows, and nothing is reinserted.
					for(int i=0;i<newGroups.size();i++) {
						if(newGroups.get(i).getGroupId().equals(groupid)) {
							newGroups.remove(i);
							find = true;
							break;
						}
						
					}
					if(!find) {
						existenGroupIds.add(groupid);
					}
					
				}
				cursor.close();
			}
			

			
			//delete the stored joined groups that are not in the new list
			if(existenGroupIds.size() > 0) {
				// Builds one placeholder per id, so three ids give "(?,?,?)", and the ids bind as
				// arguments instead of being pasted into the SQL.
				StringBuffer sb = new StringBuffer("(");
				String[] idArgs = new String[existenGroupIds.size()];
				for(int j=0;j<existenGroupIds.size();j++) {
					 
					 if(j>0) {
						 sb.append(",");
					 }
					 sb.append("?");
					 idArgs[j] = String.valueOf(existenGroupIds.get(j));
				 }
				 sb.append(")");
				 Log.d("group", "delete selection=" + sb.toString());
				// The scope is written here as the literal 16, while the query above binds
				// TableColumn.GROUP_OF_JOINED. The two must hold the same value for this delete to
				// reach the rows that were read.
				int delR = cr.delete(uri, "joined_nearby_national=16"
															 + " and " 
															 + "groupid in " + sb.toString(), idArgs);
				if(delR <= 0) {
					Log.e(TAG, "insertMyJoinedGroupInfo:" + delR);
				}
			}
			
			// Everything left in newGroups had no stored row. Each insert failure is logged and
			// skipped so the rest still go in, but the failed group still appears in the returned
			// list.
			for(int i=0;i<newGroups.size();i++) {
				GotyeGroup group = newGroups.get(i);
				ContentValues cv = new ContentValues();
				cv.put("groupid", group.getGroupId()) ;
				cv.put("name", group.getGroupName()) ;
				cv.put("info", group.getGroupInfo()) ;
				cv.put("need_verify", Integer.valueOf(group.getApproval())) ;
				cv.put("headurl", group.getGroupHead()) ;
				cv.put("is_public", Integer.valueOf(group.getOwnerType())) ;
				cv.put("joined_nearby_national", Integer.valueOf(TableColumn.GROUP_OF_JOINED)) ;
				

				try {
					Uri u = cr.insert(uri, cv);
					if(u == null) {
						Log.e(TAG, "insert message failed. groupid=" + group.getGroupId());
					}
				}catch(Exception e) {
					e.printStackTrace();
					Log.d(TAG, "insert a group failed!");
				}
			}
			
			Log.d("group", "insertMyJoinedGroupInfo::insert newGroups.size()=" + newGroups.size());
		}
		return newGroups;
	}
	
	/**
	 * Deletes only the joined-scope row for this group; member rows and rows of other scopes stay.
	 */
	public static void deleteMyJoinedGroup(Context context, GotyeGroup group) {
		Uri uri = getGroupUri(context);
		
		if(uri == null ) {
			Log.e(TAG, "uri == null in getGroupList");
		}else{
			
			ContentResolver cr = context.getContentResolver();
			
			int delR = cr.delete(uri, "groupid=? and joined_nearby_national=?", new String[]{group.getGroupId(), String.valueOf(TableColumn.GROUP_OF_JOINED)});
			if(delR <= 0) {
				Log.d(TAG, "delete group failed:" + group.toString());
			}
		}
	}
	
	/**
	 * The update matches groupid alone, so rows with that id in every scope change, not just the
	 * joined one. joined_nearby_national itself is not written.
	 */
	public static void updateJoinedGroup(Context context, GotyeGroup g) {
		Uri uri = getGroupUri(context);
		
		if(uri == null ) {
			Log.e(TAG, "uri == null in getGroupList");
		}else{
			
			ContentValues cv = new ContentValues();
			
			cv.put("name", g.getGroupName());
			cv.put("info", g.getGroupInfo());
			cv.put("headurl", g.getGroupHead());
			cv.put("limit_user_count", Integer.valueOf(g.getLimit()));
			cv.put("need_verify", Integer.valueOf(g.getApproval()));
			cv.put("is_public", Integer.valueOf(g.getOwnerType()));
			
			int updateR = context.getContentResolver().update(uri, cv, "groupid=?" , new String[]{g.getGroupId()});
			if(updateR <= 0) {
				Log.d(TAG, "update group failed:" + g.toString());
			}
			
		}
	}
	
	/**
	 * An empty or null key returns null before any query. The match covers only joined groups
	 * (scope 16).
	 */
	public static List<GotyeGroup> queryJoinedGroupList(Context context, String key) {
		Uri uri = getGroupUri(context);
		ArrayList<GotyeGroup> groups = null;
		
		if(key == null || key.length() == 0) {
			return groups;
		}
		if(uri == null ) {
			Log.e(TAG, "uri == null in getGroupList");
		}else{
			
			StringBuffer selection = new StringBuffer();
			selection.append("(name like ?");
			selection.append(" or info like ?) and joined_nearby_national=?");
			// The key is wrapped as a contains pattern: key "ab" gives "%ab%", which matches a
			// name "cabin". A % or _ inside the key is not escaped and also acts as a wildcard.
			String pattern = "%" + key + "%";
			Cursor cursor = context.getContentResolver().query(uri, null,  selection.toString(), new String[]{pattern, pattern, String.valueOf(TableColumn.GROUP_OF_JOINED)}, null);
			if(cursor != null) {
				groups = new ArrayList<GotyeGroup>();
				while (cursor.moveToNext()) {
					
					String groupid = cursor.getString(cursor.getColumnIndex("groupid"));
					if(groupid != null) {
						GotyeGroup g = new GotyeGroup(groupid);
	
						int approval = cursor.getInt(cursor.getColumnIndex("need_verify"));
						g.setApproval(approval);
						g.setGroupName(cursor.getString(cursor.getColumnIndex("name")));
						g.setGroupInfo(cursor.getString(cursor.getColumnIndex("info")));					
						g.setGroupHead(cursor.getString(cursor.getColumnIndex("headurl")));
						g.setLimit(cursor.getInt(cursor.getColumnIndex("limit_user_count")));
						g.setOwnerType(cursor.getInt(cursor.getColumnIndex("is_public")));
						groups.add(g);
					}
				}
				cursor.close();
			}
		}
		return groups;
	}
		
	/**
	 * Looks up the group by id in every scope, keeping the first row and filling only a blank
	 * create date, address or description from later rows. Example: the first row has create date
	 * "" and address "X", and the second has create date "d" and address "Y". The result gets
	 * create date "d" and keeps address "X". Returns null when no row matches. Row order is
	 * unspecified because no sort is given.
	 */
	public static GroupInfo getRandomGroupByGroupId(Context context, String gotye_groupid) {		
		Uri uri = getGroupUri(context);
		GroupInfo mGroupInfo = null;
		if(uri == null ) {
			Log.e(TAG, "uri == null in getGroupNameByGroupId");
		} else {			
			StringBuffer selection = new StringBuffer();
            selection.append("groupid=?");
            Cursor cursor = context.getContentResolver().query(uri, null,  selection.toString(), new String[]{String.valueOf(gotye_groupid)}, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {					
					GroupInfo groupInfo_tmp = getGroupInfoFromCursor(cursor);
					if(mGroupInfo == null) {
						mGroupInfo = groupInfo_tmp;
					} else {//merge duplicated rows into the first one
						String create_date_new = groupInfo_tmp.getmCreateDate();
						String create_date_old = mGroupInfo.getmCreateDate();	
						
						// A value counts as blank when it is null or has length zero; a non-blank
						// earlier value is never overwritten.
						if(create_date_new!= null && create_date_new.length() > 0 &&
						   (create_date_old == null || (create_date_old != null && create_date_old.length() == 0))
						  ) {
							mGroupInfo.setmCreateDate(create_date_new);
						}
												
						String address_new = groupInfo_tmp.getmAddress();
						String address_old = mGroupInfo.getmAddress();	
						
						if(address_new!= null && address_new.length() > 0 &&
								   (address_old == null || (address_old != null && address_old.length() == 0))
								  ) {
							mGroupInfo.setmAddress(address_new);
						}
						
						String description_new = groupInfo_tmp.getmDescription();
						String description_old = mGroupInfo.getmDescription();	
						
						if(description_new!= null && description_new.length() > 0 &&
								   (description_old == null || (description_old != null && description_old.length() == 0))
								  ) {
							mGroupInfo.setmDescription(description_new);
						}						
				    }
				}//end while
			  	cursor.close();
		    }
		}
		return mGroupInfo;
	}	
	
	
	/*************************
	 * 插入/替换最近的数据
	 */
	public static void insertNearbyGroupInfo(Context context, List<GroupInfo> items, int group_scope) {
		// Replaces the whole cache for one scope. Every row with that scope is deleted first, then
		// each item is inserted, so rows for groups missing from items disappear. An empty items
		// list just clears the scope, and a zero delete count is only logged.
		Uri uri = getGroupUri(context);
		
		if(uri == null ) {
			Log.e(TAG, "uri == null in getGroupList");
		}else{
				
			//replace the cached groups of this scope
			int delR = context.getContentResolver().delete(uri, "joined_nearby_national=?", new String[]{String.valueOf(group_scope)});
			if(delR <= 0) {
				Log.d(TAG, "delete group failed:" + delR);
			}
			
			for(int i=0;i<items.size();i++) {
				GroupInfo group = items.get(i);
				ContentValues cv = new ContentValues();
				
				
				cv.put("groupid", group.getmGroupId()) ;
				cv.put("name", group.getmGroupName()) ;
				cv.put("info", group.getmDescription()) ;
				// need_verify and is_public are fixed to false and 0 for these rows, whatever the
				// source group holds.
				cv.put("need_verify", Boolean.valueOf(false)) ;
				cv.put("headurl", group.getmPicture()) ;
				cv.put("is_public", Integer.valueOf(0)) ;
				cv.put("joined_nearby_national", Integer.valueOf(group_scope)) ;
				cv.put("group_server_id", group.getmId()) ;
				cv.put("address", group.getmAddress()) ;
				cv.put("longitude", group.getmLongitude()) ;
				cv.put("latitude", group.getmLatitude()) ;
				cv.put("isdummy", Integer.valueOf(group.getmIsDummyGroup() ? 1 : 0)) ;
				cv.put("distance", Double.valueOf(group.getmDistance())) ;
				cv.put("cur_user_count", group.getmPeopleNumber()) ;
				cv.put("limit_user_count", group.getmLimitNumber()) ;
				cv.put("create_date", group.getmCreateDate()) ;
				cv.put("owner_userjid", group.getmAuthorJid()) ;
				cv.put("is_recommend", Boolean.valueOf(group.getmIsRecommend())) ;
				

				
				// Each insert has its own try block, so a failing item is logged and the loop
				// moves on to the next.
				try {
					Uri u = context.getContentResolver().insert(uri, cv);
					if(u == null) {
						Log.e(TAG, "insert message failed. groupid=" + group.getmId());
					}
				}catch(Exception e) {
					e.printStackTrace();
					Log.d(TAG, "insert a group failed!");
				}
			}
		}
	}
	
	
	
	
	
	/**
	 * Returns every row stored for the given scope as GroupInfo, in provider order. It returns
	 * null when the URI or cursor is null and an empty list when the scope has no rows. Unlike the
	 * joined list, rows with a null groupid are kept.
	 */
	public static LinkedList<GroupInfo> getNearbyGroupList(Context context, int group_scope) {
		
		LinkedList<GroupInfo> groups = null;
		Uri uri = getGroupUri(context);
		
		if(uri == null ) {
			Log.e(TAG, "uri == null in getGroupList");
		}else{
			
			
			
			Cursor cursor = context.getContentResolver().query(uri, null,  "joined_nearby_national=?", new String[]{String.valueOf(group_scope)}, null);
			if(cursor != null) {
				groups = new LinkedList<GroupInfo>();
				while (cursor.moveToNext()) {		
					
					GroupInfo group = getGroupInfoFromCursor(cursor);

					groups.add(group);					
				}
				cursor.close();
			}
		}
		
		return groups;
		
	}
	
	//获取在本地保存的群信息
	private static GroupInfo getGroupInfoFromCursor(Cursor cursor) {
		// Reads the current cursor row without moving it, so callers position the cursor first. It
		// needs a cursor opened with a null projection because every column is fetched by name.
		// Numeric-looking columns such as cur_user_count and latitude are read as strings.
		GroupInfo group = new GroupInfo();

		String groupid = cursor.getString(cursor
				.getColumnIndex("groupid"));
		
		group.setmGroupId(groupid);
		group.setmPeopleNumber((cursor.getString(cursor.getColumnIndex("cur_user_count"))));
		group.setmLimitNumber((cursor.getString(cursor.getColumnIndex("limit_user_count"))));
		group.setmCreateDate(cursor.getString(cursor.getColumnIndex("create_date")));
		group.setmAuthorJid(cursor.getString(cursor.getColumnIndex("owner_userjid")));
		group.setmIsRecommend((cursor.getString(cursor.getColumnIndex("is_recommend"))));
		group.setmId(cursor.getString(cursor.getColumnIndex("group_server_id")));
		group.setmGroupId(cursor.getString(cursor.getColumnIndex("groupid")));
		group.setmGroupName(cursor.getString(cursor.getColumnIndex("name")));
		group.setmDescription(cursor.getString(cursor.getColumnIndex("info")));					
		group.setmPicture(cursor.getString(cursor.getColumnIndex("headurl")));
		group.setmLatitude((cursor.getString(cursor.getColumnIndex("latitude"))));
		group.setmLongitude((cursor.getString(cursor.getColumnIndex("longitude"))));
		group.setmDistance(cursor.getDouble(cursor.getColumnIndex("distance")));
		group.setmAddress((cursor.getString(cursor.getColumnIndex("address"))));
		// isdummy maps to true only for exactly 1; any other value gives false.
		group.setmIsDummyGroup(cursor.getInt(cursor.getColumnIndex("isdummy")) == 1 ? true : false);
		group.setmOwnerType(cursor.getInt(cursor.getColumnIndex("is_public")));
		group.setmJoined_Nearby_National(cursor.getInt(cursor.getColumnIndex("joined_nearby_national")));
		return group;
	}
	
	
	/////////group_members//
	
	public static void insertOrUpdateOneGroupmembers(Context context, String groupid, GotyeUser gotyeUser ) {
		// Checks for the member first, then takes one of two paths. If the member exists, only
		// icon and nickname are updated on the matching rows; otherwise a new row is inserted that
		// also carries the group id and username. The check and the write are separate provider
		// calls.
		Uri uri = getGroupMemberUri(context);
		
		ContentResolver cr = context.getContentResolver();
		
		
		String username = gotyeUser.getUsername();
		boolean isExits = checkMemberExist(context, groupid, username);
		
		
		ContentValues cv = new ContentValues();
		cv.put("icon", gotyeUser.getUserIcon()) ;
		cv.put("nickname", gotyeUser.getNickName()) ;


		
		try {
			if(isExits) {
				String where = "belong_to_groupid=? and username=?";
				String [] selectionArgs = new String[]{groupid, username};

				cr.update(uri, cv, where, selectionArgs);
			}else {
				cv.put("belong_to_groupid", groupid) ;
				cv.put("username", username) ;
				Uri u = cr.insert(uri, cv);
				if(u == null) {
					Log.e(TAG, "insertGroupmembers insert failed. groupid=" + groupid);
				}
			}
			
		}catch(Exception e) {
			e.printStackTrace();
			Log.d(TAG, "insertGroupmembers exception!. e=" + e);
		}
	}
	
	
	/**
	 * Returns null for a null or empty group id and for a null cursor; member rows with a null
	 * username are skipped. Each GotyeUser gets only nickname and icon from the row.
	 */
	public static ArrayList<GotyeUser> getGroupmember(Context context, String groupid) {
		Uri uri = getGroupMemberUri(context);
		ArrayList<GotyeUser> groups = null;
		
		if(groupid == null || groupid.length() == 0) {
			return groups;
		}
		
		
		Cursor cursor = context.getContentResolver().query(uri, null,  "belong_to_groupid=?", new String[]{groupid}, null);
		if(cursor != null) {
			groups = new ArrayList<GotyeUser>();
			while (cursor.moveToNext()) {
			
				String username = cursor.getString(cursor.getColumnIndex("username"));
				if(username != null) {
					GotyeUser member = new GotyeUser(username);
					
					member.setNickName(cursor.getString(cursor.getColumnIndex("nickname")));
					member.setUserIcon(cursor.getString(cursor.getColumnIndex("icon")));
					groups.add(member);
				}
			}
			cursor.close();
		}
		
		
		return groups;
		
	}
	

	/**
	 * Inserts without an existence check, so calling it for a stored member adds a second row
	 * unless the table rejects it. nickname is left out when null, so the column keeps whatever
	 * the provider stores by default.
	 */
	public static void insertOneGroupMember(Context context, String groupid, GotyeUser user) {
		
		Uri uri = getGroupMemberUri(context);
		
		ContentValues cv = new ContentValues();
		cv.put("belong_to_groupid", groupid) ;
		cv.put("username", user.getUsername()) ;
		cv.put("icon", user.getUserIcon()) ;
		if(user.getNickName() != null) {
			cv.put("nickname", user.getNickName()) ;
		}
		
		try {
			
			Uri u = context.getContentResolver().insert(uri, cv);
			if(u == null) {
				Log.e(TAG, "insert failed");
			}
			
		}catch(Exception e) {
			e.printStackTrace();
			Log.d(TAG, "insert exception!");
		}
		
		
		
	}
	
	/**
	 * Deletes the member rows before the group rows. A member delete that throws is only logged,
	 * and the group delete still runs. The group delete matches groupid in every scope and runs
	 * outside the try block, so its exceptions reach the caller.
	 */
	public static void deleteGroupAndAllMembers(Context context, String groupid) {
		Uri uri = getGroupMemberUri(context);
		
		try {
			
			int deleteCount = context.getContentResolver().delete(uri, "belong_to_groupid=?", new String[]{groupid});
			if(deleteCount == 0) {
				Log.e(TAG, "delete failed");
			}
			
		}catch(Exception e) {
			e.printStackTrace();
			Log.d(TAG, "deleteGroupmembers exception!. e=" + e);
		}
		
		String where = "groupid=?";
		String [] selectionArgs = new String[]{groupid};
		
		Uri u = getGroupUri(context);
		if(uri == null ) {
			Log.e(TAG, "uri == null in getGroupList");
		}else{
			
			ContentResolver cr = context.getContentResolver();
			
			int delR = cr.delete(u, where, selectionArgs);
			if(delR <= 0) {
				Log.d(TAG, "delete group failed:" + groupid.toString());
			}
		}
		
	}
	
	public static void deleteOneGroupMember(Context context, String groupid, String username) {
		Uri uri = getGroupMemberUri(context);
		
		try {
			String where = "belong_to_groupid=? and username= ?";
			String [] selectionArgs = new String[]{groupid, username};
			
			int deleteCount = context.getContentResolver().delete(uri, where, selectionArgs);
			if(deleteCount == 0) {
				Log.e(TAG, "delete failed");
			}

		}catch(Exception e) {
			e.printStackTrace();
			Log.d(TAG, "deleteGroupmembers exception!. e=" + e);
		}
		
	}
	
	/**
	 * Every matching row is visited and the last one's last_msg_time wins. With no row the result
	 * is the empty string, and a stored null comes back as null.
	 */
	public static String getGroupLastMsgTime(Context context,String  groupid){
		String lastTime = "";
		Uri uri = getGroupUri(context);
		String [] projection  = new String[]{"last_msg_time"};
		String where = "groupid=?";
		String [] selectionArgs = new String[]{groupid};
		Cursor cursor = context.getContentResolver().query(uri, projection, where, selectionArgs, null);
		if(cursor != null ) {
			while (cursor.moveToNext()) {
				lastTime = cursor.getString(cursor
						.getColumnIndex("last_msg_time"));
			}
			cursor.close();
		}else {
			Log.d(TAG, "getGroupLastMsgTime fail");
		}
		return lastTime;
	}
	
	/**
	 * With isUpdataOne false the selection is null, which sets last_msg_time on every group row.
	 * With true, only rows of groupId change, in every scope.
	 */
	public static void updataGroupLastMsgTime (Context context,String groupId, String lastTime, boolean isUpdataOne){
		Uri uri = getGroupUri (context);
		String where = null;
		String [] selectionArgs = null;
		if(isUpdataOne) {
			where = "groupid=?";
			selectionArgs = new String[] {groupId};
		}
		
		ContentValues values = new ContentValues ();
		values.put("last_msg_time", lastTime);
		int count = context.getContentResolver().update(uri, values, where, selectionArgs);
		if(count < 0) {
			Log.d(TAG, "updataGroupLastMsgTime fail");
		}
	}
	
	/**
	 * Matches username in any group and takes the first row. Falls back to username when there is
	 * no row, no cursor, or a null or empty nickname. The second check covers the cases where the
	 * cursor never sets nickname.
	 */
	public static String getMemberNameByUserId(Context context, String username) {
		Uri uri = getGroupMemberUri(context);
		String [] projection  = new String[] {"nickname"};
		String where = "username=?";
		String[] selectionArgs = new String[] {username};
		String nickname = "";
		Cursor cursor = context.getContentResolver().query(uri, projection, where, selectionArgs, null);
		if(cursor != null) {
			if(cursor.moveToNext()) {
				nickname  = cursor.getString(cursor.getColumnIndex("nickname") );
				if(nickname == null || nickname.length() <= 0) {
					nickname = username;
				}
			}
			cursor.close();
		}
		if(nickname == null || nickname.length() <= 0) {
			nickname = username;
		}
		return nickname;
	}
	
	/**
	 * Returns -1 when there is no cursor or no row. Otherwise it returns the icon column of the
	 * first row for this username in any group, read as an int.
	 */
	public static int getMemberIconIdByUserId(Context context, String username) {
		Uri uri = getGroupMemberUri(context);
		String [] projection  = new String[] {"icon"};
		String where = "username=?";
		String[] selectionArgs = new String[] {username};
		int iconID = -1;
		Cursor cursor = context.getContentResolver().query(uri, projection, where, selectionArgs, null);
		if(cursor != null) {
			if(cursor.moveToNext()) {
				iconID  = cursor.getInt(cursor.getColumnIndex("icon") );
			}
			cursor.close();
		}
		return iconID;
	}
	
	/**
	 * Returns null when the member is not stored in that group. Otherwise the BindshipModel gets
	 * the icon as an int, the nickname, and memberjid as passed in.
	 */
	public static BindshipModel getMemberByUserId(Context context, String memberjid, String groupId) {
		Uri uri = getGroupMemberUri(context);
		String where = "username=? and belong_to_groupid=?";
		String[] selectionArgs = new String[] {memberjid, groupId};
		BindshipModel bindship = null;
		Cursor cursor = context.getContentResolver().query(uri, null, where, selectionArgs, null);
		if(cursor != null) {
			if(cursor.moveToNext()) {
				bindship = new BindshipModel();
				bindship.iconResLocal = cursor.getInt(cursor.getColumnIndex("icon"));
				bindship.peer_nickname = cursor.getString(cursor.getColumnIndex("nickname"));
				bindship.userJid = memberjid;
			}
			cursor.close();
		}
		return bindship;
	}
	
	/**
	 * Looks up by groupid in every scope with no sort order, so when several scopes hold the
	 * group, the provider decides which row comes back; returns null when none match.
	 */
	public static GroupInfo getPrivateGroupInfoById(Context context, String groupId) {
		Uri uri = getGroupUri(context);
		GroupInfo groupInfo = null;
		String where = "groupid=?";
		String[] selectionArgs = new String[] {groupId};
		Cursor cursor = context.getContentResolver().query(uri, null, where, selectionArgs, null);
		if(cursor != null) {
			if(cursor.moveToNext()) {
				groupInfo = getGroupInfoFromCursor(cursor);				
			}
			cursor.close();
		}
		return groupInfo;
	}

	
}
