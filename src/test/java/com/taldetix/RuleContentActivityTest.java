/*
 * Tests the rule screen, opened with a rule_id extra, over the rules stored from the data file. It
 * checks that title and content show in Persian digits. It checks search highlighting in the
 * colour from settings, with find-next stepping through the matches. It also covers sharing the
 * rule's path and text, the plus menu, and the home icon bringing the list back to its root.
 */
package com.taldetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RuleContentActivityTest extends AppTest {

	@Before
	public void store() throws Exception {
		// Each test starts with the records of the data file already in the database.
		storeRules();
	}

	public RuleContentActivity open(int ruleId) {
		return Robolectric.buildActivity(RuleContentActivity.class, new Intent().putExtra("rule_id", ruleId)).setup().get();
	}

	@Test
	public void showsTitleAndContentInPersianDigits() throws Exception {
		RuleContentActivity activity = open(6);
		assertEquals("ماده ۱ - دسترسی غیرمجاز", activity.txtTitle.getText().toString());
		// Latin digits in the stored content are shown converted, so 91 appears as ۹۱.
		assertTrue(activity.txtContent.getText().toString().contains("به حبس از ۹۱ روز تا ۱ سال یا جزای نقدی از ۵,۰۰۰,۰۰۰"));
	}

	@Test
	public void searchHighlightsInSettingsColourAndFindNextMoves() throws Exception {
		// commit writes synchronously, so the activity reads blue as soon as it opens.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("highlight_color", Color.BLUE).commit();
		RuleContentActivity activity = open(6);
		activity.imgSearch.performClick();
		// The Latin query 000 still finds the Persian zeros shown in the content.
		activity.txtSearchBar.setText("000");
		activity.txtSearchBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

		Spanned content = (Spanned) activity.txtContent.getText();
		String shown = content.toString();
		assertTrue(shown.contains("به حبس از ۹۱ روز تا ۱ سال یا جزای نقدی از ۵,۰۰۰,۰۰۰ تا ۲۰,۰۰۰,۰۰۰ ریال"));
		ForegroundColorSpan[] spans = content.getSpans(0, content.length(), ForegroundColorSpan.class);
		// "۵,۰۰۰,۰۰۰ تا ۲۰,۰۰۰,۰۰۰" holds two groups of ۰۰۰ in each number, so there are four
		// spans.
		assertEquals(4, spans.length);
		assertEquals(Color.BLUE, spans[0].getForegroundColor());
		assertEquals("۰۰۰", shown.substring(content.getSpanStart(spans[1]), content.getSpanEnd(spans[1])));
		assertEquals(View.VISIBLE, activity.btnFindNext.getVisibility());

		activity.btnFindNext.performClick();
		int first = shown.indexOf("۰۰۰");
		// foundedIndex sits one past the start of the match, so a match at index i gives i + 1.
		assertEquals(first + 1, activity.foundedIndex);
		activity.btnFindNext.performClick();
		// A second tap moves to the next match after the first one.
		assertEquals(shown.indexOf("۰۰۰", first + 1) + 1, activity.foundedIndex);
	}

	@Test
	public void shareSendsPathAndText() throws Exception {
		RuleContentActivity activity = open(6);
		activity.imgShare.performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared path keeps Latin digits, followed by a space, two CRLFs and the shown
		// content.
		assertEquals("قوانین و مقررات فناوری اطلاعات > قانون جرائم رایانه‌ای > فصل 1 - دسترسی غیرمجاز > ماده 1 - دسترسی غیرمجاز \r\n\r\n"
				+ activity.txtContent.getText(), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void plusShowsAndHidesMenu() throws Exception {
		assertPlusTogglesMenu(open(6));
	}

	@Test
	public void homePageReturnsListToRoot() throws Exception {
		ActivityController<RulesListActivity> list = Robolectric.buildActivity(RulesListActivity.class).setup();
		// Opens the second root item, so the list sits below its root before the home icon is
		// tapped.
		click(list.get().lstRules, 1);
		RuleContentActivity activity = open(6);
		list.pause().stop();

		activity.imgHomePage.performClick();
		Intent home = shadowOf(activity).getNextStartedActivity();
		// Only the REORDER_TO_FRONT bit is checked, masked out of the other flags.
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, home.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Hands the intent to the existing list activity and brings it back to resumed.
		list.newIntent(home).restart().start().resume();
		idle(500);
		assertEquals("قانون تجارت الکترونیکی|قانون جرائم رایانه‌ای|آیین‌نامه امنیت شبکه|", titles(list.get().lstRules));
		list.get().onBackPressed();
		// A count of 1 means this back press only warned, as it does on a fresh root.
		assertEquals(1, list.get().backCount);
	}
}
