/*
 * Shows the activity_bump_setup layout and answers BumpSetupFragment's two callbacks by starting
 * BumpOneSetup or BumpTwoSetup, so only the started intent passes between the chooser and the next
 * screen.
 */
package com.lanrilor.relay.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lanrilor.relay.R;
import com.lanrilor.relay.fragment.BumpSetupFragment;

/**
 * Chooses which of the two bumps to set up: bump one provisions a Lollipop device, bump two
 * enrolls the agent.
 */
public class BumpSetup extends BaseActivity implements BumpSetupFragment.Callback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bump_setup);
	}

	@Override
	public void onSetupBumpOne() {
		// No BUMP_MODE extra: BumpOneSetup reads mode 0, the first bump of two.
		startActivity(new Intent(this, BumpOneSetup.class));
	}

	@Override
	public void onSetupBumpTwo() {
		// BumpTwoSetup also gets a bare intent, with no extras; BumpTwoSetupTest shows that it
		// always sends agent enrollment, so it has no mode to read.
		startActivity(new Intent(this, BumpTwoSetup.class));
	}
}
