/*
 * Process-wide static state: the session strings BaseHttp.post adds to every request, the screen
 * width and density recorded by App.onCreate, and the corner image map.
 */
package com.quariren.business.config;

import java.util.HashMap;
import java.util.Map;

public class Configuration {
	public static String ACC = "";
	public static String SID = "";
	public static String DT = "1";
	public static String CURRENTCITY = "";
	public static String SPID = "";
	public static int SCWIDTH = 480;
	public static float DENSITY = 1;
	/** Corner mark code -> image url, from SysConfig/GetCornerImgList. */
	public static Map<String, String> ICONLIST = new HashMap<String, String>();

	public static String getSID() {
		return SID;
	}
}
