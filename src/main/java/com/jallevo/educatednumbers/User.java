/*
 * Holds a user's name; MainActivityFragment fills it from the userName preference.
 */
package com.jallevo.educatednumbers;

public class User {
	public String name;
}
