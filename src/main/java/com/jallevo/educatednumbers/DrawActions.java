/*
 * Shows a dialog for one statistics key, giving how many of the user's tickets with the filter's
 * tag hold it. Keys above 100 are pairs, so 723 checks that a ticket holds both 7 and 23.
 */
package com.jallevo.educatednumbers;

import android.app.*;
import android.content.DialogInterface;

import java.text.MessageFormat;
import java.util.*;

public class DrawActions {
	public static void showMenu(Activity activity, AppState appState, PurchaseManager.DrawEntry drawEntry, int key,
			UserFilter filter, User user, DialogInterface.OnClickListener onOk){
		List<Integer> item=key>100 ? Arrays.asList(key/100, key%100) : Arrays.asList(key);
		int count=0, latest=-1;
		for(String[] ticket: drawEntry.tickets){
			if(ticket[1].equals(filter.tag)){
				int holds=CommonUtils.parseNumbers(ticket[0]).containsAll(item) ? 1 : 0;
				// latest is decided by the first ticket with a matching tag, the newest because
				// tickets come newest first: 1 if it holds the item, else 0. It stays -1 when no
				// ticket matches, and the dialog shows that as 0.
				latest=latest<0 ? holds : latest;
				count+=holds;
			}
		}
		new AlertDialog.Builder(activity).setTitle(StatsAdapter.label(""+key))
				.setMessage(MessageFormat.format(activity.getString(R.string.itemMenuMsg), count, Math.max(latest, 0)))
				.setPositiveButton(android.R.string.ok, onOk).show();
	}
}
