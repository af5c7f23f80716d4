/*
 * Collects a symptom check request (age group, gender, region, pregnancy status and a list of
 * symptoms) and opens a results fragment with those choices as string arguments. On the first view
 * creation it binds views, wires listeners, starts three background loads that fill the age,
 * region and pregnancy spinners, and adds three placeholder symptom rows. A check posted for 500
 * ms later shows a progress dialog if any load is still pending; each finished load sets its flag
 * and calls hideProgressDialog, which dismisses the dialog only once all three flags are set. Each
 * symptom row view is mapped to its current text in layoutSymptomsHashMap. Tapping a row opens a
 * search fragment, and the search result comes back through searchFragmentResults and replaces
 * that row's text.
 */
package solvanix.ahh.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solvanix.ahh.Listener.BaseFragmentInterfaceListener;
import solvanix.ahh.Listener.SearchFragmentListener;
import solvanix.ahh.Manager.AccountManager;
import solvanix.ahh.Model.ApiResponseModel.UserRegistrationRequest;
import solvanix.ahh.R;
import solvanix.ahh.SymptomsChecker.SymptomsCheckerClient;
import solvanix.ahh.SymptomsChecker.model.AgeGroup;
import solvanix.ahh.SymptomsChecker.model.Pregnancy;
import solvanix.ahh.SymptomsChecker.model.Region;
import solvanix.ahh.app.AHHExceptionHandler;
import solvanix.ahh.app.Utilities;

/**
 * Implements both listener interfaces so the search and results fragments it pushes can report
 * back to it and close themselves.
 */
