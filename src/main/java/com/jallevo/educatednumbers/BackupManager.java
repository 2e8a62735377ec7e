/*
 * Keeps one backup of the app database as a file named after the database plus .bak in the app's
 * external files folder. backup copies the database there and restore copies it back over the
 * database. Copy failures are only logged, so callers see no error. The restore and delete buttons
 * are enabled only while that archive file exists, and backup, initButtons and deleteArchive each
 * set them to match.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import java.io.*;
import java.nio.file.*;

public class BackupManager {
	private final Activity activity;
	private final String dbName;

	public BackupManager(Activity activity, String dbName, AppState appState, View rootView, boolean updatesEnabled){
		this.activity=activity;
		this.dbName=dbName;
	}

	/**
	 * Backup and restore both use this one path, so each new backup replaces the previous one.
	 */
	private static File archive(Context ctx, String dbName){
		return new File(ctx.getExternalFilesDir(null), dbName+".bak");
	}

	private static void copy(File from, File to){
		try {
			// REPLACE_EXISTING lets a backup overwrite the old archive and a restore overwrite the
			// live database. Without it the second backup would throw FileAlreadyExistsException,
			// which would only be logged.
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			CommonUtils.log("BackupManager", e.toString());
		}
	}

	public void backup(Button btnBackup, Button btnRestore, Button btnDelete){
		copy(activity.getDatabasePath(dbName), archive(activity, dbName));
		initButtons(btnBackup, btnRestore, btnDelete);
	}

	/**
	 * Delete follows restore, so both are on exactly when the archive file exists.
	 */
	public void initButtons(Button btnBackup, Button btnRestore, Button btnDelete){
		btnRestore.setEnabled(archive(activity, dbName).exists());
		btnDelete.setEnabled(btnRestore.isEnabled());
	}

	public static void restore(Activity activity, AppState appState, String dbName, View rootView, boolean updatesEnabled,
			int mainNumbersCount, int extraNumbersCount){
		// Only the database file is replaced; the buttons keep their state, which still holds
		// because the archive remains.
		copy(archive(activity, dbName), activity.getDatabasePath(dbName));
	}

	public static void deleteArchive(Activity activity, AppState appState, String dbName, View rootView, boolean updatesEnabled,
			int mainNumbersCount, int extraNumbersCount){
		archive(activity, dbName).delete();
		// The archive is gone, so both buttons are looked up by id in rootView and switched off.
		rootView.findViewById(R.id.btnRestore).setEnabled(false);
		rootView.findViewById(R.id.btnDeleteUserArchive).setEnabled(false);
	}

	public static void setupUpdateButton(Activity activity, Button btnUpdate, View rootView){
		// Update is enabled only with a connected network and the allowLoad preference, which
		// defaults to true.
		btnUpdate.setEnabled(new NetworkChecker(activity).isConnected() && PreferenceUtils.isLoadAllowed(activity));
	}

	/** ad service stand-in */
	public static void loadAds(Activity activity, View rootView, String url, int adsMode){
		CommonUtils.log("ads", "mode "+adsMode);
	}
}
