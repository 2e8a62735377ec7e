/*
 * Maps a price group to a License: groups 2 and above are active with no locked views, while lower
 * groups get upgrade level 2 and the sort-by-hits head locked.
 */
package com.jallevo.educatednumbers;

public class ConfigUtils {
	public static int layoutOf(int layoutId){
		return layoutId;
	}

	public static AppState.License resolveLicense(int priceGroup, AppState.Config config){
		AppState.License license=new AppState.License();
		license.active=priceGroup>=2;
		license.upgradeLevel=license.active ? 0 : 2;
		license.lockedViews=license.active ? new int[0] : new int[]{R.id.sortByHits};
		return license;
	}
}
