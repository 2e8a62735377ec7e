/*
 * Writes one draw into the database. The draws row is inserted or replaced by drawID, and its
 * drawNumbers rows are deleted and written again, so storing the same draw twice leaves no
 * duplicates. For each number it also checks whether any user ticket for that draw holds it, and
 * marks the number with a star if so.
 */
package com.jallevo.quinanumbers;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.jallevo.educatednumbers.CommonUtils;

import org.json.JSONObject;

import java.util.List;

public class DrawStore {
	private final SQLiteDatabase db;

	public DrawStore(SQLiteDatabase db){
		this.db=db;
	}

	public static class Result {
		/** "*" marks those a ticket for the draw holds */
		public String[] userNumbers;
	}

	public Result storeDraw(JSONObject draw){
		String drawID=draw.optString("drawID");
		List<Integer> numbers=CommonUtils.parseNumbers(draw.optString("numbers"));
		db.execSQL("insert or replace into draws(drawID, drawDate, numbers) values(?,?,?)",
				new Object[]{drawID, draw.optString("drawDate"), draw.optString("numbers")});
		db.execSQL("delete from drawNumbers where drawID=?", new Object[]{drawID});
		Result res=new Result();
		res.userNumbers=new String[numbers.size()];
		for(int i=0; i<numbers.size(); i++){
			db.execSQL("insert into drawNumbers(drawID, number) values(?,?)", new Object[]{drawID, numbers.get(i)});
			// Wrapping both sides in commas makes the match exact: "3,17,42" becomes ",3,17,42,",
			// which matches "%,17,%" but not "%,7,%". This needs tickets stored comma-joined with
			// no spaces, as UserDraws stores them.
			res.userNumbers[i]=numbers.get(i)+(DatabaseUtils.longForQuery(db, "select count(*) from userDraws where drawID=? and ','||numbers||',' like ?",
					new String[]{drawID, "%,"+numbers.get(i)+",%"})>0 ? "*" : "");
		}
		return res;
	}
}
