/*
 * The app's single activity. It builds the shared AppState for the current price group, installs a
 * container view, swaps screen fragments into it by menu id, and downloads new draws from the
 * configured server. Screen 5 shows AllocationsFragment, 6 CombinationsFragment and 9
 * DataInfoFragment, and any other value shows DrawListFragment. Downloads run on a pool thread and
 * store each draw through DrawStore, then reload the draw list if it is showing. A finished
 * purchase rebuilds the state at price group 2 and shows the current screen again.
 */
package com.jallevo.quinanumbers;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.jallevo.educatednumbers.*;

import org.json.*;

import java.text.MessageFormat;
import java.util.Collections;

import billing.*;

public class MainActivityFragment extends Activity implements BillingHelper.OnPurchaseFinishedListener {
	/**
	 * Database file name used for every database access in this class.
	 */
	static final String DB_NAME="jallevo.quinanumbers.db";
	/**
	 * buildState replaces this whole, and its config supplies the layout and container id that
	 * show needs.
	 */
	public static AppState appState;
	public static Styler styler;
	public static Inventory inventory=new Inventory();
	public static BillingHelper billingHelper=new BillingHelper();
	public static Object drawCache, statsSettings;
	/**
	 * Refreshed in each onResume, so it reflects connectivity at the last resume rather than now.
	 */
	private static boolean online;
	private DbHelper dbHelper;
	/**
	 * Changed only through setCurrentScreen. It starts at 0, which show treats as the draw list,
	 * and download reloads the list only when it is 3.
	 */
	private int currentScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		dbHelper=new DbHelper(this, DB_NAME);
		// Price group 2 when the upgrade was bought, else 1; the state must exist before the
		// container is inflated from its config.
		buildState(inventory.hasPurchase("upgrade") ? 2 : 1);
		View container=getLayoutInflater().inflate(appState.config.layout, null);
		// The id lets show replace fragments inside this container.
		container.setId(appState.config.containerId);
		setContentView(container);
		show(3);
	}

	private void buildState(int priceGroup){
		appState=new ScreenConfig().createScreenState(priceGroup, this, dbHelper);
		styler=appState.styler;
	}

	/**
	 * Screen ids other than 5, 6 and 9 give the draw list, 0 included.
	 */
	private void show(int screen){
		getFragmentManager().beginTransaction().replace(appState.config.containerId, screen==5 ? new AllocationsFragment()
				: screen==6 ? new CombinationsFragment() : screen==9 ? new DataInfoFragment() : new DrawListFragment()).commit();
	}

	@Override
	protected void onResume(){
		super.onResume();
		online=new NetworkChecker(this).isConnected();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Item ids are the screen numbers themselves, so onOptionsItemSelected can pass them
		// straight to show.
		menu.add(0, 3, 0, R.string.screenDrawslist);
		menu.add(0, 5, 0, R.string.screenAllocations);
		menu.add(0, 6, 0, R.string.screenCombinations);
		menu.add(0, 9, 0, R.string.screenDataInfo);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// The up arrow maps to the draw list, and ids outside the four screens go to the default
		// handling.
		int screen=item.getItemId()==android.R.id.home ? 3 : item.getItemId();
		if(screen==3 || screen==5 || screen==6 || screen==9){
			show(screen);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Records the showing screen; showUp turns on the up arrow, which onOptionsItemSelected maps
	 * back to screen 3.
	 */
	public void setCurrentScreen(int screen, boolean showUp){
		currentScreen=screen;
		getActionBar().setDisplayHomeAsUpEnabled(showUp);
	}

	public static int getMainNumbersCount(){
		// Five main numbers per ticket; UserDraws requires exactly this many distinct numbers.
		return 5;
	}

	public static int getExtraNumbersCount(){
		return 0;
	}

	public static boolean isOnline(){
		return online;
	}

	public static int getAdsMode(){
		// 0 once the upgrade is bought, else 1.
		return inventory.hasPurchase("upgrade") ? 0 : 1;
	}

	/** analytics stand-in */
	public static void trackScreen(Activity activity, String screenName){
		CommonUtils.log("trackScreen", screenName);
	}

	public User getAppUser(){
		User user=new User();
		user.name=CommonUtils.getPreferences(this).getString("userName", "");
		return user;
	}

	public void prepareUpgrade(){
		// Saves 2 for an active license, else 1, the same price groups that buildState takes.
		CommonUtils.getPreferences(this).edit().putInt("savedUserLevel", appState.license.active ? 2 : 1).apply();
	}

	@Override
	public void onPurchaseFinished(boolean bought){
		if(bought){
			// Group 2 gives an active license, and show recreates the fragment so the new state
			// takes effect.
			buildState(2);
			show(currentScreen);
		}else{
			Toast.makeText(this, R.string.purchaseNotCompleted, Toast.LENGTH_LONG).show();
		}
	}

	public void checkRemoteForNewDraw(Activity activity, int latestDraw, View rootView, boolean allowLoad){
		if(allowLoad){
			// latestDraw becomes the after value, so only draws beyond it are fetched.
			download(activity, latestDraw);
		}
	}

	public void updateFromInternet(Activity activity, BackupManager backupManager, Button btnBackup, Button btnRestore, Button btnDelete){
		// -1 makes download read the highest stored drawID first.
		download(activity, -1);
	}

	/** latestDraw -1: the latest stored */
	private void download(final Activity activity, final int latestDraw){
		// The serverUrl preference wins over this default.
		final String server=PreferenceUtils.getServerUrl(activity, "https://draws.example");
		new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void... params){
				try {
					// Count 0 reads no rows, only latestDrawID, which is 0 for an empty table, so
					// that case fetches every draw.
					int after=latestDraw<0 ? DrawListHelper.loadModel(activity, DB_NAME, Collections.<Integer>emptyList(), 0, 0).latestDrawID : latestDraw;
					// The reply must be a JSON array of objects with drawID, drawDate and numbers,
					// the fields DrawStore reads.
					JSONArray draws=new JSONArray(CommonUtils.http(server+"/draws?after="+after, null));
					// One database serves all draws and is closed in finally, even when a draw
					// fails. Each execSQL commits on its own, so draws stored before a failure
					// stay.
					SQLiteDatabase db=CommonUtils.openDatabase(activity, appState, DB_NAME);
					DrawStore store=new DrawStore(db);
					try {
						for(int i=0; i<draws.length(); i++){
							store.storeDraw(draws.getJSONObject(i));
						}
					} finally {
						db.close();
					}
					return MessageFormat.format(getString(R.string.newDrawsMsg), draws.length());
				} catch (Exception e) {
					return e.toString();
				}
			}

			@Override
			protected void onPostExecute(String msg){
				Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
				// Reloads only on the draw list, where the fragment in the container is used as a
				// DrawListHost.
				if(currentScreen==3){
					((DrawListHost)getFragmentManager().findFragmentById(appState.config.containerId)).loadStats();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Rebuilds drawNumbers from the draws table on the main thread: all rows are cleared, then
	 * each draw is stored again through DrawStore, which also rewrites its draws row.
	 */
	public void reinsertDrawData(BackupManager backupManager, Button btnBackup, Button btnRestore, Button btnDelete){
		SQLiteDatabase db=CommonUtils.openDatabase(this, appState, DB_NAME);
		db.execSQL("delete from drawNumbers");
		DrawStore store=new DrawStore(db);
		try {
			// query reads every row into memory and closes its own connection before the loop
			// writes through db.
			for(String[] draw: CommonUtils.query(this, DB_NAME, "select drawID, drawDate, numbers from draws")){
				store.storeDraw(new JSONObject().put("drawID", draw[0]).put("drawDate", draw[1]).put("numbers", draw[2]));
			}
		} catch (JSONException e) {
			CommonUtils.log("reinsertDrawData", e.toString());
		}
		db.close();
		Toast.makeText(this, R.string.drawDataReinserted, Toast.LENGTH_SHORT).show();
	}
}
