/*
 * Holds the single-device setup options. Wi-Fi SSID, security type, password, flags and device
 * version are kept in the calling activity's own preferences. The default agent download URL and
 * checksum come from a bundled properties asset that is read once and cached. Setters share one
 * lazily created editor and return this for chaining, and nothing is saved until apply runs.
 * String getters default to empty, most flags default to true, local time defaults to false, and
 * device version defaults to INVALID_DEVICE.
 */
package com.lanrilor.relay.configuration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * A place to store BumpOne configurations.
 */
public class BumpOneConfiguration {

	/**
	 * Returned by getDeviceVersion when no version has been stored.
	 */
	public static final int INVALID_DEVICE = -1;
	private static final String PROP_AGENT_DOWNLOAD_URL = "agent.download.url";
	private static final String PROP_AGENT_DOWNLOAD_CHECKSUM = "agent.download.checksum";
	private static final String TAG = "BumpOneConfiguration";
	private static final String PREF_WIFI_SSID = "wifi_ssid";
	private static final String PREF_WIFI_SECURITY_TYPE = "wifi_security_type";
	private static final String PREF_WIFI_PWD = "wifi_pwd";
	private static final String PREF_FORCE_ENCRYPTION = "force_encryption";
	private static final String PREF_USE_LOCALTIME = "use_localtime";
	private static final String PREF_DISABLE_SYSTEM_APPS = "disable_system_apps";
	private static final String PREF_USE_DEFAULT_URL = "use_default_url";
	private static final String PREF_DEVICE_VERSION = "device_version";
	public static final String PREF_DOWNLOAD_LOCATION = "download_location";
	public static final String PREF_DOWNLOAD_HASH = "download_hash";

	private final Context appContext;
	private final SharedPreferences prefs;
	/**
	 * Null until first needed. After that it is reused, even when loading failed and left it
	 * empty.
	 */
	private Properties sha1Props;
	private SharedPreferences.Editor editor;

	public BumpOneConfiguration(Activity caller) {
		appContext = caller.getApplicationContext();
		// getPreferences uses a file tied to the calling activity's class, so instances created
		// from different activities do not share values.
		prefs = caller.getPreferences(Context.MODE_PRIVATE);
	}

	/**
	 * Read from the bundled asset, not from preferences. It is null if the key is absent or the
	 * asset could not be read.
	 */
	public String getDefaultDownloadLocation() {
		return getSha1SumProps().getProperty(PROP_AGENT_DOWNLOAD_URL);
	}

	/**
	 * This is the user-set location, distinct from the asset default; it is empty until
	 * setDownloadLocation and apply have run.
	 */
	public String getDownloadLocation() {
		return prefs.getString(PREF_DOWNLOAD_LOCATION, "");
	}

	public BumpOneConfiguration setDownloadLocation(String downloadLocation) {
		edit().putString(PREF_DOWNLOAD_LOCATION, downloadLocation);
		return this;
	}

	private Properties getSha1SumProps() {
		// A failed load is cached as empty properties and is not retried.
		if (sha1Props == null) {
			sha1Props = loadSha1Props();
		}
		return sha1Props;
	}

	private Properties loadSha1Props() {
		Properties props = new Properties();
		InputStream input = null;
		try {
			// Streaming access suits the single sequential read done by load.
			input = appContext.getAssets().open("sha1sum.properties",
					AssetManager.ACCESS_STREAMING);
			props.load(input);

			// print out content
			for (Map.Entry<Object, Object> entry : props.entrySet()) {

				// print
				Log.d(TAG, "loadSha1Props - key: " + entry.getKey() + ", value: "
						+ entry.getValue());

			}
		}
		catch (IOException e) {
			// The failure is only logged, and callers then see null values for both asset keys.
			Log.e(TAG, "could not load sha1sum.properties", e);
		}
		finally {
			if (input != null) {
				try {
					input.close();
				}
				catch (IOException e) {
					Log.w(TAG, "could not close sha1sum.properties", e);
				}
			}
		}
		return props;
	}

	/**
	 * The checksum comes from the asset, not from the stored download hash preference.
	 */
	public String getDownloadHash() {
		return getSha1SumProps().getProperty(PROP_AGENT_DOWNLOAD_CHECKSUM);
	}

	public String getWifiSsid() {
		return prefs.getString(PREF_WIFI_SSID, "");
	}

	public BumpOneConfiguration setWifiSsid(String ssid) {
		edit().putString(PREF_WIFI_SSID, ssid);
		return this;
	}

	public String getWifiSecurityType() {
		return prefs.getString(PREF_WIFI_SECURITY_TYPE, "");
	}

	public BumpOneConfiguration setWifiSecurityType(String securityType) {
		edit().putString(PREF_WIFI_SECURITY_TYPE, securityType);
		return this;
	}

	public String getWifiPwd() {
		return prefs.getString(PREF_WIFI_PWD, "");
	}

	public BumpOneConfiguration setWifiPwd(String pwd) {
		edit().putString(PREF_WIFI_PWD, pwd);
		return this;
	}

	public boolean isUseLocalTime() {
		return prefs.getBoolean(PREF_USE_LOCALTIME, false);
	}

	public boolean shouldUseDefaultUrl() {
		return prefs.getBoolean(PREF_USE_DEFAULT_URL, true);
	}

	public boolean shouldForceEncryption() {
		return prefs.getBoolean(PREF_FORCE_ENCRYPTION, true);
	}

	public boolean shouldDisableSystemApps() {
		return prefs.getBoolean(PREF_DISABLE_SYSTEM_APPS, true);
	}

	public BumpOneConfiguration setUseLocalTime(boolean useLocalTime) {
		edit().putBoolean(PREF_USE_LOCALTIME, useLocalTime);
		return this;
	}

	public BumpOneConfiguration setUseDefaultUrl(boolean useDefaultUrl) {
		edit().putBoolean(PREF_USE_DEFAULT_URL, useDefaultUrl);
		return this;
	}

	public BumpOneConfiguration setForceEncryption(boolean forceEncryption) {
		edit().putBoolean(PREF_FORCE_ENCRYPTION, forceEncryption);
		return this;
	}

	public BumpOneConfiguration setDisableSystemApps(boolean disableSystemApps) {
		edit().putBoolean(PREF_DISABLE_SYSTEM_APPS, disableSystemApps);
		return this;
	}

	public BumpOneConfiguration setDeviceVersion(int deviceVersion) {
		edit().putInt(PREF_DEVICE_VERSION, deviceVersion);
		return this;
	}

	public int getDeviceVersion() {
		return prefs.getInt(PREF_DEVICE_VERSION, INVALID_DEVICE);
	}

	@SuppressLint("CommitPrefEdits")
	private SharedPreferences.Editor edit() {
		if (editor == null) {
			editor = prefs.edit();
		}
		return editor;
	}

	/**
	 * With no pending edit this does nothing. Clearing the editor afterwards makes the next setter
	 * start a fresh one.
	 */
	public void apply() {
		if (editor != null) {
			editor.apply();
			editor = null;
		}
	}
}
