/*
 * Opens BumpReady with a fixed payload for each bump type and checks the text it shows, the NDEF
 * message it gives the NFC adapter, its menu, and what it does without NFC. nfc must set the NFC
 * feature and the adapter state before open builds the activity, because BumpReady checks them
 * during setup.
 */
package com.lanrilor.relay.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrilor.relay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class BumpReadyTest {

	/**
	 * One Properties line with its colon escaped, encoded as ISO 8859-1, so the pushed payload
	 * must match these exact bytes.
	 */
	private static final byte[] DATA = "serverurl=https\\://mdm.example.com\n".getBytes(StandardCharsets.ISO_8859_1);

	@Test
	public void pushesTheDataAsOneMimeRecordAndClosesOnATap() {
		NfcAdapter adapter = nfc(true);
		BumpReady ready = open(BumpReady.Type.DeviceProvision);
		assertEquals(ready.getString(R.string.bump_one_ready), shownText(ready));

		// BumpReady registers a push callback instead of a fixed message; calling the callback
		// with a null event builds the message it would send.
		NdefMessage message = shadowOf(adapter).getNdefPushMessageCallback().createNdefMessage(null);
		assertEquals(1, message.getRecords().length);
		NdefRecord record = message.getRecords()[0];
		// DeviceProvision goes out under the managed-provisioning MIME type, the one Android's
		// device-owner provisioning reads from NFC.
		assertEquals("application/com.android.managedprovisioning", record.toMimeType());
		assertArrayEquals(DATA, record.getPayload());
		Menu menu = new RoboMenu(ready);
		assertTrue(ready.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));

		// A tap on the container finishes the screen.
		ready.findViewById(R.id.container).performClick();
		assertTrue(ready.isFinishing());
	}

	@Test
	public void agentProvisioningHasItsOwnScreenAndMimeType() {
		NfcAdapter adapter = nfc(true);
		BumpReady ready = open(BumpReady.Type.AgentProvision);
		assertEquals(ready.getString(R.string.bump_two_ready), shownText(ready));
		// AgentProvision uses its own MIME type, so the second bump is meant for the agent and not
		// for system provisioning.
		assertEquals("application/com.lanrilor.agent.enroll", shadowOf(adapter).getNdefPushMessageCallback()
			.createNdefMessage(null).getRecords()[0].toMimeType());
	}

	@Test
	public void withoutTheNfcFeatureOrWithTheAdapterOffItOnlySaysSo() {
		// Without the NFC feature, the only result is the not-available toast.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
			.setSystemFeature(PackageManager.FEATURE_NFC, false);
		BumpReady ready = open(BumpReady.Type.DeviceProvision);
		assertEquals(ready.getString(R.string.nfc_not_available), ShadowToast.getTextOfLatestToast());

		// Reset so that the next toast is known to come from the second open.
		ShadowToast.reset();
		NfcAdapter adapter = nfc(false);
		open(BumpReady.Type.DeviceProvision);
		assertEquals(ready.getString(R.string.nfc_not_available), ShadowToast.getTextOfLatestToast());
		// With the adapter switched off, no push callback is registered, so nothing is sent.
		assertNull(shadowOf(adapter).getNdefPushMessageCallback());
	}

	/** The NFC feature, and its adapter switched on or off. */
	private static NfcAdapter nfc(boolean enabled) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
			.setSystemFeature(PackageManager.FEATURE_NFC, true);
		// Comes after the feature is set, because without the NFC feature getDefaultAdapter gives
		// no adapter.
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
		shadowOf(adapter).setEnabled(enabled);
		return adapter;
	}

	private static BumpReady open(BumpReady.Type type) {
		Intent intent = new Intent().putExtra(BumpReady.EXTRA_BUMP_TYPE, type.name())
			.putExtra(BumpReady.EXTRA_NDEF_DATA, DATA);
		return Robolectric.buildActivity(BumpReady.class, intent).setup().get();
	}

	private static String shownText(BumpReady ready) {
		ViewGroup container = (ViewGroup) ready.findViewById(R.id.container);
		return ((TextView) container.getChildAt(0)).getText().toString();
	}
}
