/*
 * Wraps the private "app" shared preferences that hold the initial-setup flag. Setters queue
 * changes on one shared editor, which apply then writes and releases.
 */
package com.lanrilor.relay.configuration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class AppConfiguration {

	private static final String APP_PREFS = "app";
	private static final String PREF_INITIAL_SETUP = "init_setup";
	private final SharedPreferences prefs;
	private SharedPreferences.Editor edit;

	public AppConfiguration(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(APP_PREFS,
				Context.MODE_PRIVATE);
	}

	/**
	 * The new value is not visible through isInitialSetup until apply is called.
	 */
	public AppConfiguration setInitialSetup(boolean isInitialSetup) {
		edit().putBoolean(PREF_INITIAL_SETUP, isInitialSetup);
		return this;
	}

	public boolean isInitialSetup() {
		return prefs.getBoolean(PREF_INITIAL_SETUP, false);
	}

	@SuppressLint("CommitPrefEdits")
	private synchronized SharedPreferences.Editor edit() {
		if (edit == null) {
			edit = prefs.edit();
		}
		return edit;
	}

	/**
	 * Throws unless a setter has run since the last apply, so every apply must follow at least one
	 * setter.
	 */
	public synchronized void apply() {
		if (edit == null) {
			throw new IllegalArgumentException("no edit in progress");
		}
		edit.apply();
		edit = null;
	}
}
