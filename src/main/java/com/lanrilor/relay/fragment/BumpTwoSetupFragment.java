/*
 * Hosts the two-bump enrollment form, with field loading and saving handled by
 * EnrollmentSettingsDelegate, and reports readiness to the hosting activity. The Ready button and
 * GO on the password field both end in onReadyToBump. Each pause saves the server URL and group
 * ID. The activity reads the entered values through getEnrollmentDelegate.
 */
package com.lanrilor.relay.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrilor.relay.R;

import java.lang.ref.WeakReference;

public class BumpTwoSetupFragment extends Fragment implements EnrollmentSettingsDelegate.Callback {

    private static final String TAG = "BumpTwoSetupFragment";

    private WeakReference<Callback> callback;
    private EnrollmentSettingsDelegate delegate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bump_two_setup, container, false);
        // A new delegate is built for each inflated view, so a recreated view gets fresh field
        // references. This fragment is passed in as its Callback.
        delegate  = new EnrollmentSettingsDelegate(new WeakReference<Activity>(getActivity()), this);
        delegate.initUI(v);

        v.findViewById(R.id.btn_ready).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReadyToBump();
            }
        });

        return v;

    }

    private void onReadyToBump() {
        Callback callback = this.callback.get();
        if (callback != null) {
            callback.onReady(this);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Relies on onCreateView having created the delegate. Only the URL and group ID are
        // persisted.
        delegate.savePrefs();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof Callback)) {
            throw new IllegalArgumentException("activity " + activity + " must implement " + Callback.class);
        }
        this.callback = new WeakReference<Callback>((Callback) activity);

    }

    @Override
    public void onReady() {
        onReadyToBump();
    }

    public EnrollmentSettingsDelegate getEnrollmentDelegate(){
        return this.delegate;
    }

    public interface Callback{
        void onReady(BumpTwoSetupFragment fragment);
    }
}
