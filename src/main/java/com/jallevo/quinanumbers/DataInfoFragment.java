/*
 * Provides the data management screen, with actions for backup, restore, deleting the user
 * archive, updating from the internet and re-inserting draw data. onCreateView registers the
 * screen, binds the five buttons to onClick, sets up the update button and ads, and creates a
 * BackupManager for this screen's database. onClick chooses the action by view id. Backup and the
 * internet update go through that BackupManager instance, while restore and delete call static
 * BackupManager methods with the main and extra number counts.
 */
package com.jallevo.quinanumbers;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.jallevo.educatednumbers.BackupManager;
import com.jallevo.educatednumbers.NetworkChecker;

public class DataInfoFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	/**
	 * Created in onCreateView before the view is returned, so it is set before any click can reach
	 * onClick.
	 */
	BackupManager backupManager;
	public DataInfoFragment() {
	}

	@Override
	public void onClick(View v) {
		// The backup, restore and delete buttons passed here are the same three handed to
		// initButtons and updateFromInternet.
		if(v.getId()==R.id.btnBackup) {
			backupManager.backup(
				rootView.findViewById(R.id.btnBackup),
				rootView.findViewById(R.id.btnRestore),
				rootView.findViewById(R.id.btnDeleteUserArchive)
			);
		}else if(v.getId()==R.id.btnRestore) {
			BackupManager.restore(getActivity(), MainActivityFragment.appState, "jallevo.quinanumbers.db", rootView, ScreenConfig.updatesEnabled, MainActivityFragment.getMainNumbersCount(), MainActivityFragment.getExtraNumbersCount());
		}else if(v.getId()==R.id.btnDeleteUserArchive) {
			BackupManager.deleteArchive(getActivity(), MainActivityFragment.appState, "jallevo.quinanumbers.db", rootView, ScreenConfig.updatesEnabled, MainActivityFragment.getMainNumbersCount(), MainActivityFragment.getExtraNumbersCount());
		}else if(v.getId()==R.id.doInternetUpdate){
			// Connectivity is checked first. When offline, a long toast shows the title and
			// message joined by a newline, and no update starts.
			if((new NetworkChecker(getActivity())).isConnected()) {
				((MainActivityFragment)getActivity()).updateFromInternet(
					getActivity(),
					backupManager,
					rootView.findViewById(R.id.btnBackup),
					rootView.findViewById(R.id.btnRestore),
					rootView.findViewById(R.id.btnDeleteUserArchive)
				);
			}else{
				Toast.makeText(getActivity(), getResources().getString(R.string.noInternetTitle)+"\n"+getResources().getString(R.string.noInternetMsg), Toast.LENGTH_LONG).show();
			}
		}else if(v.getId()==R.id.btnReInsertDrawData){
			((MainActivityFragment)getActivity()).reinsertDrawData(null, null, null, null);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	((MainActivityFragment)getActivity()).setCurrentScreen(9, true);
	rootView = inflater.inflate(R.layout.data_info_main, container, false);
	ScreenConfig.applyStatsStyle(MainActivityFragment.appState, MainActivityFragment.styler, rootView, 9);
	final Button bBackup= rootView.findViewById(R.id.btnBackup);
	bBackup.setOnClickListener(this);
	final Button bRestore= rootView.findViewById(R.id.btnRestore);
	bRestore.setOnClickListener(this);
	rootView.findViewById(R.id.doInternetUpdate).setOnClickListener(this);
	rootView.findViewById(R.id.btnDeleteUserArchive).setOnClickListener(this);
	rootView.findViewById(R.id.btnReInsertDrawData).setOnClickListener(this);
    final String drawsUrl="https://draws.example";

	BackupManager.setupUpdateButton(getActivity(), rootView.findViewById(R.id.doInternetUpdate), rootView);
	backupManager=new BackupManager(getActivity(),"jallevo.quinanumbers.db", MainActivityFragment.appState, rootView, ScreenConfig.updatesEnabled);
	// Receives the same three buttons that onClick later passes to backup and to
	// updateFromInternet.
	backupManager.initButtons(bBackup, bRestore, rootView.findViewById(R.id.btnDeleteUserArchive));
    BackupManager.loadAds(getActivity(), rootView, drawsUrl, MainActivityFragment.getAdsMode());
	return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		MainActivityFragment.trackScreen(getActivity(), getResources().getString(R.string.screenDataInfo));
	}
}
