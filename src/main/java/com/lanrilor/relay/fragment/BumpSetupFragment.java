/*
 * Shows a two-button screen and forwards each tap to the hosting activity, which must implement
 * the nested Callback. onAttach stores the activity through a weak reference. A tap that arrives
 * after the activity has been collected is dropped, and the fragment does not keep the activity
 * alive.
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

public class BumpSetupFragment extends Fragment {
    /**
     * Set in onAttach, so the click handlers depend on attachment having happened before any tap.
     */
    private WeakReference<Callback> callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bump_setup, container, false);
        v.findViewById(R.id.btn_setup_bump_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSetupBumpOne();
            }
        });

        v.findViewById(R.id.btn_setup_bump_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSetupBumpTwo();
            }
        });

        return v;
    }

    private void onSetupBumpTwo(){
        // get() returns null once the activity has been collected, and the tap is then ignored.
        Callback callback = this.callback.get();
        if (callback != null){
            callback.onSetupBumpTwo();
        }
    }

    private void onSetupBumpOne(){
        Callback callback = this.callback.get();
        if (callback != null){
            callback.onSetupBumpOne();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rejects an unsuitable host at attach time, so later taps can cast and call it directly.
        if (!(activity instanceof Callback)) {
            throw new IllegalArgumentException("activity " + activity + " must implement " + Callback.class);
        }
        this.callback = new WeakReference<Callback>((Callback) activity);
    }

    public interface Callback{
        void onSetupBumpOne();

        void onSetupBumpTwo();
    }
}
