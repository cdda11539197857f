/*
 * Fills BumpTwoSetup's enrollment form and checks that both the ready button and Go on the
 * password field start BumpReady with the same four Properties. It also checks that leaving the
 * screen keeps the server and group but not the staging account. sent removes the started intent
 * and parses its payload.
 */
package com.lanrilor.relay.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrilor.relay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class BumpTwoSetupTest {

	@Test
	public void readyAndGoSendTheTypedEnrollmentAsAgentProvisioning() throws IOException {
		BumpTwoSetup setup = Robolectric.buildActivity(BumpTwoSetup.class).setup().get();
		type(setup, R.id.server_url_text, "https://mdm.example.com");
		type(setup, R.id.group_id_text, "sales");
		type(setup, R.id.staging_user_text, "stager");
		type(setup, R.id.staging_password_text, "secret");
		// The payload must equal exactly these keys, so an added or renamed key fails the
		// comparison.
		Properties typed = new Properties();
		typed.put("serverurl", "https://mdm.example.com");
		typed.put("gid", "sales");
		typed.put("un", "stager");
		typed.put("pw", "secret");

		setup.findViewById(R.id.btn_ready).performClick();
		// sent removed the first intent, so this check passes only if Go starts BumpReady a second
		// time.
		assertEquals(typed, sent(setup));
		((TextView) setup.findViewById(R.id.staging_password_text)).onEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals(typed, sent(setup));
	}

	@Test
	public void leavingKeepsServerAndGroupButNotTheStagingAccount() {
		ActivityController<BumpTwoSetup> first = Robolectric.buildActivity(BumpTwoSetup.class).setup();
		type(first.get(), R.id.server_url_text, "https://mdm.example.com");
		type(first.get(), R.id.group_id_text, "sales");
		type(first.get(), R.id.staging_user_text, "stager");
		type(first.get(), R.id.staging_password_text, "secret");
		// Full teardown before the second build, so only state saved outside the activity can
		// reach the new form.
		first.pause().stop().destroy();

		BumpTwoSetup again = Robolectric.buildActivity(BumpTwoSetup.class).setup().get();
		assertEquals("https://mdm.example.com", text(again, R.id.server_url_text));
		assertEquals("sales", text(again, R.id.group_id_text));
		// The staging user and password come back empty, because they are not kept.
		assertEquals("", text(again, R.id.staging_user_text));
		assertEquals("", text(again, R.id.staging_password_text));
	}

	private static Properties sent(BumpTwoSetup setup) throws IOException {
		Intent intent = shadowOf(setup).getNextStartedActivity();
		assertEquals(BumpReady.class.getName(), intent.getComponent().getClassName());
		// AgentProvision is the enum constant's name, sent as a string.
		assertEquals("AgentProvision", intent.getStringExtra(BumpReady.EXTRA_BUMP_TYPE));
		Properties sent = new Properties();
		sent.load(new ByteArrayInputStream(intent.getByteArrayExtra(BumpReady.EXTRA_NDEF_DATA)));
		return sent;
	}

	private static void type(BumpTwoSetup setup, int id, String text) {
		((EditText) setup.findViewById(id)).setText(text);
	}

	private static String text(BumpTwoSetup setup, int id) {
		return ((EditText) setup.findViewById(id)).getText().toString();
	}
}
