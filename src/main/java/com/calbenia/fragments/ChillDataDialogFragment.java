/*
 * Shows a full-screen, untitled dialog built from a result layout with two buttons and hour,
 * minute, question-count and accuracy views. newInstance keeps the caller's context in a static
 * field and attaches the given arguments bundle. After the view exists, onViewCreated looks up the
 * views and makes the fragment the click listener for both buttons, but only when arguments are
 * present. onClick tells the two buttons apart by id and takes no further action for either.
 */
package com.calbenia.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbenia.R;
import com.calbenia.model.SaveChillModeData;

public class ChillDataDialogFragment  extends DialogFragment implements View.OnClickListener {


    /**
     * Static, so one value is shared by every instance; each newInstance call overwrites it with
     * the latest caller's context.
     */
    private static Context parentActivityContext = null;

    private SaveChillModeData saveChillModeData;

    private TextView mainMenu;
    private TextView btnPlay;
    private TextView totalAccuracy;
    private TextView totalAnsweredQuestions;
    private TextView tvTotalHrs;
    private TextView tvTotalMin;
    private LinearLayout llHours;
    private LinearLayout llMin;

    int updatedTotalResultsCount;
    int updatedCorrectResultsCount;


    /**
     * The framework needs a public no-argument constructor to recreate the fragment, so state must
     * arrive through arguments rather than constructor parameters.
     */
    public ChillDataDialogFragment(){}


    /**
     * Builds the dialog and attaches the caller's bundle as arguments; the bundle's contents are
     * not read anywhere in this class.
     */
    public static ChillDataDialogFragment newInstance(Context _parentActivityContext, Bundle arguments) {

        parentActivityContext = _parentActivityContext;
        ChillDataDialogFragment frag = new ChillDataDialogFragment();
        frag.setArguments(arguments);
        return frag;
    }

    public void onStart()
    {
        super.onStart();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Both dimensions are set to MATCH_PARENT so the dialog covers the screen. requestFeature
        // must be called before content is added to the window, which is why it runs here, before
        // the layout is inflated and returned.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.fragment_chill_model_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no arguments bundle, no views are looked up and no listeners are set, so the
        // buttons do not respond to taps.
        if(getArguments()!=null) {
            Bundle arguments = getArguments();
            mainMenu = view.findViewById(R.id.mainMenu);
            btnPlay = view.findViewById(R.id.btnPlay);
            llHours = view.findViewById(R.id.llHours);


            llHours = view.findViewById(R.id.llHours);
            llMin = view.findViewById(R.id.llMin);
            tvTotalHrs = view.findViewById(R.id.totalHours);
            tvTotalMin = view.findViewById(R.id.totalMin);
            totalAnsweredQuestions = view.findViewById(R.id.totalQuestions);
            totalAccuracy = view.findViewById(R.id.totalAccuracy);


            mainMenu.setOnClickListener(this);
            btnPlay.setOnClickListener(this);
        }
    }



    @Override
    public void onClick(View view) {
        // Matches the clicked view's id against the two bound buttons.
        if(view.getId() == btnPlay.getId()){
        }
        else if(view.getId() == mainMenu.getId()){

        }
    }




}
