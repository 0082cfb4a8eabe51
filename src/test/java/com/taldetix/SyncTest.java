package com.taldetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import com.db.RulesDataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SyncTest extends AppTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	public static void sync(RulesListActivity activity) {
		activity.imgUpgrade.performClick();
		idle(500);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// The dialog must have been both shown and dismissed within the idle time.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void syncStoresRulesThenOnlyWhatFollowsTheAcknowledgedOne() throws Exception {
		List<String> records = Files.readAllLines(Paths.get(RULES));
		File data = folder.newFile();
		// Writes only the first six records; the second sync adds the rest.
		Files.write(data.toPath(), records.subList(0, 6));
		startServer(data.getPath(), "1.0");
		RulesListActivity activity = Robolectric.buildActivity(RulesListActivity.class).setup().get();
		assertEquals("", titles(activity.lstRules));

		sync(activity);
		// Six records are inserted and none updated, yet they make up only two root titles.
		assertEquals(app.getString(R.string.sync_result, 6, 0), ShadowToast.getTextOfLatestToast());
		assertEquals("قانون تجارت الکترونیکی|قانون جرائم رایانه‌ای|", titles(activity.lstRules));

		Files.write(data.toPath(), records);
		sync(activity);
		// Only the two records after the acknowledged position 6 are sent: one new rule and one
		// edit of an earlier xid, so 1 is inserted and 1 updated.
		assertEquals(app.getString(R.string.sync_result, 1, 1), ShadowToast.getTextOfLatestToast());
		assertEquals("قانون تجارت الکترونیکی|قانون جرائم رایانه‌ای|آیین‌نامه امنیت شبکه|", titles(activity.lstRules));
		// Rule 4's content now carries the edited text.
		assertTrue(new RulesDataSource(app).findRuleById(4).content.contains("برای شناسایی امضاکننده"));
	}

	@Test
	public void syncWithoutServerEndsWithMessage() throws Exception {
		// Stopping the server at once leaves the host pointing at a closed port, so the request
		// fails.
		startServer(RULES, "1.0").stop();
		RulesListActivity activity = Robolectric.buildActivity(RulesListActivity.class).setup().get();
		sync(activity);
		assertEquals(app.getString(R.string.sync_failed), ShadowToast.getTextOfLatestToast());
	}
}
