/*
 * Shows the results of a symptom-checker query. When the view is created, the fragment reads the
 * patient details from its arguments, fetches diagnoses in the background and lists them in a
 * RecyclerView. The fetched list is kept whole in fullDiagnosisList, while the adapter stays bound
 * to filteredDiagnosisList, which each filter method clears, refills and then reports to the
 * adapter. Four toggle buttons act as a single-choice group: checking one disables it, applies its
 * filter and unchecks the other three. When the fetch succeeds, checking the first-ten toggle
 * produces the first display, and both the back button and the hardware back key call
 * fragmentFinished on baseFragmentInterfaceListener.
 */
package solvanix.ahh.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import solvanix.ahh.Adapter.DiagnosesAdapter;
import solvanix.ahh.R;
import solvanix.ahh.SymptomsChecker.SymptomsCheckerClient;
import solvanix.ahh.SymptomsChecker.model.Diagnoses;
import solvanix.ahh.app.AHHExceptionHandler;
import solvanix.ahh.custom.AsyncTaskWithInternetChecker;

public class SymptomsCheckerResultsFragment extends BaseFragment
{
    /**
     * Keys for the arguments Bundle read in getDataFromIntent; the caller is expected to store
     * String values under them.
     */
    public static final String DOB_INTENT_EXTRA = "Dob_Intent_Extra";
    public static final String SEX_INTENT_EXTRA = "Sex_Intent_Extra";
    public static final String PREGNANT_INTENT_EXTRA = "Pregnant_Intent_Extra";
    public static final String REGION_INTENT_EXTRA = "Region_Intent_Extra";
    public static final String QUERY_TYPE_INTENT_EXTRA = "Query_Type_Intent_Extra";

