/*
 * Holds the app's shared state in three public parts: a Config of layout ids and number limits, a
 * License like the one ConfigUtils.resolveLicense builds, and a Styler.
 */
package com.jallevo.educatednumbers;

import java.util.*;

public class AppState {
	public Config config;
	public License license;
	public Styler styler;

	public static class Config {
		public Properties defaults;
		public boolean customized, useJockerHorizontalSep, useNumbersHorizontalSep, setLampsAutoWidth, lampsSmallTextSize;
		public int layout, containerId, startIndex, rowCount, playButtonCount, setCount, maxLetters, maxLetterToPick;
		/**
		 * jokerAutoButtons serves UserDraws.addUserDraw as the highest number a ticket may hold.
		 */
		public int customSelectable, jokerLetter, jokerAutoButtons, linesVisibleInSet;
		public PrizeTier[] prizeTiers;
		public Object customizer;
		public Map<String, Integer> versionLimits;
	}

	public static class License {
		public boolean active;
		public int upgradeLevel;
		public int[] lockedViews;
	}
}
