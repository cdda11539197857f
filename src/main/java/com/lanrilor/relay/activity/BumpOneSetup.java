/*
 * Hosts the single-device setup fragment. When the fragment reports it is ready, its NDEF
 * properties are written as properties-file text into a byte array, and BumpReady is opened to
 * beam them as a device-provisioning record. Up navigation returns to the parent activity. The
 * bump mode from the launching intent is kept for callers to query.
 */
package com.lanrilor.relay.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.MenuItem;

import com.lanrilor.relay.R;
import com.lanrilor.relay.fragment.BumpOneSetupFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

public class BumpOneSetup extends BaseActivity implements
	BumpOneSetupFragment.Callback {

	private static final String TAG = "BumpOneSetup";

	private int bumpMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bump_one_setup);
		// 0 means the extra was absent; BumpHome passes SINGLE_BUMP, which is 1.
		bumpMode = getIntent().getIntExtra(BumpHome.BUMP_MODE, 0);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(this);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onReady(BumpOneSetupFragment fragment) {
		Properties ndefProperties = fragment.getNdefProperties();
		ByteArrayOutputStream bytesOs = new ByteArrayOutputStream();
		try {
			// The output starts with a # comment line holding the current date. If store throws,
			// BumpReady is not opened and the error is only logged.
			ndefProperties.store(bytesOs, "Updated " + new Date());
			startActivity(new Intent(this, BumpReady.class).putExtra(
				BumpReady.EXTRA_BUMP_TYPE, BumpReady.Type.DeviceProvision.name())
				.putExtra(BumpReady.EXTRA_NDEF_DATA, bytesOs.toByteArray()));
		}
		catch (IOException e) {
			Log.e(TAG, "could not create ndef data", e);
		}
	}

	public int getBumpMode() {
		return bumpMode;
	}
}
