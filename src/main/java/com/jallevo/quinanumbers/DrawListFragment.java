/*
 * Shows the list of draws with their statistics and acts as the DrawListHost that DrawListHelper
 * calls back into. onCreateView reads allowLoad from preferences and sets up the view. When the
 * usrChooseStats preference (default true) is on, it also enables the options menu and calls
 * loadStats; otherwise it only shows a message. loadStats runs a DrawListHelper.StatsTask on the
 * thread pool, and the model the helper produces is kept through setStatsModel and returned by
 * getStatsModel. The menu actions check for a new remote draw, add a draw, search and export.
 */
package com.jallevo.quinanumbers;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.Dialogs;
import com.jallevo.educatednumbers.DrawListHelper;
import com.jallevo.educatednumbers.DrawListHost;
import com.jallevo.educatednumbers.Exporter;
import com.jallevo.educatednumbers.PreferenceUtils;

import java.util.Map;

public class DrawListFragment extends Fragment implements DrawListHost {
	/**
	 * Null until a model is supplied through setStatsModel.
	 */
	private DrawListHelper.StatsModel statsModel;
	private View rootView;
	/**
	 * Starts true but is overwritten from preferences in onCreateView before loadStats or the menu
	 * actions read it.
	 */
	boolean allowLoad=true;

	@Override
	public void addUserDraw(Map<Integer, String> mainNumbers, String drawDate, String drawID,
					   String msg, String tag, boolean forceThisTag){
		// The userDrawExists text is stripped from msg before the draw is passed to
		// UserDraws.addUserDraw.
		new UserDraws(
				getActivity(),
				"jallevo.quinanumbers.db",
				MainActivityFragment.appState,
				MainActivityFragment.inventory,
				null, rootView)
				.addUserDraw(mainNumbers, drawDate, drawID, msg.replace(getActivity().getResources().getString(R.string.userDrawExists), ""), tag, forceThisTag);
	}

	@Override
	public DrawListHelper.StatsModel getStatsModel() {
		return statsModel;
	}

	@Override
	public void setStatsModel(DrawListHelper.StatsModel statsModelIn) {
		statsModel=statsModelIn;
	}

	@Override
	public void loadStats(){
		// Online state, inventory, draw cache, billing helper and allowLoad are read at call time,
		// so each call works with the current values.
		new DrawListHelper.StatsTask(
				getActivity(),
				MainActivityFragment.appState,
				"jallevo.quinanumbers.db", "https://draws.example",
				rootView, this,
				MainActivityFragment.getMainNumbersCount(),
				MainActivityFragment.getExtraNumbersCount(),
				MainActivityFragment.isOnline(),
				MainActivityFragment.inventory,
				MainActivityFragment.drawCache,
				MainActivityFragment.billingHelper,
				allowLoad,
				ScreenConfig.updatesEnabled
		).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new int[][]{ {0, 30}, null, null}
		);
	}
	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater new_inflater) {
		DrawListHelper.createOptionsMenu(getActivity(), menu, MainActivityFragment.appState, new_inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((MainActivityFragment)(getActivity())).setCurrentScreen(3, false);
		rootView = inflater.inflate(R.layout.draw_list_main_stats, container, false);
		// Must be read before setupView and loadStats below, because both receive it.
		allowLoad=PreferenceUtils.isLoadAllowed(getActivity());
		ScreenConfig.applyStatsStyle(MainActivityFragment.appState, MainActivityFragment.styler, rootView, 3);
		DrawListHelper.setupView(getActivity(), MainActivityFragment.appState, rootView, MainActivityFragment.billingHelper, MainActivityFragment.statsSettings, allowLoad);
		if(CommonUtils.getPreferences(getActivity()).getBoolean("usrChooseStats", true)
				) {
			// Without stats chosen, no options menu is offered, so none of the menu actions can be
			// picked.
			setHasOptionsMenu(true);
			//init exec of stats
			loadStats();
		}else{//tell the user that no data was chosen
			Dialogs.showMessage(getActivity(), getString(R.string.noDataChosenMsg));
		}
		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch(item.getItemId()) {
	    	case R.id.actionBar_checkRemoteForNewDraw:
				// When offline nothing happens, yet the item is still reported as handled.
				if(MainActivityFragment.isOnline()) {
					((MainActivityFragment) getActivity()).checkRemoteForNewDraw(
							getActivity(), DrawListHelper.getLatestDraw(rootView), rootView, allowLoad
					);
				}
			return true;
	    	case R.id.actionBar_addNewDraw:
				DrawListHelper.showAddDrawDialog(
						getActivity(),
						MainActivityFragment.appState,
						"jallevo.quinanumbers.db",
						MainActivityFragment.getMainNumbersCount(),
						MainActivityFragment.getExtraNumbersCount(),
						"", "",
						rootView, this, allowLoad
				);
				return true;
	    	case R.id.actionBar_search:
				DrawListHelper.showSearchDialog(
						getActivity(),
						MainActivityFragment.appState, "jallevo.quinanumbers.db",
						rootView, this
				);
				return true;
	    	case R.id.actionBar_exportData:
				Exporter.exportDraws(getActivity(), MainActivityFragment.appState, "jallevo.quinanumbers.db");
				return true;
			default:
				return super.onOptionsItemSelected(item);
	    }
	}
	@Override
	public void onStart() {
		super.onStart();
		MainActivityFragment.trackScreen(getActivity(), getResources().getString(R.string.screenDrawslist));
	}
}
