/*
 * Reads two settings from the default preferences: whether loading is allowed, true unless set,
 * and the server URL, which falls back to the caller's url.
 */
package com.jallevo.educatednumbers;

import android.content.Context;

public class PreferenceUtils {
	public static boolean isLoadAllowed(Context ctx){
		return CommonUtils.getPreferences(ctx).getBoolean("allowLoad", true);
	}

	public static String getServerUrl(Context ctx, String url){
		return CommonUtils.getPreferences(ctx).getString("serverUrl", url);
	}
}
