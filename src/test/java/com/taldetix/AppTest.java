package com.taldetix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.db.RulesDataSource;
import com.model.RuleObject;
import com.server.HttpConfig;

import apiserver.RulesServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Shared set-up: an android id for the device, AsyncTasks run at once, and the stand-in server on a
 * free loopback port when a test starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * A path relative to the working directory, read by both storeRules and the server.
	 */
	public static final String RULES = "stubs/rules.txt";
	public Context app;
	public RulesServer server;

	@Before
	public void setUpDevice() {
		app = RuntimeEnvironment.getApplication();
		// A fixed id, so the server's positions map gets a known key for this device.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		// The executor runs each task's background work on the thread that submits it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	public RulesServer startServer(String dataFile, String version) throws Exception {
		server = new RulesServer(0, dataFile, version, "http://localhost/itrules-" + version + ".apk");
		HttpConfig.HTTPHost = "http://localhost:" + server.port();
		return server;
	}

	// stores the records of the stand-in's data file; a later edit of a stored id is not stored
	public void storeRules() throws Exception {
		for (String line : Files.readAllLines(Paths.get(RULES)))
			new RulesDataSource(app).insertHelper(new JSONObject(line));
	}

	public static String titles(ListView list) {
		StringBuilder titles = new StringBuilder();
		// Reads the adapter rather than the child views, so rows not yet laid out still count.
		// Each title ends in '|', so an empty list gives "".
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			titles.append(((RuleObject) list.getAdapter().getItem(i)).title).append('|');
		return titles.toString();
	}

	public static void click(ListView list, int position) {
		shadowOf(list).performItemClick(position);
		// One second of looper time lets the work posted after the click, and any animation,
		// finish.
		idle(1000);
	}

	public static void assertMenu(int visibility, BaseActivity activity) {
		// The background layout and every menu icon must all have the same visibility.
		for (int id : new int[] { R.id.lay_menu_bg, R.id.img_home_page, R.id.img_about_us, R.id.img_contact_us, R.id.img_upgrade, R.id.img_setting })
			assertEquals(visibility, activity.findViewById(id).getVisibility());
	}

	// the plus icon shows the menu, then hides it
	public static void assertPlusTogglesMenu(BaseActivity activity) {
		assertMenu(View.GONE, activity);
		// The first tap must show the menu and the second must hide it again.
		for (int visibility : new int[] { View.VISIBLE, View.GONE }) {
			activity.findViewById(R.id.img_menu_plus).performClick();
			idle(1000);
			assertMenu(visibility, activity);
		}
	}

	public static void idle(long millis) {
		// Moves the paused main looper's clock forward and runs every task and delayed message
		// that falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
