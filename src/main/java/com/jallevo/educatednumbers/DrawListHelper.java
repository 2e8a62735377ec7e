/*
 * Builds and shows the list of stored draws. loadModel reads the highest drawID plus a page of
 * draws, newest first, into a StatsModel of formatted rows, keeping only draws that hold every
 * number asked for. StatsTask runs it off the main thread for an {offset, count} pair, and the
 * search dialog runs it from its OK click on the main thread for all rows. show hands each model
 * to the host, stores it as the root view's tag, where getLatestDraw reads it, and fills the draw
 * list. The add-draw dialog passes the typed numbers to the host's addUserDraw.
 */
package com.jallevo.educatednumbers;

import android.app.*;
import android.content.*;
import android.os.AsyncTask;
import android.view.*;
import android.widget.*;

import java.util.*;

import billing.*;

public class DrawListHelper {
	public static class StatsModel {
		/**
		 * One display line per draw: draw 812 with 3,17,42 gives "812  <formatted date>  03 17
		 * 42".
		 */
		public final List<String> rows=new ArrayList<String>();
		/**
		 * Highest drawID in the table, whatever the paging or filter; it is 0 when the table is
		 * empty. download uses it as its after value.
		 */
		public int latestDrawID;
	}

	public static class StatsTask extends AsyncTask<int[], Void, StatsModel> {
		private final Activity activity;
		private final String dbName;
		private final View rootView;
		private final DrawListHost host;

		public StatsTask(Activity activity, AppState appState, String dbName, String url, View rootView, DrawListHost host,
				int mainNumbersCount, int extraNumbersCount, boolean online, Inventory inventory, Object drawCache,
				BillingHelper billingHelper, boolean allowLoad, boolean updatesEnabled){
			this.activity=activity;
			this.dbName=dbName;
			this.rootView=rootView;
			this.host=host;
		}

		@Override
		protected StatsModel doInBackground(int[]... params){
			// Expects a single array {offset, count}; a count of -1 reads all draws, with no
			// number filter.
			return loadModel(activity, dbName, Collections.<Integer>emptyList(), params[0][0], params[0][1]);
		}

		@Override
		protected void onPostExecute(StatsModel model){
			show(rootView, host, model);
		}
	}

	/** count -1: all */
	public static StatsModel loadModel(Context ctx, String dbName, List<Integer> mustHold, int offset, int count){
		StatsModel model=new StatsModel();
		// ifnull turns an empty table's null max into 0, so parseInt does not fail.
		model.latestDrawID=Integer.parseInt(CommonUtils.query(ctx, dbName, "select ifnull(max(drawID), 0) from draws").get(0)[0]);
		// SQLite treats a negative limit as no limit, which is how count -1 reads every draw.
		// Count 0 returns no rows, which download uses to get only latestDrawID.
		for(String[] draw: CommonUtils.query(ctx, dbName, "select drawID, drawDate, numbers from draws order by drawID desc limit ? offset ?",
				""+count, ""+offset)){
			List<Integer> numbers=CommonUtils.parseNumbers(draw[2]);
			// containsAll of an empty list is true, so an empty mustHold keeps every draw. Paging
			// happens in SQL before this filter, so a page can hold fewer rows than count.
			if(numbers.containsAll(mustHold)){
				String row=draw[0]+"  "+DateUtils.formatDrawDate(draw[1])+" ";
				for(int n: numbers){
					// Zero-pads to two digits so the columns line up: 7 becomes 07.
					row+=String.format(" %02d", n);
				}
				model.rows.add(row);
			}
		}
		return model;
	}

	private static void show(View rootView, DrawListHost host, StatsModel model){
		// The host, the root tag and the list adapter all get the same model, and getLatestDraw
		// depends on the tag being set here.
		host.setStatsModel(model);
		rootView.setTag(model);
		((ListView)rootView.findViewById(R.id.drawList)).setAdapter(
				new ArrayAdapter<String>(rootView.getContext(), android.R.layout.simple_list_item_1, model.rows));
	}

	public static int getLatestDraw(View rootView){
		// Returns 0 until a model has been shown.
		return rootView.getTag()==null ? 0 : ((StatsModel)rootView.getTag()).latestDrawID;
	}

	public static void createOptionsMenu(Activity activity, Menu menu, AppState appState, MenuInflater inflater){
		inflater.inflate(R.menu.draw_list, menu);
	}

	/**
	 * The empty view shows while the list has no rows, for example with an empty database or a
	 * search with no hits.
	 */
	public static void setupView(Activity activity, AppState appState, View rootView, BillingHelper billingHelper,
			Object statsSettings, boolean allowLoad){
		((ListView)rootView.findViewById(R.id.drawList)).setEmptyView(rootView.findViewById(R.id.drawListEmpty));
	}

	private static String text(View view, int id){
		// trim drops surrounding spaces, so an untouched field gives "".
		return ((EditText)view.findViewById(id)).getText().toString().trim();
	}

	private static void ask(Activity activity, int title, View view, DialogInterface.OnClickListener onOk){
		new AlertDialog.Builder(activity).setTitle(title).setView(view).setPositiveButton(android.R.string.ok, onOk).show();
	}

	public static void showAddDrawDialog(final Activity activity, AppState appState, String dbName, int mainNumbersCount,
			int extraNumbersCount, String drawID, String drawDate, View rootView, final DrawListHost host, boolean allowLoad){
		final View view=activity.getLayoutInflater().inflate(R.layout.add_draw_dialog, null);
		ask(activity, R.string.addNewDraw, view, (dialog, which) -> {
			Map<Integer, String> mainNumbers=new HashMap<Integer, String>();
			// Splits on spaces and commas and keys each piece by its position, 0, 1, 2 and so on;
			// an empty field yields one empty piece. The pieces reach the host unchecked.
			for(String number: text(view, R.id.addDrawNumbers).split("[\\s,]+")){
				mainNumbers.put(mainNumbers.size(), number);
			}
			// msg is empty and the tag is the userName preference, "" when none is set.
			host.addUserDraw(mainNumbers, text(view, R.id.addDrawDate), text(view, R.id.addDrawId), "",
					CommonUtils.getPreferences(activity).getString("userName", ""), false);
		});
	}

	public static void showSearchDialog(final Activity activity, AppState appState, final String dbName, final View rootView,
			final DrawListHost host){
		final EditText input=new EditText(activity);
		ask(activity, R.string.search, input, (dialog, which) -> {
			List<Integer> numbers=CommonUtils.parseNumbers(input.getText().toString());
			// Input with no digits gives an empty list, which would match every draw, so it is
			// refused with a message instead.
			if(numbers.isEmpty()){
				Dialogs.showMessage(activity, activity.getString(R.string.searchEmptyMsg));
			}else{
				// Offset 0 and count -1 search all draws; the result replaces the shown list and
				// the host's model.
				show(rootView, host, loadModel(activity, dbName, numbers, 0, -1));
			}
		});
	}
}
