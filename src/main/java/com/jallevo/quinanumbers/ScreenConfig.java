/*
 * Holds the fixed settings used by this app's screens. buildConfig fills an AppState.Config with
 * the layout, counts, flags, prize tiers and version limits. createScreenState wraps that config
 * in an AppState together with a license resolved from the price group and the config. The styler
 * is created from the DbHelper when the license is active or the saved user level is below 4, and
 * is left null otherwise. applyStatsStyle and updatesEnabled are static, and the screen fragments
 * use them directly.
 */
package com.jallevo.quinanumbers;

import android.content.Context;
import android.view.View;

import com.jallevo.educatednumbers.AppState;
import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.ConfigUtils;
import com.jallevo.educatednumbers.DbHelper;
import com.jallevo.educatednumbers.PrizeTier;
import com.jallevo.educatednumbers.Styler;

import java.util.HashMap;

public class ScreenConfig {
    protected static final float[] layoutWeights = new float[]{0.7f,   0.8f,   0.8f,   0.8f,   0.8f,   0.85f,      0.75f,       0.85f};
    /**
     * The fragments pass this to BackupManager and to the stats task each time they are used, so
     * the current value is read at call time.
     */
    public static boolean updatesEnabled = false;

    ScreenConfig(){

    }
    private AppState.Config buildConfig(){
        AppState.Config cfg = new AppState.Config();
        cfg.defaults = CommonUtils.loadDefaults(null);
        cfg.customized = false;
        cfg.layout = ConfigUtils.layoutOf(R.layout.generate_main_container_ver_1);
        cfg.containerId = 4450;
        cfg.startIndex = 0;
        cfg.rowCount = 30;
        cfg.playButtonCount = 6;
        cfg.setCount = 5;
        cfg.maxLetters = 5;
        cfg.maxLetterToPick = 5;
        cfg.customSelectable = 0;
        cfg.jokerLetter = 0;
        cfg.jokerAutoButtons = 80;
        cfg.linesVisibleInSet = 0;
        cfg.useJockerHorizontalSep = false;
        cfg.useNumbersHorizontalSep = false;
        cfg.setLampsAutoWidth = true;
        cfg.lampsSmallTextSize = true;
        cfg.prizeTiers=createPrizeTiers();
        cfg.customizer=null;
        cfg.versionLimits=new HashMap<String, Integer>();
        cfg.versionLimits.put("1.00", 337);
        cfg.versionLimits.put("9.1", 9999);
        return cfg;
    }
    /**
     * Index 0 takes the joker title color, and indices 1 to 3 share the numbers title color.
     */
    static int[] getTitleColors(Context ctx){
        final int[] titleColors= new int[4];
        titleColors[0]=ctx.getResources().getColor(R.color.jockerColor2);
        titleColors[1]=ctx.getResources().getColor(R.color.numbersTitleColor);
        titleColors[2]=ctx.getResources().getColor(R.color.numbersTitleColor);
        titleColors[3]=ctx.getResources().getColor(R.color.numbersTitleColor);
        return titleColors;
    }
    /**
     * Tiers are stored from fewest to most matches: index 0 is "4th" at 2 matches and index 3 is
     * "1st" at 5.
     */
    private PrizeTier[] createPrizeTiers() {
        final PrizeTier[] prizeTiers=new PrizeTier[4];
        prizeTiers[3] = new PrizeTier(); prizeTiers[3].name="1st"; prizeTiers[3].matches=Integer.valueOf(5);
        prizeTiers[2] = new PrizeTier(); prizeTiers[2].name="2nd"; prizeTiers[2].matches=Integer.valueOf(4);
        prizeTiers[1] = new PrizeTier(); prizeTiers[1].name="3rd"; prizeTiers[1].matches=Integer.valueOf(3);
        prizeTiers[0] = new PrizeTier(); prizeTiers[0].name="4th"; prizeTiers[0].matches=Integer.valueOf(2);
        return prizeTiers;
    }
    static void applyStatsStyle(AppState mAppState, Styler mAppStyle, View rootView, final int tabOrdinal){
        // The result depends only on whether the license is active and on the Styler given.
        Styler.applyStyle(mAppState.license.active, mAppStyle, rootView);
    }
    AppState createScreenState(int priceGroup, Context ctx, DbHelper dbHelper){
        AppState res = new AppState();
        // The config is built first because resolveLicense reads it.
        res.config=buildConfig();
        res.license=ConfigUtils.resolveLicense(priceGroup, res.config);
        // A missing preference defaults to level 1, which is below 4, so a styler is created even
        // for an inactive license. An inactive license with a saved level of 4 or more leaves
        // styler null.
        res.styler=(res.license.active==true || CommonUtils.getPreferences(ctx).getInt("savedUserLevel", 1)<4)
                ? Styler.create(dbHelper)
                : null;
        return res;
    }
}
