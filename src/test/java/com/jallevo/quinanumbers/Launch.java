/*
 * Starts the activity under Robolectric against a local DrawsServer, clicks the remote-check menu
 * item, and prints each row of the draw list. serve makes AsyncTasks run inline and points the
 * serverUrl preference at the server, so downloads go there. settle then runs the queued
 * main-looper work.
 */
package com.jallevo.quinanumbers;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.jallevo.educatednumbers.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;

import server.DrawsServer;

@RunWith(RobolectricTestRunner.class)
public class Launch {
	static DrawsServer serve() throws IOException {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		DrawsServer server=new DrawsServer("stubs/server/draws.json", 0);
		// commit writes the preference synchronously, before the activity is built.
		CommonUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("serverUrl", server.url()).commit();
		return server;
	}

	static void settle(){
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launch() throws IOException {
		DrawsServer server=serve();
		MainActivityFragment app=Robolectric.buildActivity(MainActivityFragment.class).setup().get();
		shadowOf(app).clickMenuItem(R.id.actionBar_checkRemoteForNewDraw);
		settle();
		ListView list=app.findViewById(R.id.drawList);
		for(int i=0; i<list.getCount(); i++){
			System.out.println(list.getItemAtPosition(i));
		}
		server.stop();
	}
}
