/*
 * Shows hit statistics for single numbers or number pairs from the allocations or combinations
 * view, sorted by clicking a column head. handleClick maps a head to its column, flips the
 * direction when the same head is clicked again, stores the order in the shared QueryParams, and
 * starts a LoadTask. That task queries off the main thread and then refills the adapter on the
 * main thread. Row click and long-click listeners travel to each row through tags on the list
 * view, set by the two listener methods and read in getView.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.*;
import android.widget.*;

import java.text.MessageFormat;
import java.util.*;

/** a row's view id is its key */
public class StatsAdapter extends ArrayAdapter<String[]> {
	/**
	 * The two lists match by position: the head at index i sorts by SORT_COLUMNS[i].
	 */
	private static final List<Integer> SORT_HEADS=Arrays.asList(R.id.sortByKey, R.id.sortByHits, R.id.sortByLast);
	private static final String[] SORT_COLUMNS={"key", "hits", "lastAppearDrawID"};
	/**
	 * Source of the loaded rows, "allocations" or "combinations"; Exporter names its file after
	 * it.
	 */
	String name;

	public StatsAdapter(Activity activity){
		super(activity, 0);
	}

	public static class SortParams {
	}

	public static class QueryParams {
		public Activity activity;
		public AppState appState;
		public String dbName;
		public View rootView;
		public boolean allocationsEnabled, allocationsDesc, combinationsEnabled, combinationsDesc;
		public String allocationsOrder, combinationsOrder;
	}

	public static class LoadTask extends AsyncTask<QueryParams, Void, List<String[]>> {
		private final StatsAdapter adapter;
		private final QueryParams query;

		public LoadTask(StatsAdapter adapter, QueryParams query, SortParams sortParams, Runnable onLoaded){
			this.adapter=adapter;
			this.query=query;
		}

		@Override
		protected List<String[]> doInBackground(QueryParams... params){
			// Only one view is read, chosen by allocationsEnabled, and the order text goes into
			// the SQL as is. For example, "order by hits" with desc set gives select ... from
			// allocations order by hits desc.
			String from=query.allocationsEnabled
					? "allocations "+query.allocationsOrder+(query.allocationsDesc ? " desc" : "")
					: "combinations "+query.combinationsOrder+(query.combinationsDesc ? " desc" : "");
			return CommonUtils.query(query.activity, query.dbName, "select key, hits, lastAppearDrawID from "+from);
		}

		@Override
		protected void onPostExecute(List<String[]> rows){
			// Runs on the main thread: the adapter is cleared and refilled, then set on the list
			// again so the new rows show.
			adapter.name=query.allocationsEnabled ? "allocations" : "combinations";
			adapter.clear();
			adapter.addAll(rows);
			((ListView)query.rootView.findViewById(R.id.statsList)).setAdapter(adapter);
		}
	}

	public static QueryParams handleClick(int viewId, QueryParams query, StatsAdapter adapter, SortParams sortParams){
		int i=SORT_HEADS.indexOf(viewId);
		if(i<0){
			// null tells the caller the click was not on a sort head.
			return null;
		}
		String order="order by "+SORT_COLUMNS[i];
		if(query.allocationsEnabled){
			// The direction is descending only when the same column is clicked while ascending.
			// The first click on hits gives ascending, the second descending, the third ascending
			// again, and switching to another column always starts ascending.
			query.allocationsDesc=order.equals(query.allocationsOrder) && !query.allocationsDesc;
			query.allocationsOrder=order;
		}else{
			query.combinationsDesc=order.equals(query.combinationsOrder) && !query.combinationsDesc;
			query.combinationsOrder=order;
		}
		// THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of queuing
		// behind them on the serial executor.
		new LoadTask(adapter, query, sortParams, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
		return query;
	}

	static String label(String key){
		int k=Integer.parseInt(key);
		// Keys over 100 are pairs coded a*100+b: 723 gives "07-23", 23 gives "23" and 7 gives
		// "07".
		return k>100 ? String.format("%02d-%02d", k/100, k%100) : String.format("%02d", k);
	}

	public static void createOptionsMenu(Menu menu, MenuInflater inflater){
		inflater.inflate(R.menu.stats, menu);
	}

	public static void setVisibility(View rootView, int[] viewIds, int visibility){
		for(int id: viewIds){
			rootView.findViewById(id).setVisibility(visibility);
		}
	}

	/** the column heads, and the rows through the list's tag */
	public static void setClickListeners(View rootView, View.OnClickListener listener){
		for(int id: SORT_HEADS){
			rootView.findViewById(id).setOnClickListener(listener);
		}
		// The click listener is the list's plain tag and the long-click listener sits under the
		// statsList id key, so the two tags never overwrite each other.
		rootView.findViewById(R.id.statsList).setTag(listener);
	}

	public static void setLongClickListeners(View rootView, View.OnLongClickListener listener){
		rootView.findViewById(R.id.statsList).setTag(R.id.statsList, listener);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		TextView view=convertView==null ? new TextView(getContext()) : (TextView)convertView;
		String[] row=getItem(position);
		// Set on every call, recycled views included, so a reused view never keeps the previous
		// row's key or listeners.
		view.setId(Integer.parseInt(row[0]));
		// parent is the list view; if the listener methods were not called, the casts yield null
		// listeners.
		view.setOnClickListener((View.OnClickListener)parent.getTag());
		view.setOnLongClickListener((View.OnLongClickListener)parent.getTag(R.id.statsList));
		// setPadding takes pixels, not dp.
		view.setPadding(24, 24, 24, 24);
		view.setText(MessageFormat.format(getContext().getString(R.string.statsRow), label(row[0]), row[1], row[2]));
		return view;
	}
}
