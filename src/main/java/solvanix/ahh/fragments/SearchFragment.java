/*
 * Provides a search screen that loads searchable strings in the background, then offers live
 * suggestions as the user types. The strings are symptom names, or for pharmacy search the names
 * of the parsed pharmacy records. Each text change starts a background filter that builds a
 * MatrixCursor and, for pharmacies, a matching list of Pharmacy objects; both are swapped in on
 * the main thread, so suggestion positions index that list. Submitting, or clicking a symptom
 * suggestion, sends the text to the SearchFragmentListener, while clicking a pharmacy suggestion
 * sends the matching Pharmacy. The search type is read from the arguments before the adapter is
 * built, because it picks the cursor columns and row layout.
 */
package solvanix.ahh.fragments;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import solvanix.ahh.Listener.SearchFragmentListener;
import solvanix.ahh.Model.Pharmacy;
import solvanix.ahh.R;
import solvanix.ahh.SymptomsChecker.SymptomsCheckerParser;
import solvanix.ahh.app.AHHExceptionHandler;
import solvanix.ahh.app.Utilities;
import solvanix.ahh.custom.AsyncTaskWithInternetChecker;

public class SearchFragment extends BaseFragment {

    /**
     * Argument key holding a SearchType int value; when it is absent, getSearchTypeFromIntent uses
     * -1, which maps to symptom search.
     */
    public static final String SEARCH_TYPE_INTENT_EXTRA = "Search_Type_Intent_Extra";

    /**
     * Optional receiver of results; getSearchResults and getPharmacyResults skip notifying while
     * it is null.
     */
    private SearchFragmentListener searchFragmentListener;
    private View rootView;
    /**
     * Strings that suggestions are filtered from, set by the loader's onPostExecute. For pharmacy
     * search, entry i is the name of pharmacies.get(i), and filterSuggestions relies on that
     * alignment.
     */
    private List<String> searchStringList;
    private SearchType searchType;
    private SearchView searchView;
    private SimpleCursorAdapter searchAdapter;
    /**
     * Column names shared by the MatrixCursor in populateAdapter, the adapter's from-mapping and
     * the suggestion listeners' lookups, so all of them must use the same names.
     */
    private final String KEYWORDS_COLUMN = "keyWords";
    private final String DETAILS_COLUMN = "details";
    /**
     * Full parsed pharmacy list, filled only for pharmacy search by the background loader.
     */
    private List<Pharmacy> pharmacies;
    /**
     * Pharmacies matching the suggestions now on screen, replaced each time a populateAdapter pass
     * completes.
     */
    private List<Pharmacy> filteredPharmacyList;

