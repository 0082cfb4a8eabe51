package com.taldetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.service.NotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class NotificationServiceTest extends AppTest {

	/**
	 * Uses a real sleep rather than looper time while the service's check runs.
	 */
	public NotificationManager checkVersion(String serverVersion) throws Exception {
		startServer(RULES, serverVersion);
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
		// the timer's first run, 10 ms after the start
		Thread.sleep(300);
		// The manager is read after destroy, so only the notices posted while the service ran are
		// counted.
		service.destroy();
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void newVersionPostsNoticeThatOpensLink() throws Exception {
		NotificationManager manager = checkVersion("2.0");
		assertEquals(1, shadowOf(manager).size());
		Notification notice = shadowOf(manager).getNotification(3000);
		assertEquals(app.getString(R.string.notification_title), shadowOf(notice).getContentTitle());
		assertEquals(app.getString(R.string.notification_text), shadowOf(notice).getContentText());
		assertEquals(R.drawable.notification_logo, notice.getSmallIcon().getResId());

		// The saved intent is the one that would open the download screen when the notice is
		// tapped.
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		NewVersionDownloadActivity download = Robolectric.buildActivity(NewVersionDownloadActivity.class, open).setup().get();
		Intent view = shadowOf(download).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The link that startServer builds for version 2.0.
		assertEquals(Uri.parse("http://localhost/itrules-2.0.apk"), view.getData());
		assertTrue(download.isFinishing());
	}

	@Test
	public void sameVersionPostsNone() throws Exception {
		// A server version of 1.0 must post no notice.
		assertEquals(0, shadowOf(checkVersion("1.0")).size());
	}
}
