/*
 * Receives push data messages and turns each one into a stored draw with a notification, or into a
 * plain message notification. onMessageReceived forwards only payloads that carry a "jsonMessage"
 * entry to handleMessage, which parses the JSON. An unparsable payload is logged and dropped. A
 * draw is stored only when isDraw is set and the usrChooseStats preference (default true) is on;
 * otherwise a payload flagged isMessage produces a message notification. onNewToken sends each
 * refreshed token to NotificationUtils.registerToken.
 */
package com.jallevo.quinanumbers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.DateUtils;
import com.jallevo.educatednumbers.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.MessageFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFcmListenerService extends FirebaseMessagingService {
	/**
	 * Processes a received message: stores a new draw and notifies the user,
	 * or shows a plain message notification.
	 */
	private static void handleMessage(Context ctx, String action, String jsonMesg) {
    	long curTime=System.currentTimeMillis();
        JSONObject mesg = null;
    	try {
            mesg = new JSONObject(jsonMesg);
        } catch (JSONException je) {
            CommonUtils.log("MyFcmListenerService JSONException", je.toString());
        }
        boolean storeOK;
        boolean isDraw = false;

        if(mesg!=null){
        	boolean requestUserDataUpdate = mesg.optBoolean("isRequestUpdateUserData");
            isDraw = mesg.optBoolean("isDraw");
            final boolean isMessage = mesg.optBoolean("isMessage");

            // When stats are switched off, a draw payload is not dropped here but falls through to
            // the isMessage check.
            if(CommonUtils.getPreferences(ctx).getBoolean("usrChooseStats", true) && isDraw) {
                int tries = 0;
                storeOK = false;
                // tries++<5 compares before it increments, so tries 0 to 4 pass and at most five
                // attempts are made. Only an SQLiteException leads to another attempt.
                while(storeOK==false && tries++<5) {//try storing the draw at most 5 times
                    try {
                        String titleM = ctx.getString(R.string.newDrawMessageGCM) + " "
                                + DateUtils.formatDrawDate(mesg.optString("drawDate")) + ", " + mesg.optString("drawID");
                        final SQLiteDatabase dbR = CommonUtils.openDatabase(ctx, MainActivityFragment.appState, "jallevo.quinanumbers.db");
                        DrawStore qDraw = new DrawStore(dbR);
                        DrawStore.Result res;
                        try {
                            // The finally closes the database even when storeDraw throws, so each
                            // retry opens a fresh connection.
                            res = qDraw.storeDraw(mesg);
                        } finally {
                            dbR.close();
                        }
                        if (mesg.optBoolean("generateNotification") == true) { //must enrich with UserDraw numbers
                            String entries="";
                            // Each number gets a leading comma, and substring(1) later drops the
                            // first one: userNumbers {3, 17, 22} gives ",3,17,22" and then
                            // "3,17,22".
                            for (int i=0; i<res.userNumbers.length;i++){
                                entries=entries+","+res.userNumbers[i];
                            }
                            final String messageP = "{0}";
                            // Only the first word of the userChosenNumbersTitle string is kept,
                            // and MessageFormat then puts the joined numbers in place of the "{0}"
                            // placeholder.
                            String titleS = titleM+"\n"+ctx.getString(R.string.userChosenNumbersTitle).split(" ")[0]+": "+messageP;
                            String message = MessageFormat.format(titleS, entries.substring(1));
                            NotificationUtils.showDrawNotification(ctx, MainActivityFragment.class,
                                    action, jsonMesg, message, titleM, R.drawable.logo_smal_notificationl, curTime);
                        }
                        // Reached only when storing and any notification finish without an
                        // SQLiteException, which ends the loop.
                        storeOK = true;
                    }catch (SQLiteException se){
                        CommonUtils.log("MyFcmListenerService generateNotification SQLiteException", se.toString());
                        // Waits before the next attempt instead of retrying at once.
                        CommonUtils.pause(700, null, null);
                        storeOK = false;
                    }
                }
            }else if(isMessage){
                final String titleS =mesg.optString("messageTitle");
                final String message=mesg.optString("messageBody");
                final String videoURL =mesg.optString("messageURL");
                // An empty title suppresses the notification entirely.
                if(titleS.length()>0)
                {
                    NotificationUtils.showMessageNotification(ctx, MainActivityFragment.class,
                    action, jsonMesg, titleS, message, videoURL, R.drawable.logo_smal_notificationl);
                }
            }
        }
	}

	@Override
	public void onMessageReceived(RemoteMessage message) {
		Map mesgs = message.getData();
		// Data messages without this key are ignored.
		if(mesgs.containsKey("jsonMessage")) {
			handleMessage(getApplicationContext(),
					"com.jallevo.quinanumbers.DISPLAY_MESSAGE",
					(String) mesgs.get("jsonMessage")
			);
		}
	}

	@Override
	public void onNewToken(String newToken) {
		super.onNewToken(newToken);
		CommonUtils.log("GCM", "Refreshed token");
		NotificationUtils.registerToken(getApplication().getApplicationContext(),
                newToken, "https://draws.example",
                false);
	}
}