    public void setSearchFragmentListener(SearchFragmentListener searchFragmentListener) {
        this.searchFragmentListener = searchFragmentListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        try {
            // findElements assigns searchView and must run before initializeSearchView; searchType
            // must also be read first, because initializeSearchCursorAdapter branches on it.
            findElements();
            getSearchTypeFromIntent();
            initializeSearchView();
            updateBackButton();
            new AsyncTaskWithInternetChecker<Void, Void, List<String>>(getContext(),
                    getString(R.string.loading_string)) {

                @Override
                protected List<String> doInBackground(Void... voids) {
                    super.doInBackground(voids);
                    try {
                        if (searchType == SearchType.SYMPTOMS_SEARCH_TYPE) {
                            return SymptomsCheckerParser.parseSymptomsPlistFile(SearchFragment.this.getContext());
                        } else if (searchType == SearchType.PHARMACY_SEARCH_TYPE) {
                            // Names are collected in parse order, so index i of the returned list
                            // matches index i of pharmacies.
                            pharmacies = SymptomsCheckerParser.parsePharmaciesPlistFile(SearchFragment.this.getContext());
                            List<String> list = new ArrayList<>();
                            for (int i = 0; i < pharmacies.size(); i++) {
                                list.add(pharmacies.get(i).getName());
                            }
                            return list;
                        }
                    } catch (Exception e) {
                        AHHExceptionHandler.handleException(e);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(List<String> strings) {
                    super.onPostExecute(strings);
                    try {
                        // A null result, from a failure or an unmatched type, becomes an empty
                        // list, so later filtering yields no suggestions instead of failing on
                        // null.
                        if (strings != null) {
                            searchStringList = strings;
                        } else {
                            searchStringList = new ArrayList<>();
                        }
                    } catch (Exception e) {
                        AHHExceptionHandler.handleException(e);
                    }
                }
            }.execute(null, null, null);
        } catch (Exception e) {
            AHHExceptionHandler.handleException(e);
        }
        return rootView;
    }

    private void updateBackButton() throws Exception {
        // The root view must be focusable in touch mode to receive key events, which the listener
        // below needs in order to see the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP calls fragmentFinished once per press instead of for
                // both down and up. If it throws, the method returns false, so the key continues
                // to normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() ==  KeyEvent.ACTION_UP) {
                    try {
                        baseFragmentInterfaceListener.fragmentFinished();
                        return true;
                    } catch (Exception e) {
                        AHHExceptionHandler.handleException(e);
                    }
                }
                return false;
            }
        });
    }

    private void findElements() throws Exception {
        RecyclerView resultsRecyclerView = (RecyclerView) rootView.findViewById(R.id.results_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultsRecyclerView.setLayoutManager(layoutManager);
        resultsRecyclerView.setHasFixedSize(true);
        searchView = (SearchView) rootView.findViewById(R.id.search_view);
        // Shows the text field expanded rather than collapsed to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.requestFocus();
    }

    private void getSearchTypeFromIntent() throws Exception {
        // The fragment must be created with an arguments bundle; any value other than 1, including
        // the -1 default, becomes symptom search.
        searchType = SearchType.getTypeFromValue(getArguments().getInt(SEARCH_TYPE_INTENT_EXTRA, -1));
    }

    private void initializeSearchView() throws Exception {
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search view leaves the screen by popping the back stack, and
                // returning true suppresses SearchView's own close handling.
                getFragmentManager().popBackStack();
                return true;
            }
        });

        // search_close_btn and search_src_text are the support SearchView's internal ids.
        // Replacing the click listener makes X clear the text and hide the keyboard; clearing the
        // text also fires onQueryTextChange with an empty string.
        ImageView closeButton = (ImageView)searchView.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    EditText et = (EditText) searchView.findViewById(R.id.search_src_text);
                    et.setText("");
                    clearList();
                } catch (Exception e) {
                    AHHExceptionHandler.handleException(e);
                }
            }
        });

        // The adapter starts with a null cursor; populateAdapter supplies every later cursor.
        initializeSearchCursorAdapter();
        searchView.setSuggestionsAdapter(searchAdapter);

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                try {
                    // For a CursorAdapter, getItem returns the cursor moved to that row. Selecting
                    // only fills the box without submitting.
                    Cursor cursor = (Cursor) searchView.getSuggestionsAdapter().getItem(position);
                    String searchValue = cursor.getString(cursor.getColumnIndex(KEYWORDS_COLUMN));
                    searchView.setQuery(searchValue, false);
                } catch (Exception e){
                    AHHExceptionHandler.handleException(e);
                }
                return true;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                try {
                    if (searchType == SearchType.SYMPTOMS_SEARCH_TYPE) {
                        Cursor cursor = (Cursor) searchView.getSuggestionsAdapter().getItem(position);
                        String searchValue = cursor.getString(cursor.getColumnIndex(KEYWORDS_COLUMN));
                        // Submitting with true routes through onQueryTextSubmit and
                        // getSearchResults, so a symptom click behaves like typing the text and
                        // pressing submit.
                        searchView.setQuery(searchValue, true);
                    } else if (searchType == SearchType.PHARMACY_SEARCH_TYPE) {
                        // The position is the suggestion row, which lines up with
                        // filteredPharmacyList from the pass whose suggestions are shown.
                        getPharmacyResults(filteredPharmacyList.get(position));
                    }
                } catch (Exception e) {
                    AHHExceptionHandler.handleException(e);
                }
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                try {
                    getSearchResults(query);
                } catch (Exception e) {
                    AHHExceptionHandler.handleException(e);
                }
                // Returning true marks the submit as handled, so SearchView performs no default
                // action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    // Each keystroke starts a new background filter. Passes can overlap, and
                    // whichever finishes last sets the suggestions shown.
                    populateAdapter(newText);
                } catch (Exception e) {
                    AHHExceptionHandler.handleException(e);
                }
                return true;
            }
        });
    }

    private void populateAdapter(final String query) throws Exception {
        new AsyncTask<Void, Void, MatrixCursor>() {
            // This pass's own pharmacies; they replace filteredPharmacyList on the main thread
            // together with the cursor, so a click never reads a list that is being rebuilt.
            private final List<Pharmacy> pharmacyList = new ArrayList<>();

            @Override
            protected MatrixCursor doInBackground(Void... voids) {
                MatrixCursor cursor = null;
                try {
                    List<String> suggestionArrayList =  filterSuggestions(query, pharmacyList);
                    if (searchType == SearchType.PHARMACY_SEARCH_TYPE) {
                        // CursorAdapter requires a column named "_id". The row id is the row's
                        // position, so suggestion position i also indexes pharmacyList.
                        cursor = new MatrixCursor(new String[] { "_id", KEYWORDS_COLUMN, DETAILS_COLUMN });
                    } else {
                        cursor = new MatrixCursor(new String[] { "_id", KEYWORDS_COLUMN });
                    }

                    for (int i = 0; i < suggestionArrayList.size(); i++) {
                        if (searchType == SearchType.PHARMACY_SEARCH_TYPE) {
                            // pharmacyList is filled by filterSuggestions just above in the same
                            // order, so suggestion i and pharmacy i refer to the same entry.
                            cursor.addRow(new Object[] { i, suggestionArrayList.get(i),
                                    pharmacyList.get(i).getAddress() });
                        } else {
                            // Example: query "ph" over ["Pharm A", "Clinic", "Pharm B"] gives rows
                            // (0, "Pharm A") and (1, "Pharm B").
                            cursor.addRow(new Object[] { i, suggestionArrayList.get(i) });
                        }
                    }
                } catch (Exception e) {
                    AHHExceptionHandler.handleException(e);
                    // Discarding a partly built cursor makes onPostExecute keep the previous
                    // suggestions and filteredPharmacyList together.
                    cursor = null;
                }
                return cursor;
            }

            @Override
            protected void onPostExecute(MatrixCursor cursor) {
                super.onPostExecute(cursor);
                if (cursor != null) {
                    try {
                        // The list is set before the cursor, so once the new rows show, a click
                        // finds the matching pharmacies. changeCursor also closes the previous
                        // cursor.
                        filteredPharmacyList = pharmacyList;
                        searchAdapter.changeCursor(cursor);
                    } catch (Exception e) {
                        AHHExceptionHandler.handleException(e);
                    }
                }
            }
        }.execute(null, null, null);
    }

    // Keeps pharmacyList index-aligned with the returned suggestions
    private List<String> filterSuggestions(String query, List<Pharmacy> pharmacyList) throws Exception {
        // Case-insensitive substring match in the default locale; an empty query matches every
        // entry. Example: "ma" matches "Main Street Pharmacy" and "Pharma Plus" at indexes 0 and
        // 2, so pharmacies 0 and 2 are appended in that order.
        List<String> filteredResults = new ArrayList<>();
        for (int i = 0; i < searchStringList.size(); i++) {
            String stringToCheck = searchStringList.get(i);
            if (stringToCheck.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()))) {
                filteredResults.add(stringToCheck);
                if (searchType == SearchType.PHARMACY_SEARCH_TYPE) {
                    // Index i into pharmacies is valid only because searchStringList was built
                    // from pharmacies in the same order.
                    pharmacyList.add(pharmacies.get(i));
                }
            }
        }
        return filteredResults;
    }

    private void getSearchResults(final String searchString) throws Exception {
        // The keyboard is hidden before handing off. String.class tells the listener that the
        // payload is raw query text.
        hideKeyboard();
        if (searchFragmentListener != null) {
            searchFragmentListener.searchFragmentResults(searchString, String.class);
        }
    }

    private void getPharmacyResults(Pharmacy pharmacy) throws Exception {
        if (searchFragmentListener != null) {
            // Pharmacy.class tags the payload type; the keyboard is hidden only when a listener is
            // present.
            searchFragmentListener.searchFragmentResults(pharmacy, Pharmacy.class);
            Utilities.hideSoftKeyboard(getContext(), searchView.getWindowToken());
        }
    }

    private void clearList() throws Exception {
        // Dropping focus and hiding the keyboard leaves the cleared field idle until the user taps
        // it again.
        searchView.clearFocus();
        hideKeyboard();
    }

    private void hideKeyboard() throws Exception {
        // Uses the search view's window token, so the keyboard it opened is the one dismissed;
        // flag 0 means no special hide conditions.
        InputMethodManager imm = (InputMethodManager)getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    private void initializeSearchCursorAdapter() throws Exception {
        // Pharmacy rows map name and address to a title and subtitle; symptom rows show only the
        // keyword in text1 of the drop_down layout.
        if (searchType == SearchType.PHARMACY_SEARCH_TYPE) {
            String[] from = new String[] {KEYWORDS_COLUMN, DETAILS_COLUMN};
            int[] to = new int[] {R.id.result_title, R.id.result_subtitle};
            searchAdapter = new SimpleCursorAdapter(getContext(), R.layout.layout_autocomplete_result,
                    null, from, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        } else {
            String[] from = new String[] {KEYWORDS_COLUMN};
            int[] to = new int[] {R.id.text1};
            searchAdapter = new SimpleCursorAdapter(getContext(), R.layout.drop_down, null, from, to,
                    CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        }
    }

    /**
     * Int codes let the type travel through the arguments bundle; getValue gives the code to
     * store, and getTypeFromValue reads it back.
     */
    public enum SearchType {

        SYMPTOMS_SEARCH_TYPE(0),
        PHARMACY_SEARCH_TYPE(1);

        private int value;

        SearchType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Inverse of getValue with a fallback: getTypeFromValue(1) gives PHARMACY_SEARCH_TYPE,
         * while 0, -1 or 7 give SYMPTOMS_SEARCH_TYPE.
         */
        static SearchType getTypeFromValue(int value) {
            SearchType type;
            switch (value) {
                case 0:
                    type = SearchType.SYMPTOMS_SEARCH_TYPE;
                    break;
                case 1:
                    type = SearchType.PHARMACY_SEARCH_TYPE;
                    break;
                default:
                    type = SearchType.SYMPTOMS_SEARCH_TYPE;
                    break;
            }
            return type;
        }
    }
}
