/*
 * Boots the app under Robolectric from the manifest's launch intent, lets the splash's delayed
 * start run on the main looper, builds whatever activity the splash started, and walks that
 * activity's view tree to print every visible, non-empty text. The activities are built one after
 * the other because Robolectric only records a started intent and never creates the activity for
 * it.
 */
package com.lanrilor.relay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts Relay the way its host does: the manifest's launcher activity, then, once the 2 s splash
 * has passed, the activity that it opened; prints that activity's name and the texts on its screen.
 * Not part of the test run: mvn -q test -Dtest=StartRelay
 */
@RunWith(RobolectricTestRunner.class)
public class StartRelay {

	@Test
	public void start() throws Exception {
		// The launch intent names the launcher activity, so its class is loaded by name instead of
		// being fixed here.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
			.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Robolectric.buildActivity(
			Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
			.setup().get();
		// Moves the paused main looper two seconds ahead so the splash's delayed start runs;
		// without this, getNextStartedActivity would give null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity shown = Robolectric.buildActivity(
			Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
			.setup().get();
		// Runs work posted during setup, such as fragment transactions, so the tree printed is the
		// settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(shown.getClass().getSimpleName());
		print(shown.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden view, or one with no visible rectangle, is skipped together with its whole
		// subtree, so only on-screen text prints.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
