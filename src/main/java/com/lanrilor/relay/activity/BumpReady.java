/*
 * Shows the layout for the requested bump type. When NFC is present and enabled, it registers an
 * Android Beam callback that sends the intent's payload bytes as one MIME record of that type.
 * Both setup activities launch it with Type.name() and the payload, and tapping the container
 * closes it.
 */
package com.lanrilor.relay.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.lanrilor.relay.R;

public class BumpReady extends Activity {

	public static final String EXTRA_BUMP_TYPE = "bump_type";
	public static final String EXTRA_NDEF_DATA = "ndef_data";
	private static final String TAG = "BumpOneReady";

	/**
	 * Each constant pairs the MIME type of the beamed record with the layout shown while waiting
	 * for the other device.
	 */
	public enum Type {
		DeviceProvision("application/com.android.managedprovisioning",
			R.layout.bump_one_ready),
		AgentProvision("application/com.lanrilor.agent.enroll",
			R.layout.bump_two_ready);

		String mimeType;
		int layout;

		private Type(String mimeType, int layout) {
			this.mimeType = mimeType;
			this.layout = layout;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// valueOf throws if the extra is missing or is not an exact constant name, so callers must
		// pass Type.name().
		Type type = Type.valueOf(intent.getStringExtra(EXTRA_BUMP_TYPE));
		setContentView(type.layout);
		findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Without usable NFC the screen stays up with a toast, but no push message is registered.
		if (!checkNFCAvailable()) {
			Toast.makeText(this, R.string.nfc_not_available, Toast.LENGTH_LONG).show();
			return;
		}
		setupNfc(type, intent.getByteArrayExtra(EXTRA_NDEF_DATA));
	}

	private boolean checkNFCAvailable() {
		// Both checks are needed: the device must have NFC hardware, and the adapter must exist
		// and be switched on.
		if (!getApplicationContext().getPackageManager().hasSystemFeature(
			PackageManager.FEATURE_NFC)) {
			return false;
		}
		NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (nfcAdapter != null) {
			if (nfcAdapter.isEnabled()) {
				return true;
			}
		}
		return false;
	}

	private void setupNfc(final Type type, final byte data[]) {
		NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// The callback runs each time another device comes in range, and it sends the same
		// captured payload each time.
		nfcAdapter.setNdefPushMessageCallback(
			new NfcAdapter.CreateNdefMessageCallback() {
				@Override
				public NdefMessage createNdefMessage(NfcEvent event) {
					return new NdefMessage(new NdefRecord[] {
					NdefRecord.createMime(type.mimeType, data) });
				}
			}, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_bump_one_ready, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
