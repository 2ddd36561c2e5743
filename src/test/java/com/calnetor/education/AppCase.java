/*
 * Gives the app's Robolectric tests their shared setup and the steps they drive the app with.
 * Before each test it empties the login, contact and group caches, closes the chat database and
 * logs the chat client out, and only then builds an AppHost. Most helpers act on host.top(), so
 * each one works on whichever screen is in front when it is called. Some helpers find views by id,
 * others by visible text. call() and newPost() go straight to the server over HTTP as another
 * user's phone would. Results come back as Gson maps.
 */
package com.calnetor.education;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.calnetor.education.chat.activity.ChatActivity;
import com.calnetor.education.chat.db.DbOpenHelper;
import com.calnetor.education.engin.ContactProvider;
import com.calnetor.education.engin.GroupProvider;
import com.calnetor.education.engin.LoginUserProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.Gson;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;

/** Runs each test on a fresh app whose process-wide state starts empty, as after a restart. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	/**
	 * Rebuilt for every test by startHost, so no screen or wait state carries over between tests.
	 */
	protected AppHost host;

	@Before
	public void startHost() throws Exception {
		// All five resets run before the host is built; these holders outlive a single test in one
		// process and would otherwise bring the previous test's user into this one.
		LoginUserProvider.cleanData();
		ContactProvider.cleanCacheData();
		GroupProvider.cleanCacheData();
		DbOpenHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
		EMChatManager.getInstance().logout();
		host = new AppHost(false);
	}

	@After
	public void closeDb() {
		// Closed again after the test as well, so a handle opened during the test does not pass to
		// the next test's setup.
		DbOpenHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
	}

	protected static String newMobile() {
		// Gives eleven digits: nextInt(100000000) is 0 to 99999999 and %08d pads it to eight, so 5
		// becomes 13900000005. Two calls match with odds of one in a hundred million.
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	/**
	 * Casts without a null check, so an id absent from the top screen fails with a
	 * NullPointerException rather than an assertion message.
	 */
	protected void type(int id, String text) {
		((TextView) host.top().findViewById(id)).setText(text);
	}

	protected void click(int id) {
		View view = host.top().findViewById(id);
		// Asserts first, so a missing id fails with a readable assertion rather than a
		// NullPointerException.
		assertNotNull(view);
		view.performClick();
	}

	protected <T extends Activity> T reach(Class<T> cls) {
		// host.top(cls) gives null when the front screen is of another class; the message then
		// prints host.screen() to show what was there instead.
		T activity = host.top(cls);
		assertNotNull("expected " + cls.getSimpleName() + " but was " + host.screen(), activity);
		return activity;
	}

	/** Logs in on the login screen and waits for the main screen. */
	protected MainActivity logIn(String mobile, String password) throws Exception {
		host.start(com.calnetor.education.login.LoginActivity.class);
		type(R.id.username, mobile);
		type(R.id.password, password);
		click(R.id.login_button);
		// reach checks at once and does not wait, so the main screen must already be on top when
		// the login click returns.
		return reach(MainActivity.class);
	}

	/** Opens the contacts tab of the main screen and gives its list. */
	protected ListView contacts(MainActivity main) {
		click(R.id.btn_address_list);
		// The list exists only once the tab's page is built. The result of waitFor is not checked,
		// so after a 5000 ms timeout the cast simply returns null.
		host.waitFor(() -> main.findViewById(R.id.list) != null, 5000);
		return (ListView) main.findViewById(R.id.list);
	}

	/** Opens the chat with a friend from the conversation that the friend's message starts. */
	protected ChatActivity chatWith(MainActivity main, String friend, String me) {
		// Builds an incoming text message from the friend to this user and hands it to the chat
		// manager, so a conversation appears with no server round trip.
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(friend);
		message.setReceipt(me);
		message.addBody(new TextMessageBody("你好"));
		EMChatManager.getInstance().deliver(message);
		ListView list = (ListView) main.findViewById(R.id.list_conversation);
		// Waits until row 0 is this friend's conversation, since clicking row 0 earlier could open
		// another user's chat.
		host.waitFor(() -> list.getAdapter().getCount() > 0
				&& ((EMConversation) list.getAdapter().getItem(0)).getUserName().equals(friend), 5000);
		list.performItemClick(null, 0, 0);
		// No assertion here: the caller gets null if the chat screen did not open.
		return host.top(ChatActivity.class);
	}

	/** What another user's phone sends to the server: signs in, then calls an endpoint; gives the answer's data. */
	@SuppressWarnings("unchecked")
	protected static Object call(String mobile, String path, String... params) throws Exception {
		// Logs in as the other user with password 123456; the id and key of the answer's data sign
		// the following request.
		Map<String, Object> me = (Map<String, Object>) ((Map<String, Object>) post("/app/user/login",
				"mobile", mobile, "password", "123456")).get("data");
		// uid and key come first, then the caller's pairs: with params content,x the array becomes
		// uid, id, key, key value, content, x, six strings.
		String[] all = new String[params.length + 4];
		System.arraycopy(new String[] { "uid", (String) me.get("id"), "key", (String) me.get("key") }, 0, all, 0, 4);
		System.arraycopy(params, 0, all, 4, params.length);
		return ((Map<String, Object>) post(path, all)).get("data");
	}

	/** Another user's phone posts to the circle; gives the new post's id, the first of that user's feed. */
	@SuppressWarnings("unchecked")
	protected static String newPost(String mobile, String content) throws Exception {
		call(mobile, "/app/dynamic/senddynamic", "content", content);
		Map<String, Object> feed = (Map<String, Object>) call(mobile, "/app/dynamic/dynamiclist");
		// Takes entry 0 of the feed's data list, so the result is right only while the post just
		// sent comes first there.
		return (String) ((Map<String, Object>) ((java.util.List<?>) feed.get("data")).get(0)).get("id");
	}

	private static Object post(String path, String... params) throws Exception {
		StringBuilder body = new StringBuilder();
		// params must come in name/value pairs; with an odd count params[i + 1] throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			// Only values are URL-encoded and names go as given; for example a value "a b" is sent
			// as a+b.
			body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL("https://www.app-server.example" + path).openConnection();
		// With output enabled, HttpURLConnection sends the request as a POST carrying the form
		// body.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		// Reading the input stream completes the request, and an error status throws IOException
		// here. Gson maps the JSON object to a Map, so numbers arrive as Double and nested objects
		// as Maps.
		return new Gson().fromJson(new String(connection.getInputStream().readAllBytes(), "UTF-8"), Map.class);
	}

	/** Puts the phone at this position, as its network location gives it. */
	protected static void locateAt(double latitude, double longitude) {
		// A network-provider fix stamped with the current time, so it reads as fresh rather than
		// stale.
		android.location.Location here = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setTime(System.currentTimeMillis());
		// Robolectric's LocationManager shadow then returns this fix to later getLastKnownLocation
		// calls for the network provider.
		org.robolectric.Shadows.shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE))
				.setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, here);
	}

	/** Marks the first-run guide as seen, as finishing it does. */
	protected static void markGuideSeen() {
		// commit() writes at once rather than in the background, so the flag is stored before a
		// following launch reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", android.content.Context.MODE_PRIVATE)
				.edit().putBoolean("isProcting", true).commit();
	}

	/** Waits until a toast with this text has shown. */
	protected void toast(String text) {
		// The result of waitFor is ignored; when the wait times out, the assertEquals below
		// reports the toast text that did show.
		host.waitFor(() -> text.equals(AppHost.toast()), 10000);
		org.junit.Assert.assertEquals(text, AppHost.toast());
	}

	/** Taps the control that shows this text (or the row holding it), as the user does. */
	protected void tap(String text) {
		// Searches the top screen's whole window, depth first, for a shown TextView with exactly
		// this text.
		View view = find(host.top().getWindow().getDecorView(), text);
		assertNotNull("no " + text + " on " + host.screen(), view);
		// Climbs to the first ancestor with a click listener, such as a list row. A text with no
		// clickable ancestor reaches the window root, whose parent is not a View, and the cast
		// throws.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static View find(View view, String text) {
		// Matches only on the whole text, not a substring, and only views now shown, so texts on
		// hidden tabs or pages are skipped.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			// Children are tried in order and the first match wins, so when two views show the
			// same text the earlier one in the tree is taken.
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits until every request sent through NetManger has been answered on the screen, so no late answer lands after the next step. */
	protected void settle() throws Exception {
		// Reads NetManger's private httpClient field by reflection; get(null) works only because
		// the field is static.
		java.lang.reflect.Field client = com.calnetor.education.net.NetManger.class.getDeclaredField("httpClient");
		client.setAccessible(true);
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor)
				((com.loopj.android.http.AsyncHttpClient) client.get(null)).getThreadPool();
		// Idle needs both no running task and an empty queue; checking only active tasks would
		// miss a request queued but not yet picked up.
		org.junit.Assert.assertTrue(host.waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 10000));
		// Then runs pending main-thread work, so answers the worker threads posted reach the
		// screen before the next step.
		host.runFor(0);
	}

	/** Closes the screen on top and waits for the one below. */
	protected void back() {
		Activity top = host.top();
		// Without the wait, finish() may leave the old activity on top for a moment. The identity
		// check ends on any other screen, whichever it is.
		top.finish();
		host.waitFor(() -> host.top() != top, 5000);
	}

	/** Long-presses a view and picks an item of the context menu that shows. */
	protected void menu(View view, String title) {
		// The long press should bring up an AlertDialog whose list holds the menu titles; the cast
		// below needs that to be so.
		view.performLongClick();
		host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 2000);
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			// Compares each item's toString with the title and clicks the first equal item, then
			// returns.
			if (items.getAdapter().getItem(i).toString().equals(title)) {
				items.performItemClick(null, i, 0);
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}
}
