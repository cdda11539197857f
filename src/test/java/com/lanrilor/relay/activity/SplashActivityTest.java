/*
 * Checks where the splash leads: to the wizard while no initial setup is stored, and to BumpHome
 * once AppConfiguration records it.
 */
package com.lanrilor.relay.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.lanrilor.relay.configuration.AppConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void opensTheWizardOnAFirstRunAndHomeOnceSetUp() {
		assertEquals(WizardTabsPager.class.getName(), screenAfterSplash());

		// apply stores the flag, and the chained setter returns the configuration, so the next
		// splash reads true.
		new AppConfiguration(RuntimeEnvironment.getApplication()).setInitialSetup(true).apply();
		assertEquals(BumpHome.class.getName(), screenAfterSplash());
	}

	private static String screenAfterSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash starts its next screen after a delay on the main looper, and two seconds of
		// looper time runs it.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}
}
