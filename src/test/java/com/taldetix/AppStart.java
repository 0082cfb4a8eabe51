package com.taldetix;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.server.HttpConfig;
import com.service.NotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (not a test): launches the app in Robolectric as its host would, against the stand-in
 * server, a new one on a free port or the one already running at -Dstub.port, and prints what the
 * rules list shows, before and after a tap on the upgrade icon. mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		String port = System.getProperty("stub.port");
		// Version 1.1 differs from the 1.0 the tests take as current, so a new-version notice is
		// expected.
		if (port == null)
			startServer(RULES, "1.1");
		else
			HttpConfig.HTTPHost = "http://localhost:" + port;
		System.out.println("server: " + HttpConfig.HTTPHost);

		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		// The service and the list are built from the intents the intro started, as the system
		// would build them.
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, shadowOf(intro).getNextStartedService()).create();
		RulesListActivity list = Robolectric.buildActivity(RulesListActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
		// Runs the main looper 1.5 s ahead so the intro fade ends before printing.
		idle(1500);
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		System.out.println("new-version notices: " + shadowOf(notices).size());
		System.out.println("rules list:");
		// titles ends every title in '|'; this prints one title per line.
		System.out.print(titles(list.lstRules).replace('|', '\n'));

		list.imgUpgrade.performClick();
		idle(500);
		System.out.println("after the sync: " + ShadowToast.getTextOfLatestToast());
		System.out.print(titles(list.lstRules).replace('|', '\n'));
		service.destroy();
	}
}
