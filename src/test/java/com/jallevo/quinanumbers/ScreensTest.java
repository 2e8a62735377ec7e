/*
 * Robolectric tests drive MainActivityFragment as a user would, with menu clicks, dialog buttons,
 * list rows and toasts, and check the results on screen, in the app's SQLite database, in exported
 * files and in posted notifications. Before each test a DrawsServer is started through
 * Launch.serve(), and after each test it is stopped. Each test builds a fresh activity with
 * start(). Every click is followed by Launch.settle(), and only then are results read. The billing
 * inventory is static and shared between tests, so it is emptied after each one.
 */
package com.jallevo.quinanumbers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.*;

import com.google.firebase.messaging.RemoteMessage;
import com.jallevo.educatednumbers.CommonUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import server.DrawsServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Application context used for database queries and for the ConnectivityManager and
	 * NotificationManager shadows.
	 */
	Context ctx=RuntimeEnvironment.getApplication();
	DrawsServer server;
	MainActivityFragment app;

	@Before
	public void startServer() throws Exception {
		server=Launch.serve();
	}

	@After
	public void stopServer(){
		server.stop();
		// owned is static, so without clearing it a purchase added by one test would carry into
		// every later test in the same JVM.
		MainActivityFragment.inventory.owned.clear();
	}

	/**
	 * Replaces app with a new fully set-up activity. It runs the same first menu step before
	 * opening the requested item, so every test starts from the same state.
	 */
	void start(int screen){
		app=Robolectric.buildActivity(MainActivityFragment.class).setup().get();
		menu(R.id.actionBar_checkRemoteForNewDraw);
		menu(screen);
	}

	/**
	 * Settling after each click means toasts, dialogs and list contents are read only after the
	 * app has finished reacting.
	 */
	void menu(int id){
		shadowOf(app).clickMenuItem(id);
		Launch.settle();
	}

	View view(int id){
		return app.findViewById(id);
	}

	void click(int id){
		view(id).performClick();
		Launch.settle();
	}

	/**
	 * Builds row 0 straight from the adapter with a null convertView, so no layout pass is needed.
	 * The list must hold at least one item, and that row must be a TextView.
	 */
	TextView firstRow(int listId){
		ListView list=(ListView)view(listId);
		return (TextView)list.getAdapter().getView(0, null, list);
	}

	String toast(){
		return ShadowToast.getTextOfLatestToast();
	}

	ShadowAlertDialog dialog(){
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Presses OK and then returns the message of whichever dialog is latest after the press, for
	 * example the "No numbers given" answer. The + "" turns the CharSequence into a String.
	 */
	String ok(){
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Launch.settle();
		return dialog().getMessage()+"";
	}

	/**
	 * Fills both fields of the add-draw dialog and returns the message shown after saving, for
	 * example "Ticket saved before".
	 */
	String addTicket(String drawID, String numbers){
		menu(R.id.actionBar_addNewDraw);
		((EditText)dialog().getView().findViewById(R.id.addDrawId)).setText(drawID);
		((EditText)dialog().getView().findViewById(R.id.addDrawNumbers)).setText(numbers);
		return ok();
	}

	/**
	 * Returns the size of the query result. Tests also pass delete statements through it and
	 * ignore the count.
	 */
	int sql(String statement){
		return CommonUtils.query(ctx, "jallevo.quinanumbers.db", statement).size();
	}

	@Test
	public void startListsNewDrawsAndUpReturnsToTheList(){
		start(9);
		menu(android.R.id.home);
		assertEquals("6543  12/12/2026  05 17 33 48 71", firstRow(R.id.drawList).getText());
	}

	@Test
	public void addTicketRejectsBadNumbersAndRepeats(){
		start(3);
		// Four numbers, a repeated number, 0 and 81 each break the rule in a different way, and
		// all get the same message.
		for(String numbers: new String[]{"1 2 3 4", "1 2 3 4 4", "0 1 2 3 4", "1 2 3 4 81"}){
			assertEquals("Enter 5 different numbers, 1 to 80", addTicket("6543", numbers));
		}
		addTicket("6543", "71 5 17 2 3");
		// The same five numbers, comma-separated and in another order, count as a repeat, and the
		// table keeps one row.
		assertEquals("Ticket saved before", addTicket("6543", "2,3,5,17,71"));
		assertEquals(1, sql("select * from userDraws"));
	}

	@Test
	public void searchShowsDrawsHoldingAllNumbers(){
		start(R.id.actionBar_search);
		assertEquals("No numbers given", ok());
		menu(R.id.actionBar_search);
		((EditText)dialog().getView()).setText("33, 12");
		ok();
		assertEquals("6542  10/12/2026  12 21 33 67 79", firstRow(R.id.drawList).getText());
	}

	@Test
	public void exportWritesDrawsAndStatistics() throws Exception {
		start(R.id.actionBar_exportData);
		File dir=app.getExternalFilesDir(null);
		// The export uses an ISO date and unpadded numbers, while the list row shows 12/12/2026
		// and 05.
		assertTrue(Files.readString(new File(dir, "draws.csv").toPath()).endsWith("\n\"6543\",\"2026-12-12\",\"5,17,33,48,71\""));
		menu(6);
		menu(R.id.actionBar_exportData);
		assertEquals("Saved "+dir+"/combinations.csv", toast());
		assertTrue(Files.readString(new File(dir, "combinations.csv").toPath()).contains("\n\"712\",\"1\",\"6540\""));
	}

	@Test
	public void statisticsSortByTappedColumnAndCountTheUsersTickets(){
		start(3);
		addTicket("6541", "3 7 12 1 2");
		addTicket("6543", "7 8 1 2 4");
		menu(5);
		click(R.id.sortByKey);
		assertEquals("03  1\u00d7  last 6541", firstRow(R.id.statsList).getText());
		// A second tap on the same column reverses the order, so the first row goes from 03 to 80.
		click(R.id.sortByKey);
		assertEquals("80  1\u00d7  last 6540", firstRow(R.id.statsList).getText());
		assertTrue(firstRow(R.id.statsList).performLongClick());
		menu(6);
		click(R.id.sortByKey);
		assertTrue(firstRow(R.id.statsList).performLongClick());
		firstRow(R.id.statsList).performClick();
		assertEquals("03-07", dialog().getTitle());
		// Only ticket 6541 (3 7 12 1 2) holds both 3 and 7.
		assertEquals("Your tickets with it: 1\nLatest: no", dialog().getMessage());
	}

	@Test
	public void unpaidOffersTheUpgradePaidLocksNothing(){
		start(5);
		assertEquals("Upgrade to level 2 to sort by hits", ((TextView)view(R.id.popupWindowTvUpgrade)).getText());
		assertFalse(view(R.id.sortByHits).isShown());
		// The billing stub always reports "not bought", so the purchase never completes here.
		click(R.id.popupWindowBtnUpgrade);
		assertEquals("Not bought", toast());
		// Added before start(6), so the new activity already sees the purchase.
		MainActivityFragment.inventory.owned.add("upgrade");
		start(6);
		assertFalse(view(R.id.upgradeMsgContainer).isShown() || view(R.id.upgradeButtonSeperator).isShown());
		assertTrue(view(R.id.sortByHits).isShown());
	}

	@Test
	public void dataScreenBacksUpRestoresDeletesReinsertsAndUpdates(){
		start(9);
		click(R.id.btnBackup);
		assertTrue(view(R.id.btnRestore).isEnabled());
		sql("delete from draws where drawID>6541");
		click(R.id.btnRestore);
		// The backup was taken before the delete, so restoring brings back all 4 draws.
		assertEquals(4, sql("select * from draws"));
		click(R.id.btnDeleteUserArchive);
		assertFalse(view(R.id.btnDeleteUserArchive).isEnabled() || new File(app.getExternalFilesDir(null), "jallevo.quinanumbers.db.bak").exists());
		sql("delete from drawNumbers");
		click(R.id.btnReInsertDrawData);
		// 20 rows is 4 draws times 5 numbers each.
		assertEquals(20, sql("select * from drawNumbers"));
		sql("delete from draws where drawID>6541");
		click(R.id.doInternetUpdate);
		// The two draws removed just before are fetched again.
		assertEquals("2 new draws", toast());
		// A null active network makes the update report no connection instead.
		shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		click(R.id.doInternetUpdate);
		assertEquals("No internet\nConnect to update", toast());
	}

	/**
	 * Sends the JSON under the "jsonMessage" key to a newly set-up service. Returns the first
	 * posted notification, or null if none was posted.
	 */
	Notification push(String json){
		Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(new RemoteMessage(Collections.singletonMap("jsonMessage", json)));
		List<Notification> all=shadowOf(ctx.getSystemService(NotificationManager.class)).getAllNotifications();
		return all.isEmpty() ? null : all.get(0);
	}

	@Test
	public void pushedDrawIsStoredAndNotifiedWithTicketNumbersMarked(){
		start(3);
		addTicket("6544", "17 71 1 2 3");
		Notification n=push("{\"isDraw\":true,\"generateNotification\":true,\"drawID\":6544,\"drawDate\":\"2026-12-13\",\"numbers\":\"5,17,33,48,71\"}");
		// The ticket's 17 and 71 are starred.
		assertEquals("New draw 13/12/2026, 6544\nNumbers: 5,17*,33,48,71*", n.extras.getString(Notification.EXTRA_TEXT));
		// 25 rows is the 20 already stored plus the pushed draw's 5.
		assertEquals(25, sql("select * from drawNumbers"));
	}

	@Test
	public void pushedMessageOpensItsUrlBadJsonDoesNothingNewTokenIsPosted(){
		// Truncated JSON posts no notification.
		assertNull(push("{\"isMessage\":true,"));
		Notification n=push("{\"isMessage\":true,\"messageTitle\":\"Hi\",\"messageURL\":\"https://x.example/a\"}");
		assertEquals("Hi", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("https://x.example/a", shadowOf(n.contentIntent).getSavedIntent().getDataString());
		Robolectric.setupService(MyFcmListenerService.class).onNewToken("token-1");
		// The new token reaches the test server, which records it in tokens.
		assertEquals(Arrays.asList("token-1"), server.tokens);
	}
}
