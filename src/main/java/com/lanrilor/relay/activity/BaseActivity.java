/*
 * Base activity that picks slide animations: a fresh creation slides in from the left, while any
 * later onStart, or the first onStart after restoring saved state, slides in from the right.
 */
package com.lanrilor.relay.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lanrilor.relay.R;

public abstract class BaseActivity extends Activity {

	/**
	 * 0 before onCreate, 1 after a fresh creation, 2 once started or restored.
	 */
	private int starts = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		starts = 1;
		if (savedInstanceState == null) {
			super.overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
		} else {
			// activity recreated from saved state
			starts = 2;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (starts > 1) {
			// restarted or recreated, not a fresh activity
			super.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
		}
		else if (starts == 1) {
			// first start
			starts++;
		}
	}
}
