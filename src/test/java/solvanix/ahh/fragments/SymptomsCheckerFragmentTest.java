/*
 * Runs the symptoms checker from the home screen against a service started by
 * SymptomCheckerStandIn. Its base URL is handed over through the ahh.symptomchecker.url property
 * before each test, and the service is stopped after each one. openForm opens the screen and waits
 * until the age, region and pregnancy spinners have items, while view() always reads from the
 * fragment on top of fragment_container. The tests cover the form's rules, preselection from a
 * saved account, symptom search, the result filters and their diagnosis pages, and one direct
 * client call.
 */
package solvanix.ahh.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import solvanix.ahh.MainWebActivity;
import solvanix.ahh.Manager.AccountManager;
import solvanix.ahh.Model.ApiResponseModel.UserRegistrationRequest;
import solvanix.ahh.Model.Patient;
import solvanix.ahh.Model.User;
import solvanix.ahh.R;
import solvanix.ahh.SymptomsChecker.SymptomsCheckerClient;
import solvanix.ahh.SymptomsChecker.model.Diagnoses;
import standins.SymptomCheckerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The symptoms checker as its user runs it from the home screen, against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SymptomsCheckerFragmentTest {

    private SymptomCheckerStandIn standIn;
    private MainWebActivity activity;

    @Before
    public void startService() throws Exception {
        standIn = SymptomCheckerStandIn.start();
        System.setProperty("ahh.symptomchecker.url", standIn.baseUrl());
    }

    @After
    public void stopService() {
        standIn.stop();
    }

    @Test
    public void formListsPregnancyRowAlertsAndRows() throws Exception {
        openForm();
        // The service's lists give eight age groups and a region preselected to North America.
        assertEquals(8, spinner(R.id.age_spinner).getCount());
        assertEquals("North America", spinner(R.id.region_spinner).getSelectedItem());
        assertEquals("Not pregnant", spinner(R.id.pregnancy_spinner).getItemAtPosition(1));
        // The pregnancy row starts hidden. It shows for a female at age index 5, hides at index 6,
        // and hides at once when male is tapped, with no wait needed.
        assertEquals(View.GONE, view(R.id.pregnancy_parent_layout).getVisibility());

        view(R.id.gender_female_switch).performClick();
        spinner(R.id.age_spinner).setSelection(5);
        waitFor(() -> view(R.id.pregnancy_parent_layout).getVisibility() == View.VISIBLE);
        spinner(R.id.age_spinner).setSelection(6);
        waitFor(() -> view(R.id.pregnancy_parent_layout).getVisibility() == View.GONE);
        spinner(R.id.age_spinner).setSelection(5);
        waitFor(() -> view(R.id.pregnancy_parent_layout).getVisibility() == View.VISIBLE);
        view(R.id.gender_male_switch).performClick();
        assertEquals(View.GONE, view(R.id.pregnancy_parent_layout).getVisibility());

        // Searching before any symptom is entered shows the missing_symptoms_string alert.
        view(R.id.search_button).performClick();
        assertEquals(activity.getString(R.string.missing_symptoms_string), alertMessage());

        ViewGroup rows = (ViewGroup) view(R.id.symptoms_linear_parent);
        // The form starts with three symptom rows. Add appends a fourth, and a row's own delete
        // button removes that row.
        assertEquals(3, rows.getChildCount());
        view(R.id.add_symptom_button).performClick();
        assertEquals(4, rows.getChildCount());
        rows.getChildAt(0).findViewById(R.id.delete_symptom_button).performClick();
        assertEquals(3, rows.getChildCount());
    }

    @Test
    public void loggedInUserHasAgeGroupAndGenderPreselected() throws Exception {
        Patient patient = new Patient();
        // A birth date on January 1 forty years back gives age 40 on any day of the current year,
        // inside the 30 to 49 group. setMale(0) makes the user female.
        patient.setDob("01/01/" + (Calendar.getInstance().get(Calendar.YEAR) - 40));
        patient.setMale(0);
        User user = new User();
        user.setUsername("jdoe");
        UserRegistrationRequest request = new UserRegistrationRequest();
        request.setUser(user);
        request.setPatient(patient);
        AccountManager account = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        // The saved account is logged out in finally, so it does not carry into other tests that
        // use the same AccountManager.
        account.saveUser(request);
        try {
            openForm();
            assertEquals("Adult (30 years-49 years)", spinner(R.id.age_spinner).getSelectedItem());
            assertTrue(((ToggleButton) view(R.id.gender_female_switch)).isChecked());
            // A female user in that age group also brings up the pregnancy row, once the spinner's
            // selection has been delivered.
            waitFor(() -> view(R.id.pregnancy_parent_layout).getVisibility() == View.VISIBLE);
        } finally {
            account.logOut();
        }
    }

    @Test
    public void symptomSearchSuggestsAndFillsTheRow() throws Exception {
        openForm();
        ViewGroup rows = (ViewGroup) view(R.id.symptoms_linear_parent);
        SearchView searchView = openSearch(rows.getChildAt(1));
        // Upper-case ACHE still matches, giving two suggestions. Column 1 of a suggestion row
        // holds the symptom name.
        searchView.setQuery("ACHE", false);
        waitFor(() -> searchView.getSuggestionsAdapter().getCount() == 2);
        Cursor cursor = (Cursor) searchView.getSuggestionsAdapter().getItem(1);
        assertEquals("Muscle aches", cursor.getString(1));

        AutoCompleteTextView text = searchView.findViewById(R.id.search_src_text);
        // Choosing the suggestion returns to SymptomsCheckerFragment and writes the name into row
        // 1, the row the search was opened from.
        text.getOnItemClickListener().onItemClick(null, null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof SymptomsCheckerFragment);
        assertEquals("Muscle aches", ((TextView) rows.getChildAt(1).findViewById(R.id.symptoms_name_text_view)).getText().toString());
    }

    @Test
    public void resultsShowTheDiagnosesFilterAndOpenTheirPage() throws Exception {
        openForm();
        view(R.id.gender_female_switch).performClick();
        ViewGroup rows = (ViewGroup) view(R.id.symptoms_linear_parent);
        // setQuery with submit true enters each symptom as typed, without picking a suggestion.
        // This fills rows 0 and 2 and leaves row 1 empty.
        openSearch(rows.getChildAt(0)).setQuery("Fever", true);
        openSearch(rows.getChildAt(2)).setQuery("Pelvic pain", true);
        shadowOf(Looper.getMainLooper()).idle();
        view(R.id.search_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The checked show-ten toggle is taken as the sign that results are on screen.
        waitFor(() -> ((ToggleButton) view(R.id.show_ten_results_toggle_button)).isChecked());

        List<String> shown = diagnoses();
        // Ten results show first. Show-all lists all fifteen, common keeps seven, and red-flag
        // keeps seven.
        assertEquals(10, shown.size());
        assertEquals(Arrays.asList("Urinary tract infection", "Pelvic inflammatory disease", "Influenza"), shown.subList(0, 3));
        view(R.id.show_all_results_toggle_button).performClick();
        assertEquals(15, diagnoses().size());
        view(R.id.show_common_results_toggle_button).performClick();
        assertEquals(Arrays.asList("Urinary tract infection", "Influenza", "Community-acquired pneumonia", "Gastroenteritis",
                "Appendicitis", "Acute bronchitis", "Otitis media"), diagnoses());
        view(R.id.show_red_results_toggle_button).performClick();
        assertEquals(Arrays.asList("Community-acquired pneumonia", "Bacterial meningitis", "Pyelonephritis", "Appendicitis",
                "Ectopic pregnancy", "Malaria", "Dengue fever"), diagnoses());

        // Child 4 of the red-flag list is Ectopic pregnancy, fifth in the list above. It has the
        // red-flag marker and no common label.
        View ectopic = ((ViewGroup) view(R.id.diagnosis_results_recycler_view)).getChildAt(4);
        assertEquals(View.VISIBLE, ectopic.findViewById(R.id.red_flag_indicator).getVisibility());
        assertEquals(View.GONE, ectopic.findViewById(R.id.common_text_view).getVisibility());
        ectopic.findViewById(R.id.diagnoses_name).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Tapping the name opens an ACTION_VIEW intent for the service's knowledge_window page
        // with the diagnosis id appended, 9 here.
        assertEquals(standIn.baseUrl() + "knowledge_window/9", intent.getDataString());
    }

    @Test
    public void aSymptomWithAnAmpersandStaysOneSymptom() throws Exception {
        List<String> names = new ArrayList<>();
        // The client is called directly with the symptoms joined by a comma. The ampersand in the
        // second name must stay inside that one symptom for the three expected diagnoses to come
        // back.
        for (Diagnoses diagnosis : SymptomsCheckerClient.searchForDiagnosis("5", "f", "n", "4", "Pelvic pain,Nausea & vomiting")) {
            names.add(diagnosis.getName());
        }
        assertEquals(Arrays.asList("Urinary tract infection", "Ectopic pregnancy", "Pelvic inflammatory disease"), names);
    }

    private void openForm() throws Exception {
        activity = Robolectric.buildActivity(MainWebActivity.class).setup().get();
        activity.findViewById(R.id.symptoms_checker_button).performClick();
        // The form is used only once every one of the three spinners has items.
        waitFor(() -> spinner(R.id.age_spinner).getCount() > 0 && spinner(R.id.region_spinner).getCount() > 0
                && spinner(R.id.pregnancy_spinner).getCount() > 0);
    }

    /** Taps the row's symptom and waits until the search has read its suggestions. */
    private SearchView openSearch(View row) throws Exception {
        row.findViewById(R.id.symptoms_name_text_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return (SearchView) view(R.id.search_view);
    }

    private List<String> diagnoses() {
        ViewGroup list = (ViewGroup) view(R.id.diagnosis_results_recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the recycler view's laid-out children are read, so the count is what is on
            // screen rather than the adapter's total.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.diagnoses_name)).getText().toString());
        }
        return names;
    }

    private String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    /** The view of the screen on top. */
    private View view(int id) {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(id);
    }

    private Spinner spinner(int id) {
        return (Spinner) view(id);
    }

    /**
     * Idles the main looper before each check, so posted work runs even on the first pass. It
     * fails with "timed out" after ten seconds, and it is package-private so SearchFragmentTest
     * can import it.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
