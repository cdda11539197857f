/*
 * Immersive home screen whose fragment reports which setup flow the user chose. The single flow
 * opens BumpOneSetup with the bump mode set; the other opens BumpSetup with no extras.
 */
package com.lanrilor.relay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrilor.relay.R;
import com.lanrilor.relay.fragment.BumpHomeFragment;

public class BumpHome extends BaseActivity implements BumpHomeFragment.Callback {

	public static final String BUMP_MODE = "BUMP_MODE";
	public static final int SINGLE_BUMP = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hide the navigation bar.
		final View decorView = getWindow().getDecorView();
		// Sticky immersive mode lets the hidden navigation bar reappear briefly on a swipe and
		// then hide again.
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		setContentView(R.layout.activity_bump_home);
	}

	@Override
	public void onSetupSingleBump() {
		Intent intent = new Intent(BumpHome.this, BumpOneSetup.class);
		// BumpOneSetup reads this back with 0 as the default when it is absent.
		intent.putExtra(BUMP_MODE, SINGLE_BUMP);
		startActivity(intent);
	}

	@Override
	public void onSetupTwoBumps() {
		Intent intent = new Intent(BumpHome.this, BumpSetup.class);
		startActivity(intent);
	}
}
