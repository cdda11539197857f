/*
 * Hosts the two-device setup fragment. When it reports ready, the enrollment delegate's NDEF
 * properties are written as properties-file text and passed to BumpReady with the
 * agent-provisioning type for beaming. Up navigation returns to the parent activity.
 */
package com.lanrilor.relay.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.MenuItem;

import com.lanrilor.relay.R;
import com.lanrilor.relay.fragment.BumpTwoSetupFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

public class BumpTwoSetup extends BaseActivity implements
	BumpTwoSetupFragment.Callback {

	private static final String TAG = "BumpTwoSetup";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bump_two_setup);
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
	public void onReady(BumpTwoSetupFragment fragment) {
		// The properties come from the fragment's enrollment delegate rather than from the
		// fragment itself.
		Properties ndefProperties = fragment.getEnrollmentDelegate()
			.getNdefProperties();
		ByteArrayOutputStream bytesOs = new ByteArrayOutputStream();
		try {
			// The output begins with a # comment line holding the current date. On IOException,
			// only a log entry is made and BumpReady is not opened.
			ndefProperties.store(bytesOs, "Updated " + new Date());
			startActivity(
				new Intent(this, BumpReady.class).putExtra(
						BumpReady.EXTRA_BUMP_TYPE,
						BumpReady.Type.AgentProvision.name()).putExtra(
						BumpReady.EXTRA_NDEF_DATA, bytesOs.toByteArray()));
		}
		catch (IOException e) {
			Log.e(TAG, "could not create ndef data", e);
		}
	}

}
