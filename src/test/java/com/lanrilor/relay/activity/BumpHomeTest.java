/*
 * Checks the home screen's two mode titles, that each setup button starts the right activity, and
 * that the screens it opens slide in, then checks the two-bump chooser. click presses a button and
 * returns the intent Robolectric recorded, and assertSlidesIn checks an activity built from that
 * intent.
 */
package com.lanrilor.relay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lanrilor.relay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BumpHomeTest {

	@Test
	public void homeTitlesTheModesAndOpensEachSetupSlidingIn() {
		BumpHome home = Robolectric.buildActivity(BumpHome.class).setup().get();
		// Each title is a format string filled with another string resource, so building the same
		// text here catches a wrong resource or a wrong argument.
		assertEquals(home.getString(R.string.single_bump_title, home.getString(R.string.marshmallow_above)),
			((TextView) home.findViewById(R.id.tv_single_bump)).getText().toString());
		assertEquals(home.getString(R.string.two_bump_title, home.getString(R.string.lollipop_above)),
			((TextView) home.findViewById(R.id.tv_two_bumps)).getText().toString());

		Intent single = click(home, R.id.btn_setup_single_bump, BumpOneSetup.class);
		// Reading with default 0, the mode BumpOneSetup treats as the first of two, means a
		// missing extra fails this check.
		assertEquals(BumpHome.SINGLE_BUMP, single.getIntExtra(BumpHome.BUMP_MODE, 0));
		assertSlidesIn(Robolectric.buildActivity(BumpOneSetup.class, single).setup().get());

		Intent two = click(home, R.id.btn_setup_two_bump, BumpSetup.class);
		assertSlidesIn(Robolectric.buildActivity(BumpSetup.class, two).setup().get());
	}

	@Test
	public void chooserOpensTheFirstBumpWithoutAModeAndTheSecondBump() {
		BumpSetup chooser = Robolectric.buildActivity(BumpSetup.class).setup().get();
		// The chooser's first button must carry no BUMP_MODE, so that BumpOneSetup falls back to
		// the first-of-two mode.
		assertFalse(click(chooser, R.id.btn_setup_bump_one, BumpOneSetup.class)
			.hasExtra(BumpHome.BUMP_MODE));
		click(chooser, R.id.btn_setup_bump_two, BumpTwoSetup.class);
	}

	private static Intent click(Activity activity, int buttonId, Class<?> opened) {
		activity.findViewById(buttonId).performClick();
		// getNextStartedActivity removes the recorded intent, so each click is read once; if
		// nothing was started it gives null and the next line fails.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(opened.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void assertSlidesIn(Activity activity) {
		// Read from the activity built from the intent, so the slide must be requested during that
		// activity's own setup.
		assertEquals(R.anim.slide_in_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.slide_out_left, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
	}
}
