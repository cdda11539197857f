/*
 * One page of a three-step wizard, where the section number given to newInstance picks the layout
 * to inflate and the buttons to wire. Sections 0 and 1 offer Skip and Next, and section 2 offers
 * Get Started. Each tap is passed, together with this page, to the hosting activity, which must
 * implement Callback. The activity is held through a weak reference set in onAttach, so taps after
 * it is collected are dropped.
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

public class WizardPage extends Fragment {

    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    private WeakReference<Callback> callback;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static WizardPage newInstance(int sectionNumber) {
        // The number is stored in the arguments bundle rather than in a field, so it survives the
        // framework recreating the fragment through the empty constructor.
        WizardPage fragment = new WizardPage();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to re-create the fragment. Callers
     * should use newInstance so the arguments are set.
     */
    public WizardPage() {
    }

    public int getSection(){
        // Returns -1 when the section key is missing from the arguments.
        return getArguments().getInt(ARG_SECTION_NUMBER, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // Any number other than 0, 1 or 2 matches no case, and the method returns a null view.
        switch (getArguments().getInt(ARG_SECTION_NUMBER, -1)) {
            case 0: {
                rootView = inflater.inflate(R.layout.wizard_page1, container, false);
                // Pages 0 and 1 are expected to share the btn_skip and btn_next IDs in their
                // layouts.
                bindSkipNext(rootView);
                break;
            }
            case 1:
                rootView = inflater.inflate(R.layout.wizard_page2, container, false);
                bindSkipNext(rootView);
                break;
            case 2:
                rootView = inflater.inflate(R.layout.wizard_page3, container, false);
                bindGetStarted(rootView);
                break;
        }
        return rootView;
    }

    private void bindGetStarted(View rootView) {
        rootView.findViewById(R.id.btn_get_started).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGetStarted();
            }
        });
    }

    private void bindSkipNext(View rootView){
        rootView.findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkip();
            }
        });

        rootView.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNext();
            }
        });
    }

    private void onGetStarted() {
        // Passing this page lets the activity tell which section was tapped, for example through
        // getSection.
        Callback callback = this.callback.get();
        if (callback != null) {
            callback.onGetStarted(this);
        }
    }


    private void onNext() {
        Callback callback = this.callback.get();
        if (callback != null){
            callback.onNextPage(this);
        }
    }

    private void onSkip() {
        Callback callback = this.callback.get();
        if (callback != null){
            callback.onSkipPage(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attachment, so later taps can assume the host implements Callback.
        if (!(activity instanceof Callback)) {
            throw new IllegalArgumentException("activity " + activity + " must implement " + Callback.class);
        }
        this.callback = new WeakReference<Callback>((Callback) activity);
    }

    public static interface Callback {
        void onGetStarted(WizardPage wizardPage);

        void onNextPage(WizardPage wizardPage);

        void onSkipPage(WizardPage wizardPage);
    }
}
