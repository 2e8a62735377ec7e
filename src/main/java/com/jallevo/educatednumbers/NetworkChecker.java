/*
 * Reports whether the device has an active, connected network, and false when no network is
 * active. Callers use it to gate updates and to set the online flag.
 */
package com.jallevo.educatednumbers;

import android.content.Context;
import android.net.*;

public class NetworkChecker {
	private final Context ctx;

	public NetworkChecker(Context ctx){
		this.ctx=ctx;
	}

	public boolean isConnected(){
		NetworkInfo info=((ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info!=null && info.isConnected();
	}
}
