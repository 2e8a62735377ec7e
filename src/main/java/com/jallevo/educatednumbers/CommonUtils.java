/*
 * Static helpers shared across the app: default preferences, debug logging, database access
 * through DbHelper, number parsing and a single HTTP call. query opens its own writable database
 * for each call, copies every row into string arrays, and closes both the cursor and the database
 * before returning, so callers hold no open handles.
 */
package com.jallevo.educatednumbers;

import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.net.*;
import java.util.*;

public class CommonUtils {
	public static SharedPreferences getPreferences(Context ctx){
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	public static void log(String tag, String msg){
		Log.d(tag, msg);
	}

	/**
	 * The returned Properties falls back to base for keys it lacks; it does not copy base.
	 */
	public static Properties loadDefaults(Properties base){
		return new Properties(base);
	}

	public static SQLiteDatabase openDatabase(Context ctx, AppState appState, String dbName){
		return new DbHelper(ctx, dbName).getWritableDatabase();
	}

	public static List<String[]> query(Context ctx, String dbName, String sql, String... args){
		SQLiteDatabase db=openDatabase(ctx, null, dbName);
		Cursor c=db.rawQuery(sql, args);
		List<String[]> rows=new ArrayList<String[]>();
		while(c.moveToNext()){
			String[] row=new String[c.getColumnCount()];
			for(int i=0; i<row.length; i++){
				row[i]=c.getString(i);
			}
			rows.add(row);
		}
		c.close();
		db.close();
		return rows;
	}

	public static void pause(long millis, String tag, String msg){
		// SystemClock.sleep blocks the calling thread and ignores interrupts; tag and msg play no
		// part.
		SystemClock.sleep(millis);
	}

	public static List<Integer> parseNumbers(String text){
		List<Integer> numbers=new ArrayList<Integer>();
		// Splits on runs of non-digits, so "3, 17-42" gives [3, 17, 42] and "-5" gives 5. A
		// leading separator leaves an empty first part, which the length check drops, and the
		// under-10 bound keeps each value at most 999999999, within int range.
		for(String part: text.split("\\D+")){
			if(part.length()>0 && part.length()<10){
				numbers.add(Integer.valueOf(part));
			}
		}
		return numbers;
	}

	/**
	 * A non-null body is written as request output, which turns the request into a POST; otherwise
	 * it is a GET. The \A delimiter reads the whole response as one token, and an empty response
	 * gives "".
	 */
	public static String http(String url, String body) throws IOException {
		HttpURLConnection con=(HttpURLConnection)new URL(url).openConnection();
		if(body!=null){
			con.setDoOutput(true);
			con.getOutputStream().write(body.getBytes());
		}
		try(Scanner answer=new Scanner(con.getInputStream()).useDelimiter("\\A")){
			return answer.hasNext() ? answer.next() : "";
		}
	}
}