public class SymptomsCheckerFragment extends BaseFragment implements BaseFragmentInterfaceListener, SearchFragmentListener {
    private View rootView;
    /**
     * Set after the first inflation; later onCreateView calls return the saved rootView unchanged,
     * so setup and loading run once per fragment instance and entered values are kept.
     */
    private boolean alreadyLoaded;
    private TextView ageLabel, genderLabel, regionLabel;
    private ToggleButton maleToggleButton, femaleToggleButton;
    private AppCompatSpinner ageSpinner, regionSpinner, pregnancySpinner;
    private View pregnancySeparator;
    private Button submitButton, addSymptomButton;
    private ProgressDialog progressDialog;
    /**
     * Each flag is set by its own load's onPostExecute. The delayed dialog check and
     * hideProgressDialog read all three.
     */
    private boolean ageLoaded = false, regionsLoaded = false, pregnancyLoaded = false;
    private LinearLayout pregnancyLayout;
    /**
     * Null until age groups load successfully; its indexes match age spinner positions because the
     * adapter is built from this list in the same order.
     */
    private List<AgeGroup> ageGroupList;
    /**
     * Null until regions load; indexes match region spinner positions, and searches read ids from
     * it by the selected position.
     */
    private List<Region> regionList;
    private LinearLayout symptomsLinearParent;
    /**
     * Row tapped most recently; searchFragmentResults writes the picked symptom into this row.
     */
    private View symptomsViewSelected;
    /**
     * Keys are row views and values their current text, which starts as the placeholder string.
     * Being a HashMap, iteration follows hash order, not on-screen row order.
     */
    private Map<View, String> layoutSymptomsHashMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        try {
            if (!alreadyLoaded) {
                rootView = inflater.inflate(R.layout.fragment_symptoms_checker, container, false);
                alreadyLoaded = true;
                // Order matters: the toolbar must be set up before updateBackButton uses
                // backButton, and findElements must fill the view fields before any listener or
                // label setup touches them.
                getToolbar(rootView);
                updateBackButton();
                findElements();
                setOnClickListeners();
                setMandatoryFields();
                setOnToggleChangeListener();
                setSpinnerSelectionListener();

                // The dialog appears only if some load is still unfinished after 500 ms, so fast
                // loads never flash it; the context check skips it once the fragment is detached.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if ((ageLoaded == false || regionsLoaded == false || pregnancyLoaded == false) && SymptomsCheckerFragment.this.getContext() != null) {
                                initializeProgressDialog();
                            }
                        } catch (Exception ex) {
                            AHHExceptionHandler.handleException(ex);
                        }
                    }
                }, 500);

                // Loads start after the delayed check is posted; their results and the check all
                // run on the main thread, so whichever runs last sees the final flag values.
                loadData();
            }
        } catch (Exception ex) {
            AHHExceptionHandler.handleException(ex);
        }

        return rootView;
    }

    /**
     * Replaces the back button's click handling so it behaves like the system back press.
     */
    private void updateBackButton() throws Exception {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception ex) {
                    AHHExceptionHandler.handleException(ex);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, including when a pushed search or results fragment is popped,
            // so this screen's header and title are restored.
            setChildScreenHeaderBackground();
            setToolbarTitle(getString(R.string.title_activity_home));
        } catch (Exception ex) {
            AHHExceptionHandler.handleException(ex);
        }
    }

    private void findElements() throws Exception {
        ageLabel = (TextView) rootView.findViewById(R.id.age_label);
        genderLabel = (TextView) rootView.findViewById(R.id.gender_label);
        regionLabel = (TextView) rootView.findViewById(R.id.region_label);

        maleToggleButton = (ToggleButton) rootView.findViewById(R.id.gender_male_switch);
        femaleToggleButton = (ToggleButton) rootView.findViewById(R.id.gender_female_switch);

        ageSpinner = (AppCompatSpinner) rootView.findViewById(R.id.age_spinner);
        regionSpinner = (AppCompatSpinner) rootView.findViewById(R.id.region_spinner);
        pregnancySpinner = (AppCompatSpinner) rootView.findViewById(R.id.pregnancy_spinner);

        pregnancyLayout = (LinearLayout) rootView.findViewById(R.id.pregnancy_parent_layout);
        pregnancySeparator = rootView.findViewById(R.id.third_separator);
        symptomsLinearParent = (LinearLayout) rootView.findViewById(R.id.symptoms_linear_parent);


        submitButton = (Button) rootView.findViewById(R.id.search_button);
        addSymptomButton = (Button) rootView.findViewById(R.id.add_symptom_button);
    }

    private void setMandatoryFields() throws Exception {
        // Marks as required the same three fields that validaData checks for a selection.
        Utilities.setAsRequired(ageLabel);
        Utilities.setAsRequired(genderLabel);
        Utilities.setAsRequired(regionLabel);
    }

    private void setOnClickListeners() throws Exception {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onSearchButtonClicked();
                } catch (Exception ex) {
                    AHHExceptionHandler.handleException(ex);
                }
            }
        });

        addSymptomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onAddSymptomButtonClicked();
                } catch (Exception ex) {
                    AHHExceptionHandler.handleException(ex);
                }
            }
        });
    }

    /**
     * Three rows showing the placeholder text; rows still showing it are ignored by validaData and
     * getQueryTypeValue, compared case-insensitively.
     */
    private void addDummySymptoms() throws Exception {
        addSymptom(getString(R.string.symptom_string));
        addSymptom(getString(R.string.symptom_string));
        addSymptom(getString(R.string.symptom_string));
    }

    private void addSymptom(String symptom) throws Exception {
        View newSymptomView = createSymptomLayout(symptom);
        symptomsLinearParent.addView(newSymptomView);
    }

    private View createSymptomLayout(String symptom) throws Exception {
        // Inflated against the parent for its layout params but not attached here; addSymptom
        // attaches it.
        final View newSymptomView = LayoutInflater.from(getContext()).inflate(R.layout.layout_symptom_item, symptomsLinearParent, false);

        TextView symptomNameTextView = (TextView) newSymptomView.findViewById(R.id.symptoms_name_text_view);
        symptomNameTextView.setText(symptom);
        symptomNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Remembers the tapped row before the search opens so the result can be
                    // written back into that row.
                    symptomsViewSelected = newSymptomView;
                    SearchFragment searchFragment = new SearchFragment();
                    Bundle bundle = new Bundle();
                    // Tells the search fragment to search symptoms; it reports a pick through
                    // searchFragmentResults on this fragment.
                    bundle.putInt(SearchFragment.SEARCH_TYPE_INTENT_EXTRA, SearchFragment.SearchType.SYMPTOMS_SEARCH_TYPE.getValue());
                    searchFragment.setArguments(bundle);
                    searchFragment.setSearchFragmentListener(SymptomsCheckerFragment.this);
                    searchFragment.setBaseFragmentInterfaceListener(SymptomsCheckerFragment.this);
                    pushFragment(searchFragment);
                } catch (Exception ex) {
                    AHHExceptionHandler.handleException(ex);
                }
            }
        });

        ImageButton deleteImageButton = (ImageButton) newSymptomView.findViewById(R.id.delete_symptom_button);
        // Registers the row with its starting text so validation and the query see it.
        layoutSymptomsHashMap.put(newSymptomView, symptom);
        deleteImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Removes the row from both the layout and the map, so a deleted row no longer
                    // counts toward validation or the query.
                    symptomsLinearParent.removeView(newSymptomView);
                    layoutSymptomsHashMap.remove(newSymptomView);
                } catch (Exception ex) {
                    AHHExceptionHandler.handleException(ex);
                }
            }
        });

        return newSymptomView;
    }

    /**
     * Makes the two toggles act as a pair. Checking one unchecks the other and disables itself, so
     * the checked one cannot be tapped off. The other's own listener then runs with false and
     * re-enables it. For example, tapping female unchecks male; male's listener re-enables male,
     * and female becomes disabled.
     */
    private void setOnToggleChangeListener() throws Exception {
        maleToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                femaleToggleButton.setChecked(!isChecked);
                maleToggleButton.setEnabled(!isChecked);
            }
        });

        femaleToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    maleToggleButton.setChecked(!isChecked);
                    femaleToggleButton.setEnabled(!isChecked);

                    // The pregnancy section is considered only when female is checked and age
                    // groups have loaded; otherwise it is hidden and its selection reset.
                    if (isChecked == true && ageGroupList != null) {
                        checkPregnancyLayoutVisibility(ageSpinner.getSelectedItemPosition());
                    } else {
                        setPregnancyLayoutVisible(false);
                    }
                } catch (Exception ex) {
                    AHHExceptionHandler.handleException(ex);
                }
            }
        });

        // Sets the starting gender to male. Its listener unchecks female and disables the male
        // toggle.
        maleToggleButton.setChecked(true);
    }

    private void setSpinnerSelectionListener() throws Exception {
        // A new age selection re-evaluates the pregnancy section only while female is checked.
        ageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (femaleToggleButton.isChecked()) {
                        checkPregnancyLayoutVisibility(position);
                    }
                } catch (Exception ex) {
                    AHHExceptionHandler.handleException(ex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initializeProgressDialog() throws Exception {
        // Kept in a field so hideProgressDialog and onDestroyView can dismiss it.
        progressDialog = Utilities.showProgressDialog(getContext(), getString(R.string.loading_string), false);
    }

    /**
     * The three loads start in this order but may finish in any order; the placeholder rows are
     * added at once on the main thread.
     */
    private void loadData() throws Exception {
        loadAgeGroups();
        loadRegions();
        loadPregnancyStatus();
        addDummySymptoms();
    }

    private void loadAgeGroups() throws Exception {
        // The client call runs off the main thread; any exception is passed to the handler and
        // becomes a null result, which onPostExecute treats as a failed load.
        new AsyncTask<Void, Void, List<AgeGroup>>() {

            @Override
            protected List<AgeGroup> doInBackground(Void... voids) {
                List<AgeGroup> ageGroups = null;

                try {
                    ageGroups = SymptomsCheckerClient.getAgeGroups();
                } catch (Exception ex) {
                    AHHExceptionHandler.handleException(ex);
                    ageGroups = null;
                }

                return ageGroups;            }

            @Override
            protected void onPostExecute(final List<AgeGroup> ageGroups) {
                super.onPostExecute(ageGroups);
                try {
                    // The fragment may have been detached before the result arrived, so the
                    // spinner is filled only while a context exists.
                    if (ageGroups != null && SymptomsCheckerFragment.this.getContext() != null) {
                        ageGroupList = ageGroups;
                        List<String> ageList = new ArrayList<String>();
                        for(AgeGroup ageGroup : ageGroups) {
                            // Builds labels such as name "Adult", from "18", to "64" into "Adult
                            // (18-64)".
                            ageList.add(ageGroup.getName() + " (" + ageGroup.getYearFrom()+ "-" + ageGroup.getYearTo() + ")");
                        }

                        ArrayAdapter<String> ageAdapter = new ArrayAdapter<String>(SymptomsCheckerFragment.this.getContext(), R.layout.spinner_layout, ageList);
                        ageAdapter.setDropDownViewResource(R.layout.drop_down);
                        ageSpinner.setAdapter(ageAdapter);

                        // For a logged-in user, preselects the age group containing the saved
                        // patient's age and sets the gender toggle from the saved patient.
                        if (AccountManager.getInstance(getContext()).isUserLogged()) {
                            UserRegistrationRequest userRegistrationRequest = AccountManager.getInstance(getContext()).getSavedUser();
                            int age = userRegistrationRequest.getPatient().getAge();
                            // getCount equals ageGroups.size() because the adapter was just built
                            // from that list.
                            for (int ageIndex = 0; ageIndex < ageSpinner.getCount(); ageIndex++) {
                                // Groups with a bound that mentions "days" are skipped, so the
                                // saved age is compared only against the other groups.
                                if(ageGroups.get(ageIndex).getYearFrom().contains("days") || ageGroups.get(ageIndex).getYearTo().contains("days")) {
                                    continue;
                                }

                                // Strips every non-digit, so "18 years" gives 18. A bound with no
                                // digits gives an empty string, and Integer.valueOf then throws;
                                // the catch below handles that. The range is inclusive and the
                                // first matching group wins.
                                int yearFrom = Integer.valueOf(ageGroups.get(ageIndex).getYearFrom().replaceAll("\\D+",""));
                                int yearTo = Integer.valueOf(ageGroups.get(ageIndex).getYearTo().replaceAll("\\D+",""));

                                if (yearFrom <= age && age <= yearTo) {
                                    ageSpinner.setSelection(ageIndex);
                                    break;
                                }
                            }

                            // A value of 1 means male and anything else female. Checking female
                            // fires its listener, which can show the pregnancy section now that
                            // ageGroupList is set.
                            if (userRegistrationRequest.getPatient().isMale() == 1){
                                maleToggleButton.setChecked(true);
                            } else {
                                femaleToggleButton.setChecked(true);
                            }
                        }
                    } else {
                        Log.d(getClass().getName(), "Age Groups is Null");
                    }

                    // Here the flag is set even after a failed load or a lost context, so the
                    // dialog can still close.
                    ageLoaded = true;
                    hideProgressDialog();
                } catch (Exception ex) {
                    AHHExceptionHandler.handleException(ex);
                }
            }
        }.execute(null, null, null);
    }

    private void loadRegions() throws Exception {
        new AsyncTask<Void, Void, List<Region>>() {

            @Override
            protected List<Region> doInBackground(Void... params) {
                List<Region> regions = null;
                try {
                    regions = SymptomsCheckerClient.getRegions();
                } catch (Exception ex) {
                    AHHExceptionHandler.handleException(ex);
                    regions =  null;
                }
                return regions;
            }

            @Override
            protected void onPostExecute(final List<Region> regions) {
                super.onPostExecute(regions);
                try {
                if (SymptomsCheckerFragment.this.getContext() != null) {
                    if (regions != null) {
                        regionList = regions;
                        // This local list of names shadows the regionList field inside this block;
                        // the selection loop below reads names from it.
                        List<String> regionList = new ArrayList<String>();
                        for(Region region : regions) {
                            regionList.add(region.getName());
                        }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SymptomsCheckerFragment.this.getContext(), R.layout.spinner_layout, regionList);
                        dataAdapter.setDropDownViewResource(R.layout.drop_down);
                        regionSpinner.setAdapter(dataAdapter);
                        // Preselects the region named North America, ignoring case; if none
                        // matches, the spinner keeps its first item.
                        for (int i = 0 ; i < regionSpinner.getCount(); i++) {
                            if (regionList.get(i).equalsIgnoreCase("North America")) {
                                regionSpinner.setSelection(i);
                                break;
                            }
                        }

                    } else {
                        Log.d(getClass().getName(), "Regions is Null");
                    }
                    // The regions flag is set only while a context exists, including after a
                    // failed load.
                    regionsLoaded = true;
                    hideProgressDialog();
                }
                } catch (Exception ex) {
                    AHHExceptionHandler.handleException(ex);
                }
            }
        }.execute(null, null, null);
    }

    private void loadPregnancyStatus() throws Exception {
        new AsyncTask<Void, Void, List<Pregnancy>>() {

            @Override
            protected List<Pregnancy> doInBackground(Void... params) {
                List<Pregnancy> pregnancyStatus = null;

                try {
                    pregnancyStatus = SymptomsCheckerClient.getPregnancyStatus();
                } catch (Exception ex) {
                    AHHExceptionHandler.handleException(ex);
                    pregnancyStatus = null;
                }
                return pregnancyStatus;
            }

            @Override
            protected void onPostExecute(final List<Pregnancy> pregnancies) {
                super.onPostExecute(pregnancies);
                try {
                    if (SymptomsCheckerFragment.this.getContext() != null) {
                        if(pregnancies != null) {
                            // Only names are kept for pregnancy; getPregnantValue maps the
                            // selected position to a code rather than reading these items.
                            List<String> pregnancyList = new ArrayList<String>();

                            for(Pregnancy pregnancy : pregnancies) {
                                pregnancyList.add(pregnancy.getName());
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SymptomsCheckerFragment.this.getContext(), R.layout.spinner_layout, pregnancyList);
                            dataAdapter.setDropDownViewResource(R.layout.drop_down);
                            pregnancySpinner.setAdapter(dataAdapter);
                        } else {
                            Log.d(getClass().getName(), "Pregnancy is Null");
                        }
                        // The pregnancy flag is set only while a context exists, including after a
                        // failed load.
                        pregnancyLoaded = true;
                        hideProgressDialog();
                    }
                } catch (Exception ex) {
                    AHHExceptionHandler.handleException(ex);
                }
            }
        }.execute(null, null, null);
    }

    /**
     * Called by every load, so the last to finish closes the dialog. If all loads finish within
     * 500 ms, progressDialog is still null here and the delayed check then skips showing it.
     */
    private void hideProgressDialog() throws Exception {
        if (ageLoaded && regionsLoaded && pregnancyLoaded) {
            if (progressDialog != null && getContext() != null) {
                progressDialog.dismiss();
            }
        }
    }

    private void onAddSymptomButtonClicked() throws Exception {
        addSymptom(getString(R.string.symptom_string));
    }

    private void onSearchButtonClicked() throws Exception {
        // A selected position of 0 or more means the spinner has an adapter, so ageGroupList and
        // regionList are set when the id lookups below run.
        if (validaData()) {
            Bundle arguments = new Bundle();
            SymptomsCheckerResultsFragment fragment = new SymptomsCheckerResultsFragment();

            arguments.putString(SymptomsCheckerResultsFragment.PREGNANT_INTENT_EXTRA, getPregnantValue());
            arguments.putString(SymptomsCheckerResultsFragment.QUERY_TYPE_INTENT_EXTRA, getQueryTypeValue());
            // The region is passed as the id of the chosen region, not its display name.
            arguments.putString(SymptomsCheckerResultsFragment.REGION_INTENT_EXTRA, regionList.get(regionSpinner.getSelectedItemPosition()).getId());
            // The sex value is "m" when male is checked and "f" otherwise.
            arguments.putString(SymptomsCheckerResultsFragment.SEX_INTENT_EXTRA, maleToggleButton.isChecked() ? "m" : "f");
            // The DOB extra carries the chosen age group's id.
            arguments.putString(SymptomsCheckerResultsFragment.DOB_INTENT_EXTRA, ageGroupList.get(ageSpinner.getSelectedItemPosition()).getId());
            fragment.setArguments(arguments);
            // The results fragment gets this fragment both as its listener and as its parent
            // fragment.
            fragment.setBaseFragmentInterfaceListener(this);
            fragment.setParentBaseFragment(this);
            pushFragment(fragment);
        }
    }

    /**
     * Position 1 gives "n", 2 gives "y", and 0 or any other position gives an empty string. Hiding
     * the pregnancy section resets it to 0, so males and groups that cannot conceive send "".
     */
    private String getPregnantValue() throws Exception {
        String pregnantValue = "";
        switch (pregnancySpinner.getSelectedItemPosition()) {
            case 0:
                break;
            case 1:
                pregnantValue = "n";
                break;
            case 2:
                pregnantValue = "y";
                break;
            default:
                break;
        }
        return pregnantValue;
    }

    /**
     * Joins the text of every non-placeholder row with commas, for example "Cough" and "Fever"
     * into "Cough,Fever". Duplicate texts are kept, and the order follows the map's iteration
     * order.
     */
    private String getQueryTypeValue() throws Exception {
        List<String> symptomsValues = new ArrayList<>();
        for (Map.Entry<View, String> symptomValue : layoutSymptomsHashMap.entrySet()) {
            if (!symptomValue.getValue().equalsIgnoreCase(getString(R.string.symptom_string))) {
                symptomsValues.add(symptomValue.getValue());
            }
        }

        StringBuilder queryTypeStringBuilder = new StringBuilder();
        for (int i = 0; i < symptomsValues.size(); i++) {
            queryTypeStringBuilder.append(symptomsValues.get(i));
            // A comma goes only between items, so there is no trailing comma and no rows give an
            // empty string.
            if (i + 1 < symptomsValues.size()) {
                queryTypeStringBuilder.append(",");
            }
        }

        return queryTypeStringBuilder.toString();
    }

    /**
     * Checks run in order age, region, gender, then symptoms; the first that fails shows its alert
     * and returns false. At least one row must hold text other than the placeholder.
     */
    private boolean validaData() throws Exception {
        if (ageSpinner.getSelectedItemPosition() < 0) {
            Utilities.showAlertDialog(getContext(), "", getString(R.string.missing_age_group_string), null);
            return false;
        }

        if (regionSpinner.getSelectedItemPosition() < 0) {
            Utilities.showAlertDialog(getContext(), "", getString(R.string.missing_region_string), null);
            return false;
        }

        if (!maleToggleButton.isChecked() && !femaleToggleButton.isChecked()) {
            Utilities.showAlertDialog(getContext(), "", getString(R.string.missing_gender_string), null);
            return false;
        }

        boolean isSymptomsFound = false;
        for (Map.Entry<View, String> symptomValue : layoutSymptomsHashMap.entrySet()) {
            if (!symptomValue.getValue().equalsIgnoreCase(getString(R.string.symptom_string))) {
                isSymptomsFound = true;
                break;
            }
        }

        if (!isSymptomsFound) {
            Utilities.showAlertDialog(getContext(), "", getString(R.string.missing_symptoms_string), null);
            return false;
        }
        return true;
    }

    /**
     * Hiding also resets the spinner to its first position so getPregnantValue returns an empty
     * value; the reset is skipped while the spinner has no items.
     */
    private void setPregnancyLayoutVisible(boolean isVisible) throws Exception {
        if (isVisible) {
            pregnancySeparator.setVisibility(View.VISIBLE);
            pregnancyLayout.setVisibility(View.VISIBLE);
        } else {
            pregnancySeparator.setVisibility(View.GONE);
            pregnancyLayout.setVisibility(View.GONE);
            if (pregnancySpinner.getCount() > 0) {
                pregnancySpinner.setSelection(0);
            }
        }
    }

    /**
     * Shows the section when the selected group's canConceive text equals "true", ignoring case.
     * Any other value, or an index outside the list such as -1, hides it. The visibility checks
     * make it act only when the state actually changes.
     */
    private void checkPregnancyLayoutVisibility(int selectedAgeIndex) throws Exception {
        if (selectedAgeIndex >= 0 && selectedAgeIndex < ageGroupList.size()) {
            AgeGroup selectedAgeGroup = ageGroupList.get(selectedAgeIndex);
            if (selectedAgeGroup.getCanConceive().equalsIgnoreCase("true")) {
                if (pregnancyLayout.getVisibility() != View.VISIBLE) {
                    setPregnancyLayoutVisible(true);
                }
            } else {
                if (pregnancyLayout.getVisibility() != View.GONE) {
                    setPregnancyLayoutVisible(false);
                }
            }
        } else {
            if (pregnancyLayout.getVisibility() != View.GONE) {
                setPregnancyLayoutVisible(false);
            }
        }
    }

    @Override
    public void fragmentFinished() throws Exception {
        // Closes the fragment on top of the back stack.
        getFragmentManager().popBackStack();
    }

    @Override
    public <T> void searchFragmentResults(Object result, Class<T> classType) throws Exception {
        if (classType == String.class) {
            String symptomValue = (String) result;
            int selectedSymptomIndex = -1;
            for (int i = 0; i < symptomsLinearParent.getChildCount(); i++) {
                if (symptomsViewSelected == symptomsLinearParent.getChildAt(i)) {
                    selectedSymptomIndex = i;
                }
            }

            if (selectedSymptomIndex > -1) {
                layoutSymptomsHashMap.remove(symptomsViewSelected);
                // Stores the new text against the same row view, so validation and the query now
                // use the picked symptom instead of the placeholder.
                layoutSymptomsHashMap.put(symptomsViewSelected, symptomValue);

                TextView symptomNameTextView = (TextView) symptomsViewSelected.findViewById(R.id.symptoms_name_text_view);
                symptomNameTextView.setText(symptomValue);
                // Switches the row's text to black once it holds a real symptom.
                symptomNameTextView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
            }
        }

        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        try {
            // Dismisses a dialog still showing when the view is destroyed; rootView and
            // alreadyLoaded are kept, so the loads do not run again when the view is recreated.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            AHHExceptionHandler.handleException(ex);
        }

        super.onDestroyView();
    }
}
