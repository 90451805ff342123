/*
 * Parses a response string into a JSONObject, returning null when the text is not valid JSON, has
 * no integer result field, or has a result of 2.
 */
package com.quariren.business.util;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class JSonPrase {

	public static JSONObject convert(String resp, Activity activity) {
		try {
			JSONObject jsonObject = new JSONObject(resp);
			if (jsonObject.getInt("result") != 2) {
				return jsonObject;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
