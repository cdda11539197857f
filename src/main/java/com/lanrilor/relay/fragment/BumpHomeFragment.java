/*
 * Shows the bump-mode home screen with two buttons, one per setup flow, and forwards each click to
 * the hosting activity through Callback. The titles are built from format strings filled with a
 * platform version label. The host is held weakly, and onAttach must have accepted it before any
 * click arrives.
 */
package com.lanrilor.relay.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrilor.relay.R;

import java.lang.ref.WeakReference;

/**
 * Home fragment to launch one bump and two bump flows
 */
public class BumpHomeFragment extends Fragment {
    /**
     * Set once in onAttach; a click after the host has been collected does nothing.
     */
    private WeakReference<Callback> callback;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bump_mode, container, false);
        root.findViewById(R.id.btn_setup_single_bump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSetupBumpOne();
            }
        });
        root.findViewById(R.id.btn_setup_two_bump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSetupBumpTwo();
            }
        });

        TextView singleBumpTitle = root.findViewById(R.id.tv_single_bump);
        TextView twoBumpsTitle = root.findViewById(R.id.tv_two_bumps);
        // Each title is a format string whose argument is a version label taken from its own
        // string resource.
        singleBumpTitle.setText(getResources().getString(R.string.single_bump_title, getResources().getString(R.string.marshmallow_above)));
        twoBumpsTitle.setText(getResources().getString(R.string.two_bump_title, getResources().getString(R.string.lollipop_above)));

        return root;
    }

    private void onSetupBumpTwo() {
        // Read on each click, so a host that has been collected is skipped rather than called.
        Callback callback = this.callback.get();
        if (callback != null) {
            callback.onSetupTwoBumps();
        }
    }

    private void onSetupBumpOne() {
        Callback callback = this.callback.get();
        if (callback != null) {
            callback.onSetupSingleBump();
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

    public interface Callback {
        void onSetupSingleBump();
        void onSetupTwoBumps();
    }
}
