/*
 * Holds the DrawEntry list of user tickets, and starts the upgrade purchase through BillingHelper,
 * which reports the result to the listener.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.view.View;

import java.util.*;

import billing.*;

public class PurchaseManager {
	/** the user's tickets, newest first, as {numbers, tag} */
	public static class DrawEntry {
		public final List<String[]> tickets=new ArrayList<String[]>();
	}

	public static void startUpgrade(Activity activity, BillingHelper.OnPurchaseFinishedListener listener, BillingHelper billingHelper,
			Inventory inventory, String payload, int userLevel, View rootView){
		// Only the fixed "upgrade" product is requested, the same id that MainActivityFragment
		// checks in its Inventory.
		billingHelper.purchase(activity, "upgrade", listener);
	}
}
