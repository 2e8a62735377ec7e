/*
 * Saves and reads the user's own tickets. addUserDraw parses the typed numbers, sorts them, and
 * checks their count and range. It then refuses an exact duplicate for the same draw and tag
 * unless forceThisTag is set, and inserts the ticket with its numbers comma-joined in ascending
 * order. getDrawEntry returns all tickets, newest first, as numbers and tag.
 */
package com.jallevo.quinanumbers;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;

import com.jallevo.educatednumbers.*;

import java.text.MessageFormat;
import java.util.*;

import billing.*;

public class UserDraws {
	private final Activity activity;
	private final String dbName;
	private final AppState appState;

	public UserDraws(Activity activity, String dbName, AppState appState, Inventory inventory, BillingHelper billingHelper, View rootView){
		this.activity=activity;
		this.dbName=dbName;
		this.appState=appState;
	}

	public void addUserDraw(Map<Integer, String> mainNumbers, String drawDate, String drawID, String msg, String tag, boolean forceThisTag){
		// Joining the values and parsing them again drops pieces without digits. A piece like "x"
		// or "" makes given shorter than the map, so the ticket is refused, while "4a" parses as 4
		// and passes.
		List<Integer> given=CommonUtils.parseNumbers(TextUtils.join(",", mainNumbers.values()));
		TreeSet<Integer> numbers=new TreeSet<Integer>(given);
		// The TreeSet removes repeats and sorts, so five entries with one repeat give four numbers
		// and fail the count of 5. first and last are then checked against 1 and jokerAutoButtons.
		// An empty map passes 0==0 but fails the count before first() could throw.
		if(given.size()!=mainNumbers.size() || numbers.size()!=MainActivityFragment.getMainNumbersCount()
				|| numbers.first()<1 || numbers.last()>appState.config.jokerAutoButtons){
			Dialogs.showMessage(activity, MessageFormat.format(activity.getString(R.string.badNumbers),
					MainActivityFragment.getMainNumbersCount(), appState.config.jokerAutoButtons));
			return;
		}
		// Sorted joining stores the same numbers typed in any order as one string: 42 3 17 becomes
		// "3,17,42".
		String joined=TextUtils.join(",", numbers);
		// Matches draw, sorted numbers and tag exactly; forceThisTag skips this check.
		if(!forceThisTag && CommonUtils.query(activity, dbName, "select _id from userDraws where drawID=? and numbers=? and tag=?",
				drawID, joined, tag).size()>0){
			Dialogs.showMessage(activity, msg+activity.getString(R.string.userDrawExists));
			return;
		}
		SQLiteDatabase db=CommonUtils.openDatabase(activity, appState, dbName);
		db.execSQL("insert into userDraws(drawID, drawDate, numbers, msg, tag) values(?,?,?,?,?)", new Object[]{drawID, drawDate, joined, msg, tag});
		db.close();
	}

	public PurchaseManager.DrawEntry getDrawEntry(){
		PurchaseManager.DrawEntry entry=new PurchaseManager.DrawEntry();
		// Newest first by _id, which DrawActions relies on when it reads the first matching ticket
		// as the latest.
		entry.tickets.addAll(CommonUtils.query(activity, dbName, "select numbers, tag from userDraws order by _id desc"));
		return entry;
	}
}
