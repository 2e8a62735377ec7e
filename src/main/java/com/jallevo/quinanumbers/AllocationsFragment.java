/*
 * Shows the allocations statistics screen and lets the user sort it, open a menu per item, export
 * it and start an upgrade. onCreateView builds the view, sets queryParams to allocations ordered
 * by lastAppearDrawID ascending, and starts a StatsAdapter.LoadTask that fills adapter in the
 * background. Each click goes to StatsAdapter.handleClick, which returns new query parameters for
 * a sort or null, and null opens the item menu. The host activity must be a MainActivityFragment,
 * because several methods cast getActivity() to it.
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
import android.widget.TextView;

import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.DrawActions;
import com.jallevo.educatednumbers.Exporter;
import com.jallevo.educatednumbers.PurchaseManager;
import com.jallevo.educatednumbers.StatsAdapter;
import com.jallevo.educatednumbers.User;
import com.jallevo.educatednumbers.UserFilter;
import com.jallevo.educatednumbers.UserHelper;

import java.text.MessageFormat;

public class AllocationsFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
	/**
	 * The load task fills this adapter, and sort clicks and the export action read it, so all
	 * three work on the same rows.
	 */
	private StatsAdapter adapter;
	private StatsAdapter.SortParams sortParams;
	/**
	 * After a sort this is replaced by the object handleClick returns, so the next click starts
	 * from the latest sort settings.
	 */
	private StatsAdapter.QueryParams queryParams;
	private View rootView;

	public AllocationsFragment() {
	}

	/**
	 * Takes the draw entry from a UserDraws built on this screen's database, prepares a UserFilter
	 * for the current app user, then opens the DrawActions menu for the clicked view's id.
	 */
	private void showItemMenu(View v){
		final PurchaseManager.DrawEntry qDrawE = (new UserDraws(getActivity(),
				"jallevo.quinanumbers.db", MainActivityFragment.appState, MainActivityFragment.inventory, null, rootView)).getDrawEntry();
		final User aUser=((MainActivityFragment)getActivity()).getAppUser();
		final UserFilter filter=new UserFilter(MainActivityFragment.appState);
		UserHelper.prepareFilter(aUser, filter, true);
		DrawActions.showMenu(getActivity(), MainActivityFragment.appState, qDrawE, v.getId(),
				filter
				, aUser, null
		);
	}
	@Override
	public void onClick(View v) {
		// The context fields are set again on every click because queryParams may be an object
		// returned by an earlier handleClick call.
		queryParams.activity=getActivity();
		queryParams.appState=MainActivityFragment.appState;
		queryParams.dbName="jallevo.quinanumbers.db";
		queryParams.rootView=rootView;
		StatsAdapter.QueryParams res=StatsAdapter.handleClick(
				v.getId(), queryParams, adapter, sortParams
		);
		if(res==null){//not a sort request
			showItemMenu(v);
		}else{//!=null, mean sort
			queryParams=res;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater new_inflater) {
		StatsAdapter.createOptionsMenu(menu, new_inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		((MainActivityFragment)(getActivity())).setCurrentScreen(5, true);
		rootView = inflater.inflate(R.layout.extened_statistics_screen_allocations, container, false);
		ScreenConfig.applyStatsStyle(MainActivityFragment.appState, MainActivityFragment.styler, rootView, 5);
		// A positive upgradeLevel shows the upgrade prompt, with the string resource formatted
		// using that level. Zero or less hides both the prompt and its separator.
		if(MainActivityFragment.appState.license.upgradeLevel>0){
			((TextView)rootView.findViewById(R.id.popupWindowTvUpgrade))
					.setText(MessageFormat.format(
							getActivity().getString(R.string.purchaseMsgToUpgradeVersion),
							MainActivityFragment.appState.license.upgradeLevel
					));
			rootView.findViewById(R.id.popupWindowBtnUpgrade).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					MainActivityFragment mA=(MainActivityFragment)getActivity();
					mA.prepareUpgrade();
					PurchaseManager.startUpgrade(
							getActivity(), mA, MainActivityFragment.billingHelper, MainActivityFragment.inventory, null,
							CommonUtils.getPreferences(getActivity()).getInt("savedUserLevel", 1), rootView
					);
				}});
		}else{
			rootView.findViewById(R.id.upgradeButtonSeperator).setVisibility(View.GONE);
			rootView.findViewById(R.id.upgradeMsgContainer).setVisibility(View.GONE);

		}
		// View.GONE takes the views listed in lockedViews out of the layout instead of only hiding
		// them.
		StatsAdapter.setVisibility(rootView, MainActivityFragment.appState.license.lockedViews, View.GONE);

		adapter= new StatsAdapter(getActivity());
		sortParams= new StatsAdapter.SortParams();

		queryParams = new StatsAdapter.QueryParams();
		queryParams.allocationsEnabled=true;
		queryParams.allocationsOrder="order by lastAppearDrawID";
		queryParams.allocationsDesc=false;
		queryParams.activity=getActivity();
		queryParams.appState=MainActivityFragment.appState;
		queryParams.dbName="jallevo.quinanumbers.db";
		queryParams.rootView=rootView;
		// The thread pool executor runs this load in parallel instead of queueing it behind other
		// AsyncTasks on the default serial executor.
		new StatsAdapter.LoadTask(adapter, queryParams, sortParams, null)
				.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						queryParams, null, null
				);
		// Listeners are attached only after adapter, sortParams and queryParams exist, so onClick
		// never finds them null.
		StatsAdapter.setClickListeners(rootView, this);
		StatsAdapter.setLongClickListeners(rootView, this);
		return rootView;
	}

	@Override
	public boolean onLongClick(View v) {
		showItemMenu(v);
		// Returning true consumes the long press, so the same press does not also fire onClick.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id=item.getItemId();
	    if(id==R.id.actionBar_exportData){
			Exporter.exportStats(getActivity(), adapter, rootView);
	    	return true;
	    }else{
	    	return super.onOptionsItemSelected(item);
	    }
	}

	@Override
	public void onStart() {
		super.onStart();
		MainActivityFragment.trackScreen(getActivity(), getResources().getString(R.string.screenAllocations));
	}
}
