/*
 * Holds the tag that ticket lookups match against; the constructor leaves it null until
 * UserHelper.prepareFilter sets it.
 */
package com.jallevo.educatednumbers;

public class UserFilter {
	public String tag;

	public UserFilter(AppState appState){
	}
}
