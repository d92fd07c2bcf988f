/*
 * Shows one pager page holding a message taken from the arguments that newInstance builds. Tapping
 * the page's main view, when the host is TutorialPage, triggers a click on that activity's
 * ivClose2, so any tap on the page acts like its close button.
 */
package com.calbenia.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbenia.R;
import com.calbenia.activities.TutorialPage;

public class ItemFragment extends Fragment {

    private static final String EXTRA_MESSAGE = "mes";
    private static final String EXTRA_TAG = "tag";

    public static final ItemFragment newInstance(String message, String tag) {
        ItemFragment frag = new ItemFragment();
        // The capacity of 1 is only a size hint; the bundle still holds both entries.
        Bundle bundle = new Bundle(1);
        bundle.putString(EXTRA_MESSAGE, message);
        bundle.putString(EXTRA_TAG, tag);
        frag.setArguments(bundle);

        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // These defaults stay if reading the arguments throws, for example when getArguments()
        // returns null; the exception is printed and the page still inflates.
        String message = "->>--->>";
        String tag = "";
        try {
            message = getArguments().getString(EXTRA_MESSAGE);
            tag = getArguments().getString(EXTRA_TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View v = inflater.inflate(R.layout.adapter_pager_item, container, false);
        View tv = v.findViewById(R.id.rlMainView);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instanceof check lets the page live in another activity, where a tap does
                // nothing.
                if (getActivity() instanceof TutorialPage) {
                    ((TutorialPage) getActivity()).ivClose2.performClick();
                }
            }
        });
        TextView textView = v.findViewById(R.id.textView);
        textView.setText(message);
        return v;
    }
}
