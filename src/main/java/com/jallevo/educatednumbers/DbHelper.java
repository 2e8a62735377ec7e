/*
 * Creates the version 1 schema. draws holds each draw's number text, drawNumbers holds one row per
 * drawn number, and userDraws holds the user's tickets. The allocations view counts hits per
 * number and the combinations view counts hits per pair, keyed a*100+b with a<b, so 7 and 23 give
 * 723. Both views also carry the highest drawID that contains the key.
 */
package com.jallevo.educatednumbers;

import android.content.Context;
import android.database.sqlite.*;

public class DbHelper extends SQLiteOpenHelper {
	public DbHelper(Context ctx, String dbName){
		super(ctx, dbName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db){
		db.execSQL("create table draws(drawID integer primary key, drawDate text, numbers text)");
		db.execSQL("create table drawNumbers(drawID integer, number integer)");
		db.execSQL("create table userDraws(_id integer primary key, drawID integer, drawDate text, numbers text, msg text, tag text)");
		db.execSQL("create view allocations as select number as key, count(*) as hits, max(drawID) as lastAppearDrawID"
				+" from drawNumbers group by number");
		db.execSQL("create view combinations as select a.number*100+b.number as key, count(*) as hits, max(a.drawID) as lastAppearDrawID"
				+" from drawNumbers a join drawNumbers b on a.drawID=b.drawID and a.number<b.number group by 1");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
	}
}