    private ToggleButton first10ToggleButton;
    private ToggleButton allToggleButton;
    private ToggleButton redToggleButton;
    private ToggleButton commonToggleButton;
    private RecyclerView diagnosisRecyclerView;
    private DiagnosesAdapter diagnosesAdapter;
    private String dob;
    private String sex;
    private String pregnant;
    private String region;
    private String queryType;
    /**
     * Stays null until onPostExecute assigns the fetched list, and the filter methods read it, so
     * they depend on that assignment having happened.
     */
    private List<Diagnoses> fullDiagnosisList;
    /**
     * The adapter holds this exact instance, so the filters change it in place; assigning a new
     * list here would leave the adapter showing the old one.
     */
    private List<Diagnoses> filteredDiagnosisList;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_symptoms_checker_results, container, false);

        // The order matters: the views must be found before listeners and the adapter are set up,
        // and the arguments and adapter list must exist before the fetch uses or fills them. If
        // any step throws, the handler gets the exception and the partly set-up view is still
        // returned.
        try {
            getToolbar(rootView);
            updateBackButton();
            findElements();
            setOnToggleChangeListeners();
            getDataFromIntent();
            initializeDiagnosesAdapter();
            getDiagnosis();
        }
        catch (Exception e) {AHHExceptionHandler.handleException(e);}

        return rootView;
    }

    private void updateBackButton() throws Exception
    {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    baseFragmentInterfaceListener.fragmentFinished();
                }
                catch (Exception e) {AHHExceptionHandler.handleException(e);}
            }
        });

        // The root view must be focusable in touch mode and hold focus, or the key listener below
        // would not receive the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                // Only the key-up event is acted on, so one press calls fragmentFinished once
                // rather than on both down and up. Returning true consumes it; every other event,
                // and a failed call, returns false and is left to other handlers.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP )
                {
                    try {
                        baseFragmentInterfaceListener.fragmentFinished();
                        return true;
                    }
                    catch (Exception e) {AHHExceptionHandler.handleException(e);}
                 }
                return false;
            }
        } );
    }

    @Override
    public void onResume()
    {
        // Runs on every resume, so the header background and title are restored whenever the
        // fragment comes back to the foreground.
        super.onResume();
        try {
            setChildScreenHeaderBackground();
            setToolbarTitle(getString(R.string.title_activity_symptoms_checker));
        }
        catch (Exception e) {AHHExceptionHandler.handleException(e);}
    }

    private void findElements() throws Exception
    {
       first10ToggleButton = (ToggleButton) rootView.findViewById(R.id.show_ten_results_toggle_button);
       allToggleButton = (ToggleButton) rootView.findViewById(R.id.show_all_results_toggle_button);
       redToggleButton = (ToggleButton) rootView.findViewById(R.id.show_red_results_toggle_button);
       commonToggleButton = (ToggleButton) rootView.findViewById(R.id.show_common_results_toggle_button);
       diagnosisRecyclerView = (RecyclerView) rootView.findViewById(R.id.diagnosis_results_recycler_view);
       // A LinearLayoutManager lays the diagnoses out as a single vertical list.
       diagnosisRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void setOnToggleChangeListeners() throws Exception
    {
        first10ToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    // Disabling the checked button stops the user from unchecking it, so one
                    // filter stays selected. When another listener unchecks this button, this runs
                    // with false, re-enables it and applies no filter. As a result, the
                    // setChecked(false) calls below never start a second filter.
                    first10ToggleButton.setEnabled(!isChecked);
                    if (isChecked) {
                        showFirst10Results();
                        allToggleButton.setChecked(false);
                        redToggleButton.setChecked(false);
                        commonToggleButton.setChecked(false);
                    }
                }
                catch (Exception e) {AHHExceptionHandler.handleException(e);}
            }
        });

        // Same pattern as the first-ten toggle: the checked button locks itself, shows its filter,
        // then clears the other three.
        allToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    allToggleButton.setEnabled(!isChecked);
                    if (isChecked) {
                        showAllResults();
                        first10ToggleButton.setChecked(false);
                        redToggleButton.setChecked(false);
                        commonToggleButton.setChecked(false);
                    }
                }
                catch (Exception e) {AHHExceptionHandler.handleException(e);}
            }
        });

        redToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    redToggleButton.setEnabled(!isChecked);
                    if (isChecked) {
                        showRedFlagsResults();
                        allToggleButton.setChecked(false);
                        first10ToggleButton.setChecked(false);
                        commonToggleButton.setChecked(false);
                    }
                }
                catch (Exception e) {AHHExceptionHandler.handleException(e);}
            }
        });

        commonToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    commonToggleButton.setEnabled(!isChecked);
                    if (isChecked) {
                        showCommonResults();
                        allToggleButton.setChecked(false);
                        redToggleButton.setChecked(false);
                        first10ToggleButton.setChecked(false);
                    }
                }
                catch (Exception e) {AHHExceptionHandler.handleException(e);}
            }
        });
    }

    private void getDataFromIntent() throws Exception
    {
        // Bundle.getString returns null for a missing key, so an absent argument reaches the
        // search call as null.
        dob = getArguments().getString(SymptomsCheckerResultsFragment.DOB_INTENT_EXTRA);
        sex = getArguments().getString(SymptomsCheckerResultsFragment.SEX_INTENT_EXTRA);
        pregnant = getArguments().getString(SymptomsCheckerResultsFragment.PREGNANT_INTENT_EXTRA);
        region = getArguments().getString(SymptomsCheckerResultsFragment.REGION_INTENT_EXTRA);
        queryType = getArguments().getString(SymptomsCheckerResultsFragment.QUERY_TYPE_INTENT_EXTRA);
    }

    private void initializeDiagnosesAdapter() throws Exception
    {
        // The adapter receives this list reference, and the show methods later fill it.
        filteredDiagnosisList = new ArrayList<>();
        diagnosesAdapter = new DiagnosesAdapter(getContext(), filteredDiagnosisList);
        diagnosisRecyclerView.setAdapter(diagnosesAdapter);
    }

    private void getDiagnosis() throws Exception
    {
        // The search runs off the main thread, and the results are handled on the main thread in
        // onPostExecute.
        new AsyncTaskWithInternetChecker<Void, Void, List<Diagnoses>>(getContext(), getString(R.string.loading_string))
        {
            @Override
            protected List<Diagnoses> doInBackground(Void... params)
            {
                // The super call comes before isConnected is read. Null is returned when there is
                // no connection or the search throws.
                super.doInBackground(params);
                try {
                    if (isConnected) {
                        return SymptomsCheckerClient.searchForDiagnosis(dob, sex, pregnant, region, queryType);
                    }
                }
                catch (Exception e) {AHHExceptionHandler.handleException(e);}
                return null;
            }

            @Override
            protected void onPostExecute(List<Diagnoses> diagnosesList)
            {
                super.onPostExecute(diagnosesList);
                // On a null result the full list stays unset and no toggle is checked, so the list
                // stays empty.
                if (diagnosesList != null) {
                    try {
                        fullDiagnosisList = diagnosesList;
                        // Checking this toggle fires its listener, which shows the first ten
                        // results and unchecks the others; there is no direct call to
                        // showFirst10Results here.
                        first10ToggleButton.setChecked(true);
                    }
                    catch (Exception e) {AHHExceptionHandler.handleException(e);}
                }
            }
        }.execute(null, null, null);
    }

    private void showFirst10Results() throws Exception
    {
        filteredDiagnosisList.clear();
        // Both bounds are checked, so with 25 diagnoses indices 0 to 9 are copied, and with 4
        // diagnoses all 4 are.
        for (int i = 0; i < fullDiagnosisList.size() && i < 10; i++) {
            filteredDiagnosisList.add(fullDiagnosisList.get(i));
        }
        diagnosesAdapter.notifyDataSetChanged();
    }

    private void showAllResults() throws Exception
    {
        filteredDiagnosisList.clear();
        // Copies every diagnosis in its original order.
        for (int i = 0; i < fullDiagnosisList.size(); i++) {
            Diagnoses d = fullDiagnosisList.get(i);
            filteredDiagnosisList.add(d);
        }
        diagnosesAdapter.notifyDataSetChanged();
    }

    private void showCommonResults() throws Exception
    {
        filteredDiagnosisList.clear();
        for (int i = 0; i < fullDiagnosisList.size(); i++) {
            Diagnoses d = fullDiagnosisList.get(i);
            // The flag is a String compared with "true" ignoring case, so "TRUE" counts as common,
            // and "false" or any other text is left out.
            if (d.getCommonDiagnoses().equalsIgnoreCase("true")) {
                filteredDiagnosisList.add(d);
            }
        }
        diagnosesAdapter.notifyDataSetChanged();
    }

    private void showRedFlagsResults() throws Exception
    {
        filteredDiagnosisList.clear();
        for (int i = 0; i < fullDiagnosisList.size(); i++) {
            Diagnoses d = fullDiagnosisList.get(i);
            // The red-flag filter works the same way: only entries whose getRedFlag text equals
            // "true", ignoring case, are kept, in their original order.
            if (d.getRedFlag().equalsIgnoreCase("true")) {
                filteredDiagnosisList.add(d);
            }
        }
        diagnosesAdapter.notifyDataSetChanged();
    }
}
