/*
 * Drives the rules list over the records stored from the data file. It covers browsing from the
 * root into children and into a leaf that opens RuleContentActivity. It covers back walking up and
 * warning once at the root, and the ways that return to the root. It tests the search bar's
 * two-letter minimum, empty results and closing, then the plus menu and the settings, about and
 * contact screens.
 */
package com.taldetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RulesListActivityTest extends AppTest {

	@Before
	public void store() throws Exception {
		storeRules();
	}

	public RulesListActivity open() {
		return Robolectric.buildActivity(RulesListActivity.class).setup().get();
	}

	public static void search(RulesListActivity activity, String text) {
		activity.txtSearchBar.setText(text);
		activity.txtSearchBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Half a second of looper time lets the results and any toast be posted.
		idle(500);
	}

	public static void tapCloseIcon(View searchBar) {
		// Sends a lone ACTION_UP at (5, 5), near the bar's top left corner; the tests rely on this
		// touch acting on the close icon.
		searchBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void rootShowsArrowsParentOpensChildrenLeafOpensRule() throws Exception {
		RulesListActivity activity = open();
		assertEquals("قانون تجارت الکترونیکی|قانون جرائم رایانه‌ای|آیین‌نامه امنیت شبکه|", titles(activity.lstRules));
		// Child views exist only because setup laid the list out. Root rows 0 and 1 show the arrow
		// and row 2 does not.
		View arrow = activity.lstRules.getChildAt(0).findViewById(R.id.lay_arrow_holder);
		assertEquals(View.VISIBLE, arrow.getVisibility());
		assertEquals(View.GONE, activity.lstRules.getChildAt(2).findViewById(R.id.lay_arrow_holder).getVisibility());

		click(activity.lstRules, 0);
		assertEquals("ماده 1 - تعاریف|ماده 2 - امضای الکترونیکی|", titles(activity.lstRules));
		click(activity.lstRules, 0);
		Intent rule = shadowOf(activity).getNextStartedActivity();
		assertEquals(RuleContentActivity.class.getName(), rule.getComponent().getClassName());
		// The first child of the first root item is a leaf, opened by its id 3.
		assertEquals(3, rule.getIntExtra("rule_id", 0));
	}

	@Test
	public void backWalksUpAndWarnsOnceAtRoot() throws Exception {
		RulesListActivity activity = open();
		click(activity.lstRules, 1);
		click(activity.lstRules, 0);
		// Two levels down, the second root item's chapter holds a single article.
		assertEquals("ماده 1 - دسترسی غیرمجاز|", titles(activity.lstRules));

		activity.onBackPressed();
		assertEquals("فصل 1 - دسترسی غیرمجاز|", titles(activity.lstRules));
		activity.onBackPressed();
		assertEquals("قانون تجارت الکترونیکی|قانون جرائم رایانه‌ای|آیین‌نامه امنیت شبکه|", titles(activity.lstRules));
		// At the root, the first back press only shows a toast and the second one finishes.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertEquals(app.getString(R.string.press_back_again_to_exit), ShadowToast.getTextOfLatestToast());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	// the home page icon, the closed search bar and a sync show the root, where back only warns
	@Test
	public void backWarnsAfterHomePageIconClosedSearchAndSync() throws Exception {
		// The upgrade icon starts a sync, which needs a server to answer.
		startServer(RULES, "1.0");
		RulesListActivity activity = open();
		// Each pass goes two levels down, returns to the root by a different route and checks that
		// one back press warns. backCount is reset, so the passes do not add up.
		for (View toRoot : new View[] { activity.imgHomePage, activity.txtSearchBar, activity.imgUpgrade }) {
			click(activity.lstRules, 1);
			click(activity.lstRules, 0);
			// The search bar is closed through the close-icon touch, not a click.
			if (toRoot == activity.txtSearchBar)
				tapCloseIcon(toRoot);
			else
				toRoot.performClick();
			idle(500);
			activity.onBackPressed();
			assertEquals("قانون تجارت الکترونیکی|قانون جرائم رایانه‌ای|آیین‌نامه امنیت شبکه|", titles(activity.lstRules));
			assertEquals(1, activity.backCount);
			activity.backCount = 0;
		}
	}

	@Test
	public void searchNeedsTwoLettersTellsNothingFoundAndCloses() throws Exception {
		RulesListActivity activity = open();
		activity.imgSearch.performClick();
		assertEquals(View.VISIBLE, activity.txtSearchBar.getVisibility());

		// A single letter padded with spaces is refused, so the text is trimmed before the
		// two-letter check.
		search(activity, " ا ");
		assertEquals(app.getString(R.string.enter_at_least_two_charaters_to_search), ShadowToast.getTextOfLatestToast());
		search(activity, "شبکه‌های بی‌سیم");
		assertEquals(app.getString(R.string.nothing_found), ShadowToast.getTextOfLatestToast());
		assertEquals("", titles(activity.lstRules));
		// Matches come from every level of the tree and show no arrow, even a chapter that has
		// children.
		search(activity, "دسترسی");
		assertEquals("فصل 1 - دسترسی غیرمجاز|ماده 1 - دسترسی غیرمجاز|آیین‌نامه امنیت شبکه|", titles(activity.lstRules));
		assertEquals(View.GONE, activity.lstRules.getChildAt(0).findViewById(R.id.lay_arrow_holder).getVisibility());

		// The first close tap only clears the text; the second hides the bar and brings back the
		// root list.
		tapCloseIcon(activity.txtSearchBar);
		assertEquals("", activity.txtSearchBar.getText().toString());
		assertEquals(View.VISIBLE, activity.txtSearchBar.getVisibility());
		tapCloseIcon(activity.txtSearchBar);
		idle(500);
		assertEquals(View.GONE, activity.txtSearchBar.getVisibility());
		assertEquals("قانون تجارت الکترونیکی|قانون جرائم رایانه‌ای|آیین‌نامه امنیت شبکه|", titles(activity.lstRules));
	}

	@Test
	public void plusShowsAndHidesMenu() throws Exception {
		assertPlusTogglesMenu(open());
	}

	public static Intent opened(BaseActivity activity, ImageView icon) {
		icon.performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * The about and contact screens set a bare DPTextView as their content, so it is the first
	 * child of android.R.id.content.
	 */
	public static String shownText(android.app.Activity activity) {
		android.view.ViewGroup content = activity.findViewById(android.R.id.content);
		return ((android.widget.TextView) content.getChildAt(0)).getText().toString();
	}

	@Test
	public void settingsAboutAndContactOpen() throws Exception {
		RulesListActivity activity = open();
		Intent settings = opened(activity, activity.imgSettings);
		assertEquals(SettingsPreferenceActivity.class.getName(), settings.getComponent().getClassName());
		SettingsPreferenceActivity screen = Robolectric.buildActivity(SettingsPreferenceActivity.class, settings).setup().get();
		// 60 is the default from the settings XML, since nothing has been stored yet.
		assertEquals("60", ((android.preference.EditTextPreference) screen.findPreference("updateInterVal")).getText());
		// Row 1 is the colour preference, and dialog item 2 maps to COLORS[2], Color.BLUE.
		shadowOf(screen.getListView()).performItemClick(1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(Color.BLUE, PreferenceManager.getDefaultSharedPreferences(app).getInt("highlight_color", 0));

		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, opened(activity, activity.imgAboutUs)).setup().get();
		assertEquals(app.getString(R.string.about_us_text), shownText(about));
		ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class, opened(activity, activity.imgContactUs)).setup().get();
		assertEquals(app.getString(R.string.contact_us_text), shownText(contact));
	}
}
