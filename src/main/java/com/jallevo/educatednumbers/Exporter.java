/*
 * Writes CSV files into the app's external files folder. One file holds all stored draws in drawID
 * order, and another holds whatever rows a StatsAdapter has, named after its source. Each field is
 * wrapped in double quotes, and the header comes first. A toast reports the file path, or the
 * exception text when writing fails.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.io.*;
import java.text.MessageFormat;
import java.util.*;

public class Exporter {
	public static void exportDraws(Activity activity, AppState appState, String dbName){
		write(activity, "draws.csv", "drawID,drawDate,numbers",
				CommonUtils.query(activity, dbName, "select drawID, drawDate, numbers from draws order by drawID"));
	}

	public static void exportStats(Activity activity, StatsAdapter adapter, View rootView){
		List<String[]> rows=new ArrayList<String[]>();
		for(int i=0; i<adapter.getCount(); i++){
			rows.add(adapter.getItem(i));
		}
		// name is set only when a LoadTask finishes, so before that the file is named null.csv.
		write(activity, adapter.name+".csv", "key,hits,lastAppearDrawID", rows);
	}

	private static void write(Activity activity, String fileName, String head, List<String[]> rows){
		File file=new File(activity.getExternalFilesDir(null), fileName);
		String msg=MessageFormat.format(activity.getString(R.string.exportDone), file.getPath());
		try(FileWriter out=new FileWriter(file)){
			out.write(head);
			for(String[] row: rows){
				// The header has no trailing newline, so each row starts with one.
				out.write("\n\""+TextUtils.join("\",\"", row)+"\"");
			}
		} catch (IOException e) {
			msg=e.toString();
		}
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}
}
