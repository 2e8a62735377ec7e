/*
 * Turns a stored yyyy-MM-dd draw date into dd/MM/yyyy, and returns the text unchanged when it does
 * not parse.
 */
package com.jallevo.educatednumbers;

import java.text.*;
import java.util.Locale;

public class DateUtils {
	public static String formatDrawDate(String drawDate){
		try {
			return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(drawDate));
		} catch (ParseException e) {
			return drawDate;
		}
	}
}
