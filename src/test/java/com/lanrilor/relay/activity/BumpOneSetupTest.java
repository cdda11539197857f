/*
 * Drives BumpOneSetup's form in both modes and reads back what it starts: a BumpReady intent whose
 * NDEF data is Properties text of provisioning extras. open builds the form the way each caller
 * does, sent removes that intent and parses it, asset reads the expected values from
 * sha1sum.properties, and type, text and checked reach the widgets. The persistence test relies on
 * form state outliving the activity within one test.
 */
package com.lanrilor.relay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrilor.relay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BumpOneSetupTest {

	/**
	 * Prefix of the DevicePolicyManager EXTRA_PROVISIONING_* key strings; the tests name only the
	 * suffixes.
	 */
	private static final String EXTRA = "android.app.extra.PROVISIONING_";
	private static final String DOWNLOAD_LOCATION = EXTRA + "DEVICE_ADMIN_PACKAGE_DOWNLOAD_LOCATION";

	@Test
	public void singleBumpSendsTheFormAndTheEnrollmentAsDeviceProvisioning() throws IOException {
		BumpOneSetup setup = open(true).get();
		// In single-bump mode the version choice is hidden, Marshmallow-plus is preset, and the
		// enrollment fields show, because one bump also carries the enrollment.
		assertEquals(View.GONE, setup.findViewById(R.id.device_version_selection).getVisibility());
		assertTrue(checked(setup, R.id.marshmallow_plus_device));
		assertEquals(View.VISIBLE, setup.findViewById(R.id.enrollment_settings_layout).getVisibility());

		type(setup, R.id.server_url_text, "https://mdm.example.com");
		type(setup, R.id.group_id_text, "sales");
		type(setup, R.id.staging_user_text, "stager");
		type(setup, R.id.staging_password_text, "secret");
		type(setup, R.id.wifi_ssid_text, "office");
		type(setup, R.id.wifi_pwd_text, "wifi-secret");
		// Each click flips a default: local time turns on, and the two switches below, which start
		// checked, turn off.
		setup.findViewById(R.id.localtime_check).performClick();
		// Turning the switches off is what adds SKIP_ENCRYPTION and LEAVE_ALL_SYSTEM_APPS_ENABLED
		// as "true" below; left checked, both keys are omitted.
		setup.findViewById(R.id.forc_encryption_hidden_switch).performClick();
		setup.findViewById(R.id.disable_apps_hidden_switch).performClick();
		((TextView) setup.findViewById(R.id.staging_password_text)).onEditorAction(EditorInfo.IME_ACTION_GO);

		// IME_ACTION_GO on the password field submits like the ready button, which is what puts
		// the BumpReady intent there for sent.
		Properties sent = sent(setup);
		// With the default-URL box left checked, the download location comes from the bundled
		// asset, not from a typed field.
		assertEquals(asset(setup, "agent.download.url"), sent.get(DOWNLOAD_LOCATION));
		assertEquals("com.lanrilor.androidagent/com.lanrilor.agent.DeviceAdministratorReceiver",
			sent.get(EXTRA + "DEVICE_ADMIN_COMPONENT_NAME"));
		assertTrue(sent.containsKey(EXTRA + "DEVICE_ADMIN_SIGNATURE_CHECKSUM"));
		// The SSID is sent wrapped in double quotes, so typed office becomes "office" with the
		// quotes; the password goes unquoted.
		assertEquals("\"office\"", sent.get(EXTRA + "WIFI_SSID"));
		assertEquals("wifi-secret", sent.get(EXTRA + "WIFI_PASSWORD"));
		// NONE is what the spinner gives at its first position; position 2 reads WPA, as the
		// persistence test shows.
		assertEquals("NONE", sent.get(EXTRA + "WIFI_SECURITY_TYPE"));
		assertEquals(TimeZone.getDefault().getID(), sent.get(EXTRA + "TIME_ZONE"));
		assertEquals(Locale.getDefault().toString(), sent.get(EXTRA + "LOCALE"));
		// LOCAL_TIME's value depends on the clock, so only its presence is checked.
		assertTrue(sent.containsKey(EXTRA + "LOCAL_TIME"));
		assertEquals("true", sent.get(EXTRA + "SKIP_ENCRYPTION"));
		assertEquals("true", sent.get(EXTRA + "LEAVE_ALL_SYSTEM_APPS_ENABLED"));

		Properties enrollment = new Properties();
		// ADMIN_EXTRAS_BUNDLE holds Properties text of its own, stored as one value and parsed
		// again here; comparing the whole set with typed proves the four fields sit under
		// serverurl, gid, un and pw and that no other key is present.
		enrollment.load(new StringReader(sent.getProperty(EXTRA + "ADMIN_EXTRAS_BUNDLE")));
		Properties typed = new Properties();
		typed.put("serverurl", "https://mdm.example.com");
		typed.put("gid", "sales");
		typed.put("un", "stager");
		typed.put("pw", "secret");
		assertEquals(typed, enrollment);
	}

	@Test
	public void firstOfTwoBumpsNamesTheAgentPackageAndExplainsTheLollipopSwitches() throws IOException {
		BumpOneSetup setup = open(false).get();
		// The first of two bumps shows the version choice preset to Lollipop and hides the
		// enrollment fields, which the second bump sends instead.
		assertEquals(View.VISIBLE, setup.findViewById(R.id.device_version_selection).getVisibility());
		assertTrue(checked(setup, R.id.lollipop_device));
		assertEquals(View.GONE, setup.findViewById(R.id.enrollment_settings_layout).getVisibility());

		// In Lollipop mode this switch only explains itself: the dialog names the Marshmallow
		// requirement and the switch stays checked, so no SKIP_ENCRYPTION is sent.
		setup.findViewById(R.id.forc_encryption_hidden_switch).performClick();
		assertEquals(setup.getString(R.string.disable_device_encryption_desc, setup.getString(R.string.marshmallow_above)),
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(checked(setup, R.id.forc_encryption_hidden_switch));
		// This switch shows a dialog about the Lollipop MR1 requirement but still turns off, so
		// LEAVE_ALL_SYSTEM_APPS_ENABLED is sent as "true".
		setup.findViewById(R.id.disable_apps_hidden_switch).performClick();
		assertEquals(setup.getString(R.string.disable_system_apps_desc, setup.getString(R.string.lollipop_mr1_above)),
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(checked(setup, R.id.disable_apps_hidden_switch));

		setup.findViewById(R.id.btn_ready).performClick();
		Properties sent = sent(setup);
		// In Lollipop mode the agent is named by package and package checksum instead of by
		// component, and the enrollment bundle is left out.
		assertEquals("com.lanrilor.androidagent", sent.get(EXTRA + "DEVICE_ADMIN_PACKAGE_NAME"));
		assertEquals(asset(setup, "agent.download.checksum"), sent.get(EXTRA + "DEVICE_ADMIN_PACKAGE_CHECKSUM"));
		assertFalse(sent.containsKey(EXTRA + "DEVICE_ADMIN_COMPONENT_NAME"));
		assertFalse(sent.containsKey(EXTRA + "ADMIN_EXTRAS_BUNDLE"));
		assertFalse(sent.containsKey(EXTRA + "SKIP_ENCRYPTION"));
		assertEquals("true", sent.get(EXTRA + "LEAVE_ALL_SYSTEM_APPS_ENABLED"));
	}

	@Test
	public void aTypedDownloadUrlIsRequiredAndMustBeAWebUrl() throws IOException {
		BumpOneSetup setup = open(true).get();
		TextInputLayout urlLayout = (TextInputLayout) setup.findViewById(R.id.agent_download_url_layout);
		// The URL field appears only after the default-URL box is unchecked.
		assertEquals(View.GONE, urlLayout.getVisibility());
		setup.findViewById(R.id.use_default_url).performClick();
		assertEquals(View.VISIBLE, urlLayout.getVisibility());

		setup.findViewById(R.id.btn_ready).performClick();
		// Submitting with the typed URL empty sets the required error on the layout, not on the
		// text field.
		assertEquals(setup.getString(R.string.agent_download_url_required), urlLayout.getError().toString());
		type(setup, R.id.agent_download_url, "not a url");
		// Typing clears the error before the next submit is made.
		assertNull(urlLayout.getError());
		setup.findViewById(R.id.btn_ready).performClick();
		assertEquals(setup.getString(R.string.incorrect_url), urlLayout.getError().toString());
		// An invalid URL starts nothing, so no BumpReady intent is recorded.
		assertNull(shadowOf(setup).getNextStartedActivity());

		type(setup, R.id.agent_download_url, "downloads.example.com/agent.apk");
		((TextView) setup.findViewById(R.id.agent_download_url)).onEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals("http://downloads.example.com/agent.apk", sent(setup).get(DOWNLOAD_LOCATION));
	}

	@Test
	public void optionalKeysAreLeftOutWhileEmptyOrOn() throws IOException {
		BumpOneSetup setup = open(true).get();
		setup.findViewById(R.id.btn_ready).performClick();
		Properties sent = sent(setup);
		// With every optional field empty and both switches at their checked default, none of
		// these keys appears, not even with an empty or false value.
		for (String key : new String[] {"WIFI_SSID", "WIFI_PASSWORD", "LOCAL_TIME", "SKIP_ENCRYPTION",
			"LEAVE_ALL_SYSTEM_APPS_ENABLED"}) {
			assertFalse(key, sent.containsKey(EXTRA + key));
		}
	}

	@Test
	public void leavingTheScreenKeepsTheFormForNextTime() {
		ActivityController<BumpOneSetup> first = open(true);
		BumpOneSetup setup = first.get();
		type(setup, R.id.wifi_ssid_text, "office");
		type(setup, R.id.wifi_pwd_text, "wifi-secret");
		((Spinner) setup.findViewById(R.id.wifi_security_type_spinner)).setSelection(2);
		setup.findViewById(R.id.localtime_check).performClick();
		setup.findViewById(R.id.forc_encryption_hidden_switch).performClick();
		setup.findViewById(R.id.disable_apps_hidden_switch).performClick();
		setup.findViewById(R.id.use_default_url).performClick();
		type(setup, R.id.agent_download_url, "https://downloads.example.com/agent.apk");
		type(setup, R.id.server_url_text, "https://mdm.example.com");
		type(setup, R.id.group_id_text, "sales");
		// The first activity is torn down completely before the second is built, so only state
		// kept outside the activity can refill the form.
		first.pause().stop().destroy();

		BumpOneSetup again = open(true).get();
		assertEquals("office", text(again, R.id.wifi_ssid_text));
		assertEquals("wifi-secret", text(again, R.id.wifi_pwd_text));
		// Spinner position 2, set above, is read back as WPA.
		assertEquals("WPA", ((Spinner) again.findViewById(R.id.wifi_security_type_spinner)).getSelectedItem());
		assertTrue(checked(again, R.id.localtime_check));
		// Both switches come back unchecked, as they were left, not at their checked default.
		assertFalse(checked(again, R.id.forc_encryption_hidden_switch));
		assertFalse(checked(again, R.id.disable_apps_hidden_switch));
		// The default-URL box comes back unchecked, so the typed URL below shows again.
		assertFalse(checked(again, R.id.use_default_url));
		assertEquals("https://downloads.example.com/agent.apk", text(again, R.id.agent_download_url));
		assertEquals("https://mdm.example.com", text(again, R.id.server_url_text));
		assertEquals("sales", text(again, R.id.group_id_text));
	}

	@Test
	public void upReturnsToTheParentThatTheManifestNames() {
		BumpOneSetup setup = open(true).get();
		// Up throws when the manifest names no parent. Robolectric's system side takes the
		// navigation itself without opening the parent, so the parent is read as NavUtils reads it.
		assertTrue(shadowOf(setup).clickMenuItem(android.R.id.home));
		assertEquals(BumpHome.class.getName(), NavUtils.getParentActivityName(setup));
	}

	/** Opens the form as BumpHome (single bump) or BumpSetup (first of two bumps) does. */
	private static ActivityController<BumpOneSetup> open(boolean singleBump) {
		Intent intent = new Intent();
		// Only single-bump mode gets the extra, matching BumpSetup, which sends none.
		if (singleBump) {
			intent.putExtra(BumpHome.BUMP_MODE, BumpHome.SINGLE_BUMP);
		}
		return Robolectric.buildActivity(BumpOneSetup.class, intent).setup();
	}

	private static Properties sent(BumpOneSetup setup) throws IOException {
		// Removes the one recorded start, so a second call with no new submit gets null.
		Intent intent = shadowOf(setup).getNextStartedActivity();
		assertEquals(BumpReady.class.getName(), intent.getComponent().getClassName());
		// The bump type travels as the enum constant's name, DeviceProvision, not as an ordinal.
		assertEquals("DeviceProvision", intent.getStringExtra(BumpReady.EXTRA_BUMP_TYPE));
		Properties sent = new Properties();
		// The NDEF payload is Properties text, which Properties.load reads from bytes as ISO
		// 8859-1.
		sent.load(new ByteArrayInputStream(intent.getByteArrayExtra(BumpReady.EXTRA_NDEF_DATA)));
		return sent;
	}

	private static String asset(BumpOneSetup setup, String key) throws IOException {
		Properties asset = new Properties();
		// sha1sum.properties in the app's assets holds the expected default download URL and
		// checksum.
		try (InputStream in = setup.getAssets().open("sha1sum.properties")) {
			asset.load(in);
		}
		return asset.getProperty(key);
	}

	private static void type(BumpOneSetup setup, int id, String text) {
		((EditText) setup.findViewById(id)).setText(text);
	}

	private static String text(BumpOneSetup setup, int id) {
		return ((EditText) setup.findViewById(id)).getText().toString();
	}

	private static boolean checked(BumpOneSetup setup, int id) {
		return ((CompoundButton) setup.findViewById(id)).isChecked();
	}
}
