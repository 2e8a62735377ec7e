/*
 * Copies the user's name into the filter's tag, so tickets are matched by the name they were
 * tagged with.
 */
package com.jallevo.educatednumbers;

public class UserHelper {
	public static void prepareFilter(User user, UserFilter filter, boolean byUserTag){
		filter.tag=user.name;
	}
}
