/*
 * Splash screen that waits two seconds after each resume, then opens either the bump home or the
 * wizard in a new task that clears the splash from the back stack. The choice depends on the
 * stored initial-setup flag.
 */
package com.lanrilor.relay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrilor.relay.R;
import com.lanrilor.relay.configuration.AppConfiguration;

public class SplashActivity extends Activity {

	private View container;
	private AppConfiguration appConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		container = findViewById(R.id.container);
		appConfig = new AppConfiguration(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Runnable runs on the main thread through the container's handler, and it is posted
		// again on every resume.
		container.postDelayed(new Runnable() {
			@Override
			public void run() {
				onShowFirstScreen();
			}
		}, 2000);
	}

	private void onShowFirstScreen() {
		// The wizard sets this flag when the user gets started, so returning users go straight to
		// the bump home.
		if (appConfig.isInitialSetup()) {
			startActivity(new Intent(this, BumpHome.class).setFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TASK |
				Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		else {
			startActivity(new Intent(this, WizardTabsPager.class).setFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TASK |
				Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		// Replaces the default activity switch animation with a fade.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

}
