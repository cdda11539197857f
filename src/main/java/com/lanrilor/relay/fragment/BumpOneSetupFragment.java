/*
 * Collects device provisioning settings from a form: Wi-Fi, time zone, locale, agent download
 * location, and the encryption and system-app choices. It restores them from BumpOneConfiguration
 * when the view is created and writes them back in onPause. onActivityCreated adapts the form to
 * the host activity's bump mode; single-bump mode fixes the device version to the Marshmallow
 * option and adds an EnrollmentSettingsDelegate for server and staging fields. The Ready button or
 * an IME Go action runs isSettingsValid and, if it passes, hands this fragment to the host's
 * Callback. getNdefProperties turns the current widget state into a Properties map keyed by
 * Android provisioning extra names.
 */
package com.lanrilor.relay.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.lanrilor.relay.R;
import com.lanrilor.relay.activity.BumpHome;
import com.lanrilor.relay.activity.BumpOneSetup;
import com.lanrilor.relay.configuration.BumpOneConfiguration;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Objects;
import java.util.Properties;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragment that allows the user to enter the enrollment settings
 */
public class BumpOneSetupFragment extends Fragment implements TextWatcher {
    private static final String TAG = "BumpOneSetupFragment";

    /**
     * Created in onCreateView to prefill the form, written by savePrefs, and read again by
     * getNdefProperties for the default download location and the download hash.
     */
    private BumpOneConfiguration conf;
    private EditText mWifiSsidText;
    private EditText mWifiPasswordText;
    private CheckBox mLocalTimeCheckBox;
    private Spinner mWifiSecurityTypeSpinner;
    private Spinner mTimeZoneSpinner;
    private Spinner mLocaleSpinner;
    private RadioGroup mDeviceVersionGroup;
    private EditText agentDownloadUrl;
    private CheckBox mDefaultDownloadUrlCheckBox;

    private Switch forceEncryptionSwitch;
    private Switch disableSystemAppsSwitch;
    private TextInputLayout agentDownloadUrlLayout;
    /**
     * Weak reference to the host, set in onAttach; isSingleBumpMode also casts it to BumpOneSetup
     * to read the bump mode.
     */
    private WeakReference<Callback> callback;
    private LinearLayout enrollmentSettingLayout;
    private LinearLayout deviceVersionLayout;

