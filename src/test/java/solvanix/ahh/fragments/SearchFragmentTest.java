/*
 * Runs the pharmacy search from the home screen. Once the latest dialog has closed, typing into
 * the SearchView fills its suggestions adapter with matching pharmacies, and choosing a suggestion
 * shows an alert with that pharmacy's details. It reuses SymptomsCheckerFragmentTest.waitFor,
 * which fails after ten seconds.
 */
package solvanix.ahh.fragments;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.SearchView;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import solvanix.ahh.MainWebActivity;
import solvanix.ahh.R;

import static org.junit.Assert.assertEquals;
import static solvanix.ahh.fragments.SymptomsCheckerFragmentTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** The pharmacy search as its user runs it from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Test
    public void typingSuggestsPharmaciesAndTheChosenOneGoesToTheListener() throws Exception {
        MainWebActivity activity = Robolectric.buildActivity(MainWebActivity.class).setup().get();
        activity.findViewById(R.id.pharmacies_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SearchView searchView = activity.findViewById(R.id.search_view);
        // The search is used only after the most recently shown dialog is no longer showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        searchView.setQuery("care", false);
        // The lower-case query "care" matches names written with Care, giving two suggestions.
        waitFor(() -> searchView.getSuggestionsAdapter().getCount() == 2);
        // The second suggestion is the fifth pharmacy of the file, not its second.
        Cursor cursor = (Cursor) searchView.getSuggestionsAdapter().getItem(1);
        assertEquals("Market Square Care Chemist", cursor.getString(1));
        assertEquals("77 Market Square, Bayview", cursor.getString(2));
        // Typing on: the next pass has filtered, but its suggestions are not shown yet.
        searchView.setQuery("care home", false);
        // An empty task queued on AsyncTask.SERIAL_EXECUTOR finishes only after the tasks queued
        // before it. Waiting on it lets the newer query's work complete while the main looper is
        // not idled, so the shown rows still come from "care".
        FutureTask<Void> passes = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(passes);
        passes.get(10, TimeUnit.SECONDS);

        ((AutoCompleteTextView) searchView.findViewById(R.id.search_src_text)).getOnItemClickListener().onItemClick(null, null, 1, 1);
        String details = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The details join name, address, licence and status with newlines.
        assertEquals("Market Square Care Chemist\n77 Market Square, Bayview\nLicence: PH-11275\nStatus: Active", details);
    }
}
