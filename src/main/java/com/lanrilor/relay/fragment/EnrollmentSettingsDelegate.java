/*
 * Binds the four enrollment fields of a settings view, restores and saves the server URL and group
 * ID in the activity's private preferences, and packs all four values into Properties under short
 * keys. Callers construct it with an activity and a Callback, then call initUI on the inflated
 * view before any getter or savePrefs. Pressing GO on the password field reports readiness through
 * the callback.
 */
package com.lanrilor.relay.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrilor.relay.R;
import com.lanrilor.relay.activity.BumpHome;
import com.lanrilor.relay.activity.BumpOneSetup;

import java.lang.ref.WeakReference;
import java.util.Properties;

public class EnrollmentSettingsDelegate {

    /**
     * Keys for getNdefProperties. They are separate from the preference keys below.
     */
    public static final String NDEF_PROP_SERVERURL = "serverurl";
    public static final String NDEF_PROP_GID = "gid";
    public static final String NDEF_PROP_USER_NAME = "un";
    public static final String NDEF_PROP_PWD = "pw";
    private static final String PREF_SERVER_URL = "server_url";
    private static final String PREF_GROUP_ID = "group_id";
    private EditText mGroupIdText;
    private EditText mServerUrlText;
    private EditText mStagingPwdText;
    private EditText mStagingUserText;
    private SharedPreferences mPrefs;
    private WeakReference<Activity> activity;
    /**
     * Held strongly, unlike the activity, which is held weakly.
     */
    private Callback callback;

    public EnrollmentSettingsDelegate(WeakReference<Activity> activity, Callback callback){
        this.activity = activity;
        this.callback = callback;
    }

    public void initUI(View fragmentSettings){
        Activity activity = this.activity.get();
        // If the activity is already gone, no field is bound and mPrefs stays unset.
        if (activity == null){
            return;
        }
        // getPreferences is scoped to this activity's class, so values saved under another
        // activity are not seen here.
        mPrefs = activity.getPreferences(Context.MODE_PRIVATE);
        mServerUrlText = fragmentSettings.findViewById(R.id.server_url_text);
        // The field starts empty when nothing has been saved yet.
        mServerUrlText.setText(mPrefs.getString(PREF_SERVER_URL, ""));

        mGroupIdText = fragmentSettings.findViewById(R.id.group_id_text);
        mGroupIdText.setText(mPrefs.getString(PREF_GROUP_ID, ""));
        // Username and password are never restored here, and savePrefs never stores them.
        mStagingUserText = fragmentSettings.findViewById(R.id.staging_user_text);

        mStagingPwdText = fragmentSettings.findViewById(R.id.staging_password_text);
        // Only a BumpOneSetup host has its IME action adjusted. Any other host keeps whatever the
        // layout declares.
        if (activity instanceof BumpOneSetup){
            setStagingPasswordIme(fragmentSettings, (BumpOneSetup) activity);
        }
        mStagingPwdText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only GO triggers readiness. Returning false for other actions, such as NEXT,
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    callback.onReady();
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * In single bump mode the default-URL checkbox picks the action. Any other mode always shows GO.
     * The checkbox is read only when this runs.
     */
    public void setStagingPasswordIme(View fragmentSettings, BumpOneSetup bumpOneSetup) {
        mStagingPwdText.setImeOptions(bumpOneSetup.getBumpMode() == BumpHome.SINGLE_BUMP ?
                getImeOptions(fragmentSettings) :
                EditorInfo.IME_ACTION_GO);

    }

    public String getGroupId(){
        return mGroupIdText.getText().toString();
    }

    public String getServerUrl(){
        return mServerUrlText.getText().toString();
    }

    public String getStagingUsername(){
        return mStagingUserText.getText().toString();
    }

    public String getStagingPassword(){
        return mStagingPwdText.getText().toString();
    }

    public void savePrefs(){
        // Concatenating with "" turns each Editable into a String. apply commits asynchronously
        // without blocking the caller.
        mPrefs.edit()
                .putString(PREF_SERVER_URL, "" + mServerUrlText.getText())
                .putString(PREF_GROUP_ID, "" + mGroupIdText.getText())
                .apply();
    }

    public Properties getNdefProperties(){
        final Properties props = new Properties();
        // Values come straight from the bound fields, so an empty field yields an empty string
        // under its key.
        props.put(NDEF_PROP_SERVERURL, getServerUrl());
        props.put(NDEF_PROP_GID, getGroupId());
        props.put(NDEF_PROP_USER_NAME, getStagingUsername());
        props.put(NDEF_PROP_PWD, getStagingPassword());
        return props;
    }

    private int getImeOptions(View fragmentSettings){
        // Checked gives GO, which the listener in initUI treats as ready. Unchecked gives NEXT,
        // which that listener ignores.
        final CheckBox checkBox = fragmentSettings.findViewById(R.id.use_default_url);
        return checkBox.isChecked() ? EditorInfo.IME_ACTION_GO : EditorInfo.IME_ACTION_NEXT;
    }

    public interface Callback{
        void onReady();
    }
}
