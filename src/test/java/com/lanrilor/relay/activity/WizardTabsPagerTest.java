/*
 * Walks the onboarding pager with its per-page buttons, checking where each exit leads and whether
 * AppConfiguration then records the initial setup. The buttons live inside the page fragments, so
 * click finds the fragment whose section equals the current item, then idles the looper so the
 * page change or activity start completes.
 */
package com.lanrilor.relay.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lanrilor.relay.R;
import com.lanrilor.relay.configuration.AppConfiguration;
import com.lanrilor.relay.fragment.WizardPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WizardTabsPagerTest {

	private WizardTabsPager wizard;
	private ViewPager pager;

	@Before
	public void openWizard() {
		wizard = Robolectric.buildActivity(WizardTabsPager.class).setup().get();
		// Idling runs the adapter's fragment transactions, so the pages and the title strip exist
		// before the tests read them.
		shadowOf(getMainLooper()).idle();
		pager = (ViewPager) wizard.findViewById(R.id.pager);
	}

	@Test
	public void nextWalksThreeTitledPagesAndGetStartedOpensHomeForGood() {
		// The strip shows three titles; index 1 is the current page, the first one, and index 2 is
		// the next.
		assertEquals("WELCOME", title(1));
		assertEquals("BUMP", title(2));
		click(R.id.btn_next);
		assertEquals(1, pager.getCurrentItem());
		click(R.id.btn_next);
		assertEquals(2, pager.getCurrentItem());

		click(R.id.btn_get_started);
		assertEquals(BumpHome.class.getName(),
			shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
		// Get started stores the flag, so SplashActivity goes straight to BumpHome the next time.
		assertTrue(new AppConfiguration(wizard).isInitialSetup());
	}

	@Test
	public void skipOpensHomeButStoresNothing() {
		click(R.id.btn_skip);
		assertEquals(BumpHome.class.getName(),
			shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
		// Skip leaves the flag unset, so the wizard shows again on the next start.
		assertFalse(new AppConfiguration(wizard).isInitialSetup());
	}

	/** Clicks the button of the page that the pager shows. */
	private void click(int buttonId) {
		for (Fragment fragment : wizard.getFragmentManager().getFragments()) {
			// Every attached fragment is cast to WizardPage; if none has the current section,
			// nothing is clicked and the next assertion fails.
			if (((WizardPage) fragment).getSection() == pager.getCurrentItem()) {
				fragment.getView().findViewById(buttonId).performClick();
				shadowOf(getMainLooper()).idle();
				return;
			}
		}
	}

	/** The strip's title at 0 (the previous page), 1 (the page shown) or 2 (the next page). */
	private String title(int index) {
		// The title strip is taken as the pager's first child.
		PagerTitleStrip strip = (PagerTitleStrip) pager.getChildAt(0);
		return ((TextView) strip.getChildAt(index)).getText().toString();
	}
}
