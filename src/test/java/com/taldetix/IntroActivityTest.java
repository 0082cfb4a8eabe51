/*
 * Checks that IntroActivity starts NotificationService and then RulesListActivity. It also checks
 * that the list screen hides its intro layout within 1.5 s of looper time.
 */
package com.taldetix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.service.NotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IntroActivityTest extends AppTest {

	@Test
	public void startsServiceAndOpensListWhoseIntroFades() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		// Robolectric only queues started services and activities; each getNext call takes the
		// next one in order.
		assertEquals(NotificationService.class.getName(), shadowOf(intro).getNextStartedService().getComponent().getClassName());
		Intent list = shadowOf(intro).getNextStartedActivity();
		assertEquals(RulesListActivity.class.getName(), list.getComponent().getClassName());

		RulesListActivity activity = Robolectric.buildActivity(RulesListActivity.class, list).setup().get();
		idle(1500);
		// Fails unless the fade has finished and set the intro layout to GONE.
		assertEquals(View.GONE, activity.layIntro.getVisibility());
	}
}
