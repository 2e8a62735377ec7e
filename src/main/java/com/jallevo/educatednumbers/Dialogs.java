/*
 * Shows a text message in an alert dialog that has no buttons.
 */
package com.jallevo.educatednumbers;

import android.app.*;

public class Dialogs {
	public static void showMessage(Activity activity, String msg){
		new AlertDialog.Builder(activity).setMessage(msg).show();
	}
}
