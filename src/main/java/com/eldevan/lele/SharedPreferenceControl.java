/*
 * Static helpers that store and read two strings, location and group icon, in one private
 * preferences file; each getter returns an empty string when its key was never saved.
 */
package com.eldevan.lele;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceControl {
	
	/**
	 * The file name and keys are public, non-final statics, so reassigning any of them changes
	 * where all four methods read and write.
	 */
	public static String PREFERENCE_NAME = "lele_prference";
	
	public static String LOCATION = "location";
	public static String GROUPICON = "groupicon";
	
	public static void saveLocation(Context context, String location){
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		// `commit` writes to storage synchronously and blocks the calling thread until it
		// finishes.
		editor.putString(LOCATION, location).commit();
	}
	
	public static String getLocation(Context context){
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(LOCATION, "");
	}
	
	public static void saveGroupIcon(Context context, String groupicon){
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(GROUPICON, groupicon).commit();
	}
	
	public static String getGroupIcon(Context context){
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(GROUPICON, "");
	}

}
