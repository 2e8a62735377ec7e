/*
 * A named prize tier and the number of matches it takes; matches may be null.
 */
package com.jallevo.educatednumbers;

public class PrizeTier {
	public String name;
	public Integer matches;
}
