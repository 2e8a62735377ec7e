/*
 * Callbacks that a draw-list screen gives DrawListHelper: adding a user ticket, holding the
 * current StatsModel, and reloading the list.
 */
package com.jallevo.educatednumbers;

import java.util.Map;

public interface DrawListHost {
	void addUserDraw(Map<Integer, String> mainNumbers, String drawDate, String drawID, String msg, String tag, boolean forceThisTag);

	DrawListHelper.StatsModel getStatsModel();

	void setStatsModel(DrawListHelper.StatsModel statsModel);

	void loadStats();
}
