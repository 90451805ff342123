/*
 * Reads and writes string values in the app's private "configuration" SharedPreferences, which it
 * fetches through App.get() on each call. getBinder and bind use the fixed key "name", while get
 * and set take any key. A missing key reads as an empty string.
 */
package com.quariren.business.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quariren.business.App;

public class ShareUtil {
	
	public static String getBinder() {
		SharedPreferences share = App.get().getSharedPreferences(
				"configuration", Context.MODE_PRIVATE);
		return share.getString("name", "");
	}
	
	public static void bind(String mac){
		SharedPreferences share = App.get().getSharedPreferences(
				"configuration", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("name", mac);
		// commit writes synchronously before returning, so a get on the next line already sees the
		// value.
		editor.commit();
	}
	
	public static void set(String name,String val){
		SharedPreferences share = App.get().getSharedPreferences(
				"configuration", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(name, val);
		editor.commit();
	}
	
	public static String get(String name){
		SharedPreferences share = App.get().getSharedPreferences(
				"configuration", Context.MODE_PRIVATE);
		return share.getString(name, "");
	}
	
	
}
