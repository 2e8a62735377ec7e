/*
 * Sets the light system background on the root view, but only when a Styler is given; create
 * returns a new Styler on each call.
 */
package com.jallevo.educatednumbers;

import android.view.View;

public class Styler {
	public static Styler create(DbHelper dbHelper){
		return new Styler();
	}

	public static void applyStyle(boolean active, Styler styler, View rootView){
		if(styler!=null){
			rootView.setBackgroundResource(android.R.color.background_light);
		}
	}
}