    /**
     * Sent with the component name for the Marshmallow-and-later option; the Lollipop option sends
     * the hash from conf instead.
     */
    private static final String CHECKSUM = "6kyqxDOjgS30jvQuzh4uvHPk-0bmAD-1QU7vtW7i_o8=";
    private static final String AGENT_DEVICE_ADMIN_COMPONENT = "com.lanrilor.androidagent/com.lanrilor.agent.DeviceAdministratorReceiver";
    private static final String AGENT_PACKAGE_NAME = "com.lanrilor.androidagent";
    private static final String HTTP_PREFIX = "http://";
    private static final String WIFI_SECURITY_TYPE_NONE = "NONE";
    private static final String WIFI_SECURITY_TYPE_WEP = "WEP";
    private static final String WIFI_SECURITY_TYPE_WPA = "WPA";
    /**
     * Schemes that formatDownloadUrl treats as already present; any other text gets HTTP_PREFIX
     * prepended.
     */
    private static final String WEB_PROTOCOL_PATTERN = "^(https?|ftp|Https?|Rtsp|rtsp)://.*$";
    /**
     * Created only in single-bump mode in onActivityCreated; every use of it is behind an
     * isSingleBumpMode check.
     */
    private EnrollmentSettingsDelegate delegate;
    private View wifiAdvancedLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bump_one_setup, container, false);

        // Must exist before any widget below is restored, since each one reads its saved value
        // from it.
        conf = new BumpOneConfiguration(getActivity());

        root.findViewById(R.id.btn_ready).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReadyToBump();
            }
        });
        deviceVersionLayout = root.findViewById(R.id.device_version_selection);
        enrollmentSettingLayout = root.findViewById(R.id.enrollment_settings_layout);

        mWifiSsidText = root.findViewById(R.id.wifi_ssid_text);
        mWifiSsidText.setText(conf.getWifiSsid());

        mDeviceVersionGroup = root.findViewById(R.id.radio_device_version);
        // The stored value is a radio button id. INVALID_DEVICE (-1) is also what RadioGroup reports
        // when nothing was checked, so it is not restored.
        if (conf.getDeviceVersion() != BumpOneConfiguration.INVALID_DEVICE) {
            mDeviceVersionGroup.check(conf.getDeviceVersion());
        }

        mWifiSecurityTypeSpinner = root.findViewById(R.id.wifi_security_type_spinner);
        mWifiSecurityTypeSpinner.setAdapter(createWifiSecurityTypeAdapter());

        String authType = conf.getWifiSecurityType();
        // The indexes 0, 1 and 2 must match the list order in createWifiSecurityTypeAdapter; an
        // unknown or missing saved value leaves the spinner on its first entry.
        if (WIFI_SECURITY_TYPE_NONE.equals(authType)) {
            mWifiSecurityTypeSpinner.setSelection(0);
        } else if (WIFI_SECURITY_TYPE_WEP.equals(authType)) {
            mWifiSecurityTypeSpinner.setSelection(1);
        } else if (WIFI_SECURITY_TYPE_WPA.equals(authType)) {
            mWifiSecurityTypeSpinner.setSelection(2);
        }

        mWifiPasswordText = root.findViewById(R.id.wifi_pwd_text);
        mWifiPasswordText.setText(conf.getWifiPwd());

        mTimeZoneSpinner = root.findViewById(R.id.timezone_spinner);
        // Time zone and locale are not restored from conf; both spinners start on their first
        // entry, which each adapter sets to the device default.
        mTimeZoneSpinner.setAdapter(createTimeZoneAdapter());

        mLocaleSpinner = root.findViewById(R.id.locale_spinner);
        mLocaleSpinner.setAdapter(createLocaleAdapter());

        mLocalTimeCheckBox = root.findViewById(R.id.localtime_check);
        mLocalTimeCheckBox.setChecked(conf.isUseLocalTime());

        CheckBox wifiAdvChkBox = root.findViewById(R.id.wifi_adv_check);
        wifiAdvChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                enableAdvancedWifi(isChecked);
            }
        });

        wifiAdvancedLayout = root.findViewById(R.id.wifi_advanced_layout);

        forceEncryptionSwitch = root.findViewById(R.id.forc_encryption_hidden_switch);
        // The saved value is applied before the listener is attached, so restoring an unchecked
        // switch shows no dialog and is not forced back on.
        forceEncryptionSwitch.setChecked(conf.shouldForceEncryption());
        forceEncryptionSwitch.setOnCheckedChangeListener(forceEncryptionSwitchChangeListener);

        disableSystemAppsSwitch = root.findViewById(R.id.disable_apps_hidden_switch);
        // Here the listener is attached before the saved value is applied, so if setChecked
        // changes the switch, the listener runs while the view is being created.
        disableSystemAppsSwitch.setOnCheckedChangeListener(disableSystemAppsSwitchChangeListener);
        disableSystemAppsSwitch.setChecked(conf.shouldDisableSystemApps());

        agentDownloadUrlLayout = root.findViewById(R.id.agent_download_url_layout);
        agentDownloadUrl = root.findViewById(R.id.agent_download_url);
        agentDownloadUrl.setText(conf.getDownloadLocation());
        // This fragment's TextWatcher clears the field's error as soon as the URL is edited.
        agentDownloadUrl.addTextChangedListener(this);
        agentDownloadUrl.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    onReadyToBump();
                    return true;
                }
                return false;
            }
        });
        mDefaultDownloadUrlCheckBox = root.findViewById(R.id.use_default_url);
        mDefaultDownloadUrlCheckBox.setChecked(conf.shouldUseDefaultUrl());
        // The URL field is shown only when the default download location is not in use.
        enableAgentDownloadUrl(!conf.shouldUseDefaultUrl());

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bump mode is read from the host, so this depends on onAttach having run; in single-bump
        // mode the device version is fixed to the Marshmallow option and its chooser is hidden.
        if (isSingleBumpMode()) {
            mDeviceVersionGroup.check(R.id.marshmallow_plus_device);
            deviceVersionLayout.setVisibility(View.GONE);
            enrollmentSettingLayout.setVisibility(View.VISIBLE);
            delegate = new EnrollmentSettingsDelegate(new WeakReference<Activity>(getActivity()), new EnrollmentSettingsDelegate.Callback() {
                @Override
                public void onReady() {
                    onReadyToBump();
                }
            });
            delegate.initUI(getView());
        } else {
            // Two-bump mode always starts on the Lollipop option, overriding any version restored
            // in onCreateView.
            mDeviceVersionGroup.check(R.id.lollipop_device);
        }

        // The password field's first IME action follows the restored default-URL checkbox; the
        // listener below keeps it in step with later toggles.
        setWifiPasswordImeOptions(mDefaultDownloadUrlCheckBox.isChecked());
        mWifiPasswordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    onReadyToBump();
                    return true;
                }
                return false;
            }
        });
        mDefaultDownloadUrlCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                enableAgentDownloadUrl(!isChecked);
                if (isSingleBumpMode()) {
                    // In single-bump mode the delegate is also asked to reset its staging password
                    // IME for the new checkbox state.
                    delegate.setStagingPasswordIme(getView(), (BumpOneSetup) getActivity());
                }
                setWifiPasswordImeOptions(isChecked);
            }
        });
    }

    /**
     * Only two-bump mode is changed: when the default URL hides the URL field, Go submits from the
     * password field; otherwise Next is used so the keyboard advances instead of submitting.
     */
    private void setWifiPasswordImeOptions(boolean isChecked) {
        if (!isSingleBumpMode()) {
            mWifiPasswordText.setImeOptions(isChecked ? EditorInfo.IME_ACTION_GO : EditorInfo.IME_ACTION_NEXT);
        }
    }

    /*Force encryption switch change listener */
    private CompoundButton.OnCheckedChangeListener forceEncryptionSwitchChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking while the Lollipop option is selected shows a dialog and turns the switch
            // back on. The re-check runs this listener again with isChecked true, which does
            // nothing.
            if (!isChecked && mDeviceVersionGroup.getCheckedRadioButtonId() == R.id.lollipop_device) {
                String version = getResources().getString(R.string.marshmallow_above);
                showDialog(getResources().getString(R.string.disable_device_encryption_desc, version));
                buttonView.setChecked(true);
            }
        }
    };

    /*Disable other system apps change listener */
    private CompoundButton.OnCheckedChangeListener disableSystemAppsSwitchChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unlike the encryption switch, this one only warns for the Lollipop option and keeps
            // the unchecked state.
            if (!isChecked && mDeviceVersionGroup.getCheckedRadioButtonId() == R.id.lollipop_device) {
                String version = getResources().getString(R.string.lollipop_mr1_above);
                showDialog(getResources().getString(R.string.disable_system_apps_desc, version));
            }
        }
    };

    /**
     * A non-cancelable message whose OK button only dismisses it.
     */
    private void showDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false).setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setMessage(msg);
        builder.create().show();
    }

    private void onReadyToBump() {
        // When validation fails, the error is already set on the URL layout by isSettingsValid;
        // the keyboard is hidden and the host is not notified.
        if (!isSettingsValid()) {
            // hide the keyboard
            View focusOnView = getActivity().getCurrentFocus();
            if (focusOnView != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusOnView.getWindowToken(), 0);
            }
            return;
        }

        // Passes this fragment to the host, which can then read getNdefProperties; the call is
        // dropped if the host has been collected.
        Callback callback = this.callback.get();
        if (callback != null) {
            callback.onReady(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rejects a host that does not implement Callback, so the cast below cannot fail.
        if (!(activity instanceof  Callback)) {
            throw new IllegalArgumentException("activity " + activity + " must implement " + Callback.class);
        }
        callback = new WeakReference<>((Callback) activity);
    }


    /**
     * Callback interface to inform the container activity
     * that BumpOne Setup has the settings and is ready
     * to bump
     */
    public interface Callback {
        void onReady(BumpOneSetupFragment fragment);
    }

    // Show or hide the wifi advanced settings.
    private void enableAdvancedWifi(boolean enable) {
        int visibility = enable ? View.VISIBLE : View.GONE;
        wifiAdvancedLayout.setVisibility(visibility);
    }

    // Show or hide the agent download url field.
    private void enableAgentDownloadUrl(boolean enable) {
        int visibility = enable ? View.VISIBLE : View.GONE;
        agentDownloadUrlLayout.setVisibility(visibility);
    }

    /**
     * Builds the extras from the widgets' current state rather than from conf, except for the
     * default download location and the Lollipop download hash. Optional Wi-Fi values are left out
     * when empty, and each switch adds its extra only when it is off.
     */
    public Properties getNdefProperties() {
        Properties properties = new Properties();
        // With the default box checked, the typed URL is ignored; either value goes through
        // formatDownloadUrl.
        String downloadLocation = formatDownloadUrl(mDefaultDownloadUrlCheckBox.isChecked() ? conf.getDefaultDownloadLocation() : agentDownloadUrl.getText().toString());
        properties.put("android.app.extra.PROVISIONING_DEVICE_ADMIN_PACKAGE_DOWNLOAD_LOCATION", downloadLocation);
        // The Marshmallow option identifies the agent by component name plus a fixed signature
        // checksum, the Lollipop option by package name plus the checksum from conf. With neither
        // checked, only the download location is set.
        if (mDeviceVersionGroup.getCheckedRadioButtonId() == R.id.marshmallow_plus_device) {
            properties.put("android.app.extra.PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME", AGENT_DEVICE_ADMIN_COMPONENT);
            properties.put("android.app.extra.PROVISIONING_DEVICE_ADMIN_SIGNATURE_CHECKSUM", CHECKSUM);
        } else if (mDeviceVersionGroup.getCheckedRadioButtonId() == R.id.lollipop_device) {
            properties.put("android.app.extra.PROVISIONING_DEVICE_ADMIN_PACKAGE_NAME", AGENT_PACKAGE_NAME);
            String checkSum = conf.getDownloadHash();
            properties.put("android.app.extra.PROVISIONING_DEVICE_ADMIN_PACKAGE_CHECKSUM", checkSum);
        }

        // Figure out the WIFI networks
        String wifiString = "\"" + mWifiSsidText.getText() + "\"";
        // The SSID is sent wrapped in double quotes, so Office becomes "Office", and only when the
        // field is not empty.
        if (!TextUtils.isEmpty(mWifiSsidText.getText())) {
            properties.put("android.app.extra.PROVISIONING_WIFI_SSID", wifiString);
        }

        wifiString = mWifiPasswordText.getText() + "";
        if (!TextUtils.isEmpty(wifiString)) {
            properties.put("android.app.extra.PROVISIONING_WIFI_PASSWORD", wifiString);
        }

        // Always one of NONE, WEP or WPA, from the spinner's fixed list.
        String securityType = (String) mWifiSecurityTypeSpinner.getSelectedItem();
        if (!TextUtils.isEmpty(securityType)) {
            properties.put("android.app.extra.PROVISIONING_WIFI_SECURITY_TYPE", securityType);
        }

        TimeZoneEntry timeZone = (TimeZoneEntry) mTimeZoneSpinner.getSelectedItem();
        // Each spinner's first entry is the device default, so these carry the default unless the
        // user picked another entry.
        properties.put("android.app.extra.PROVISIONING_TIME_ZONE", timeZone.timeZone.getID());

        LocaleEntry locale = (LocaleEntry) mLocaleSpinner.getSelectedItem();
        properties.put("android.app.extra.PROVISIONING_LOCALE", locale.locale.toString());

        if (mLocalTimeCheckBox.isChecked()) {
            // The device clock at the moment the properties are built, sent as a decimal string of
            // milliseconds since the epoch.
            long timeMillis = System.currentTimeMillis();
            properties.put("android.app.extra.PROVISIONING_LOCAL_TIME", timeMillis + "");
        }

        // The switch value is inverted: an off switch adds a "true" extra and an on switch adds
        // nothing.
        if(!forceEncryptionSwitch.isChecked()){
            properties.put("android.app.extra.PROVISIONING_SKIP_ENCRYPTION", String.valueOf(true));
        }

        if(!disableSystemAppsSwitch.isChecked()){
            properties.put("android.app.extra.PROVISIONING_LEAVE_ALL_SYSTEM_APPS_ENABLED", String.valueOf(true));
        }

        if (isSingleBumpMode()) {
            // The single-bump server and staging values are serialized with Properties.store into
            // one string, including its comment header and timestamp line, and nested as the admin
            // extras bundle. A null getter result makes put throw NullPointerException.
            Properties props = new Properties();
            props.put("serverurl", delegate.getServerUrl());
            props.put("gid", delegate.getGroupId());
            props.put("un", delegate.getStagingUsername());
            props.put("pw", delegate.getStagingPassword());
            StringWriter writer = new StringWriter();
            try {
                props.store(writer, "admin extras bundle");
                properties.put("android.app.extra.PROVISIONING_ADMIN_EXTRAS_BUNDLE", writer.toString());
                Log.d(TAG, "Admin extras bundle built");
            } catch (IOException e) {
                Log.e(TAG, "Unable to build admin extras bundle", e);
            }

        }

        return properties;
    }

    @NonNull
    private String formatDownloadUrl(String url) {
        String downloadLocation;
        Pattern pattern = Pattern.compile(WEB_PROTOCOL_PATTERN);
        Matcher matcher = pattern.matcher(url);

        if (!matcher.matches()) {
            downloadLocation = HTTP_PREFIX + url;
        } else {
            downloadLocation = url;
        }

        return downloadLocation;
    }

    /**
     * Saving on every pause writes the form back before the fragment can be hidden or destroyed.
     */
    @Override
    public void onPause() {
        super.onPause();
        savePrefs();
    }

    private void savePrefs() {

        // The device version is stored as the checked radio button id, or -1 when none is checked,
        // which onCreateView skips on restore. The typed URL is saved even when the default box is
        // checked.
        conf.setWifiSsid(mWifiSsidText.getText() + "")
                .setWifiSecurityType(mWifiSecurityTypeSpinner.getSelectedItem() + "")
                .setWifiPwd(mWifiPasswordText.getText() + "")
                .setUseLocalTime(mLocalTimeCheckBox.isChecked())
                .setUseDefaultUrl(mDefaultDownloadUrlCheckBox.isChecked())
                .setForceEncryption(forceEncryptionSwitch.isChecked())
                .setDisableSystemApps(disableSystemAppsSwitch.isChecked())
                .setDeviceVersion(mDeviceVersionGroup.getCheckedRadioButtonId())
                .setDownloadLocation(agentDownloadUrl.getText().toString())
                .apply();
        // Delegate state is saved only in single-bump mode, the only mode in which the delegate
        // exists.
        if (isSingleBumpMode()) {
            delegate.savePrefs();
        }
    }

    public boolean isSingleBumpMode() {
        Callback callback = this.callback.get();
        // Requires the host to be a BumpOneSetup; returns false once the weakly held host is gone.
        return callback != null && ((BumpOneSetup)callback).getBumpMode() == BumpHome.SINGLE_BUMP;
    }

    private SpinnerAdapter createWifiSecurityTypeAdapter() {
        return new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, Arrays.asList(WIFI_SECURITY_TYPE_NONE, WIFI_SECURITY_TYPE_WEP, WIFI_SECURITY_TYPE_WPA));
    }

    /**
     * After sorting, the device default is put first so it becomes the spinner's initial
     * selection; it also appears again at its sorted place.
     */
    private ArrayAdapter createLocaleAdapter() {
        Locale[] locales = Locale.getAvailableLocales();

        LinkedList<LocaleEntry> allLocales = new LinkedList<>();
        for (Locale l : locales) {
            allLocales.add(new LocaleEntry(l));
        }

        // Sorted by display name through LocaleEntry.compareTo.
        Collections.sort(allLocales);

        allLocales.addFirst(new LocaleEntry(Locale.getDefault()));

        return new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_dropdown_item_1line,
                allLocales);
    }

    /**
     * Wraps a Locale so the spinner shows its display name. Ordering, equality and hash all use
     * that name, so two locales with the same display name count as equal.
     */
    static class LocaleEntry implements Comparable<LocaleEntry> {
        final Locale locale;

        LocaleEntry(Locale l) {
            this.locale = l;
        }

        public String toString() {
            return locale.getDisplayName();
        }

        @Override
        public int compareTo(@NonNull LocaleEntry another) {
            return this.locale.getDisplayName().compareTo(another.locale.getDisplayName());
        }

        public boolean equals(Object o) {
            return (o == this) || (o instanceof LocaleEntry &&
                    this.compareTo((LocaleEntry) o) == 0);
        }

        public int hashCode() {
            return Objects.hashCode(this.locale.getDisplayName());
        }
    }


    private ArrayAdapter createTimeZoneAdapter() {
        String[] timeZoneIds = TimeZone.getAvailableIDs();
        LinkedList<TimeZoneEntry> allZones = new LinkedList<>();

        for (String id : timeZoneIds) {
            allZones.add(new TimeZoneEntry(id));
        }

        Collections.sort(allZones);

        // The default zone goes first, as in the locale list, so it is the initial selection.
        allZones.addFirst(new TimeZoneEntry(TimeZone.getDefault().getID()));

        return new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_dropdown_item_1line,
                allZones);
    }

    /**
     * Labels a zone as its display name followed by its id in parentheses. Ordering, equality and
     * hash use only the display name, so zones that share one count as equal.
     */
    static class TimeZoneEntry implements Comparable<TimeZoneEntry> {
        final TimeZone timeZone;

        TimeZoneEntry(String id) {
            // TimeZone.getTimeZone returns GMT for an id it does not know; the ids here come from
            // getAvailableIDs or the default zone.
            timeZone = TimeZone.getTimeZone(id);
        }

        @Override
        public String toString() {
            return timeZone.getDisplayName() + " (" + timeZone.getID() + ")";
        }

        @Override
        public int compareTo(@NonNull TimeZoneEntry another) {
            return this.timeZone.getDisplayName().compareTo(another.timeZone.getDisplayName());
        }

        public boolean equals(Object o) {
            return (o == this) || (o instanceof TimeZoneEntry &&
                    this.compareTo((TimeZoneEntry) o) == 0);
        }

        public int hashCode() {
            return Objects.hashCode(this.timeZone.getDisplayName());
        }
    }

    /**
     * Only a custom URL is checked, so with the default box checked this returns true. Empty text
     * or text that Patterns.WEB_URL rejects sets an error on the layout and returns false; a match
     * returns true at once.
     */
    public boolean isSettingsValid() {
        boolean isValid = true;

        if (!mDefaultDownloadUrlCheckBox.isChecked()) {
            String downloadLocation = agentDownloadUrl.getText().toString();
            if (TextUtils.isEmpty(downloadLocation)) {
                Log.i(TAG, "Download Url is empty");
                isValid = false;
                agentDownloadUrlLayout.setError(getString(R.string.agent_download_url_required));
            } else if (Patterns.WEB_URL.matcher(downloadLocation).matches()) {
                Log.i(TAG, "isSettingsValid:web url pattern matched, given url is valid");
                return true;
            } else {
                Log.i(TAG, "isSettingsValid:web url pattern not matched, given url is invalid");
                isValid = false;
                agentDownloadUrlLayout.setError(getString(R.string.incorrect_url));
            }
        }

        return isValid;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit clears the error set by isSettingsValid, so the error stays visible only until
        // the user changes the URL.
        agentDownloadUrlLayout.setError(null);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
