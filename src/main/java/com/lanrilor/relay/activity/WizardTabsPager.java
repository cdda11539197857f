package com.lanrilor.relay.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanrilor.relay.R;
import com.lanrilor.relay.configuration.AppConfiguration;
import com.lanrilor.relay.fragment.WizardPage;

import java.util.Locale;

/**
 * This starts the initial info activity.
 */
public class WizardTabsPager extends Activity implements WizardPage.Callback {

	private SectionsPagerAdapter sectionsPagerAdapter;
	private ViewPager viewPager;
	private AppConfiguration appConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hide the navigation bar.
		final View decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		setContentView(R.layout.activity_wizard_tabs_pager);

		// Create the adapter that will return a fragment for each of the three
		// primary sections of the app.
		sectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());

		// Set up the ViewPager with the sections adapter.
		viewPager = findViewById(R.id.pager);
		// The adapter has three pages, one per wizard section.
		viewPager.setAdapter(sectionsPagerAdapter);

		// App-wide settings kept in shared preferences
		appConfig = new AppConfiguration(this);
	}

	@Override
	public void onGetStarted(WizardPage fragment) {
		getStarted();
		// The flag is saved only here; skipping opens BumpHome without it, so the wizard shows
		// again on the next launch.
		appConfig.setInitialSetup(true).apply();
	}

	private void getStarted() {
		startActivity(new Intent(this, BumpHome.class));
	}

	@Override
	public void onNextPage(WizardPage fragment) {
		int currentSection = fragment.getSection();
		// ViewPager clamps an index past the last page, so Next on the final section stays there.
		viewPager.setCurrentItem(currentSection + 1, true);
	}

	@Override
	public void onSkipPage(WizardPage fragment) {
		getStarted();
	}

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the primary sections of the app.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * FragmentPagerAdapter calls this only when it holds no fragment for the position yet.
		 */
		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			return WizardPage.newInstance(position);
		}

		@Override
		public int getCount() {
			// Keep in step with the three titles in getPageTitle.
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Uppercased with the default locale so the casing follows the user's language.
			Locale l = Locale.getDefault();
			switch (position) {
				case 0:
					return getString(R.string.title_section1).toUpperCase(l);
				case 1:
					return getString(R.string.title_section2).toUpperCase(l);
				case 2:
					return getString(R.string.title_section3).toUpperCase(l);
			}
			// Positions outside 0 to 2 have no title.
			return null;
		}
	}
}
