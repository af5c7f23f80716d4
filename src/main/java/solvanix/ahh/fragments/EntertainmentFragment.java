/*
 * Main catalog screen. It starts a data sync and, when the sync finishes, shows the cached
 * entertainment programs in a grid with sticky section headers. The grid is arranged by title, by
 * release or by category, chosen with three toggles that behave like a radio group. Sections come
 * from the header string set on each Program before the list is given to the adapter. A search
 * view filters by title, and tapping an item pushes a profile or series screen with this fragment
 * as parent and listener. Control runs onCreateView → initUI → setListeners → syncData, then the
 * sync callback → bindData → the release mode handler.
 */
package solvanix.ahh.fragments;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.ToggleButton;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import solvanix.ahh.Listener.BaseFragmentInterfaceListener;
import solvanix.ahh.Listener.FinishListener;
import solvanix.ahh.R;
import solvanix.ahh.app.AHHApplication;
import solvanix.ahh.app.AHHExceptionHandler;
import solvanix.ahh.app.AppSharedPreferences;
import solvanix.ahh.app.Utilities;
import solvanix.ahh.swank.SwankAdapter;
import solvanix.ahh.swank.SwankCacheManager;
import solvanix.ahh.swank.SwankSynchronizationManager;
import solvanix.ahh.swank.model.Category;
import solvanix.ahh.swank.model.Program;

public class EntertainmentFragment extends BaseFragment implements AdapterView.OnItemClickListener, BaseFragmentInterfaceListener {

    /**
     * Cached programs for the title and release modes. They are sorted in place, and the header
     * set on each item decides its grid section.
     */
    private List<Program> movieList;
    /**
     * Lazily built list of per-category copies. Null means sortByCategory must rebuild it, and
     * syncData sets it back to null.
     */
    private List<Program> categoryMovies;
    private StickyGridHeadersGridView stickyGridHeadersGridView;
    private SwankAdapter swankAdapter;
    private View rootView;
    private ToggleButton entertainmentByTitle, entertainmentByRelease, entertainmentByCategory;
    private SearchView entertainmentSearchView;
    private SwitchCompat liveServerSwitch;
    private RelativeLayout liveServerLayout;
    /**
     * Set true on the first onCreateView and never cleared, so the view and its listeners are
     * built once per instance.
     */
    private boolean alreadyLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // The guard keeps sync and listener setup from running again when the view is
            // recreated, for example on returning from a pushed child. In that case the earlier
            // rootView is returned as it is. A new instance, also one restored from saved state,
            // builds its view.
            if (!alreadyLoaded){
                alreadyLoaded = true;
                rootView = inflater.inflate(R.layout.fragment_entertainment, container,
                        false);
                getToolbar(rootView);
                updateBackButton();
                initUI();
                setListeners();
                syncData();
            }
        } catch (Exception ex) {
            AHHExceptionHandler.handleException(ex);
        }

        return rootView;
    }

    private void updateBackButton() throws Exception {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The keyboard is hidden first so it does not stay open over the screen
                    // returned to.
                    Utilities.hideSoftKeyboard(getContext(), entertainmentSearchView.getWindowToken());
                    getActivity().onBackPressed();
                } catch (Exception ex) {
                    AHHExceptionHandler.handleException(ex);
                }
            }
        });
    }

    private void syncData() throws Exception {
        // Both lists are cleared and the adapter is emptied before the sync starts, so old
        // programs are not shown while it runs. Setting categoryMovies to null forces the category
        // list to be rebuilt from the new data.
        movieList = new ArrayList<>();
        categoryMovies = null;
        if (swankAdapter != null) {
            swankAdapter.setProgramList(new ArrayList<Program>());
            swankAdapter.notifyDataSetChanged();
        }
        // Nothing is bound until the sync reports finished. Any error in bindData is passed to the
        // exception handler.
        SwankSynchronizationManager.getInstance(getActivity()).startSync(new FinishListener() {
            @Override
            public void finished() {
                try {
                    bindData();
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
            setChildScreenHeaderBackground();
            setToolbarTitle(getString(R.string.title_activity_home));
        } catch (Exception ex) {
            AHHExceptionHandler.handleException(ex);
        }
    }

    private void bindData() throws Exception {
        getMovieList();
        // The adapter is created only on the first bind. Later binds, after a switch to the other
        // server, keep the same adapter, and the mode handler below gives it the new list.
        if (swankAdapter == null) {
            sortByTitle(movieList); //default sort.
            swankAdapter = new SwankAdapter(getContext(), movieList);
            stickyGridHeadersGridView.setAdapter(swankAdapter);
        }
        // Release is the starting mode. setChecked(true) on a toggle that is already checked does
        // not fire its listener, so in that case the handler is called directly. Otherwise
        // checking the toggle runs byReleaseBtnClicked through its listener.
        if (entertainmentByRelease.isChecked()) {
            byReleaseBtnClicked(true);
        } else {
            entertainmentByRelease.setChecked(true);
        }
    }

    private void getMovieList() throws Exception {
        movieList = SwankCacheManager.getInstance().getEntertainmentProgramList();
    }

    private void setListeners() {
        stickyGridHeadersGridView.setOnItemClickListener(this);
        stickyGridHeadersGridView.setAreHeadersSticky(true);
        stickyGridHeadersGridView.setFastScrollEnabled(false);
        stickyGridHeadersGridView.setFastScrollAlwaysVisible(false);
        // Checking one toggle calls setChecked(false) on the other two. Their listeners then run
        // with false, which only re-enables them and scrolls to the top. The checked toggle
        // disables itself, so tapping it again cannot leave no mode selected.
        entertainmentByTitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    byTitleBtnClicked(isChecked);
                } catch (Exception ex) {
                    AHHExceptionHandler.handleException(ex);
                }

            }
        });

        entertainmentByRelease.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    byReleaseBtnClicked(isChecked);
                } catch (Exception ex) {
                    AHHExceptionHandler.handleException(ex);
                }
            }
        });
        entertainmentByCategory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    byCategoryBtnClicked(isChecked);
                } catch (Exception ex) {
                    AHHExceptionHandler.handleException(ex);
                }
            }
        });
        // Search runs both on submit and on every text change. Returning false keeps the
        // SearchView's default handling.
        entertainmentSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                try {
                    search(query);
                } catch (Exception ex) {
                    AHHExceptionHandler.handleException(ex);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    search(newText);
                } catch (Exception ex) {
                    AHHExceptionHandler.handleException(ex);
                }
                return false;
            }
        });
        entertainmentSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                try {
                    closeSearch();
                } catch (Exception ex) {
                    AHHExceptionHandler.handleException(ex);
                }
                return false;
            }
        });
        liveServerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // The last sync date is set to 0 and the new server choice is saved before
                    // syncData starts the next sync.
                    AppSharedPreferences.getInstance(getContext()).saveLong(SwankSynchronizationManager.LAST_SWANK_SYNC_DATE, 0L);
                    AppSharedPreferences.getInstance(getContext()).saveBoolean("isEntertainmentLive", isChecked);
                    syncData();
                } catch (Exception ex) {
                    AHHExceptionHandler.handleException(ex);
                }

            }
        });
    }

    /**
     * The mode handlers only replace the grid when no search is active. While a query is shown,
     * the toggle just marks the mode, and closeSearch applies it once the query is cleared.
     */
    private void byCategoryBtnClicked(boolean isChecked) throws Exception {
        scrollToTop();
        entertainmentByCategory.setEnabled(!isChecked);
        if (isChecked) {
            entertainmentByTitle.setChecked(false);
            entertainmentByRelease.setChecked(false);
            // An iconified search view or an empty query means no filter is in effect.
            if (entertainmentSearchView.isIconified() || entertainmentSearchView.getQuery().length() == 0){
                sortByCategory();
                // categoryMovies may list one program several times, once under each of its
                // categories.
                swankAdapter.setProgramList(categoryMovies);
                swankAdapter.notifyDataSetChanged();
            }
        }
    }

    private void byReleaseBtnClicked(boolean isChecked) throws Exception {
        scrollToTop();
        entertainmentByRelease.setEnabled(!isChecked);
        // Sorted by release in descending order. Each item's header is its release value, so
        // programs with equal release values share one section.
        if (isChecked) {
            entertainmentByTitle.setChecked(false);
            entertainmentByCategory.setChecked(false);
            if (entertainmentSearchView.isIconified() || entertainmentSearchView.getQuery().length() == 0){
                sortByRelease();
                for (Program movie : movieList) {
                    movie.setHeader(movie.getRelease());
                }
                swankAdapter.setProgramList(movieList);
                swankAdapter.notifyDataSetChanged();
            }
        }
    }

    private void byTitleBtnClicked(boolean isChecked) throws Exception {
        scrollToTop();
        entertainmentByTitle.setEnabled(!isChecked);
        if (isChecked) {
            entertainmentByRelease.setChecked(false);
            entertainmentByCategory.setChecked(false);
            // Title mode gives every item the same header, the "all" string, so the grid has a
            // single section.
            if (entertainmentSearchView.isIconified() || entertainmentSearchView.getQuery().length() == 0){
                sortByTitle(movieList);
                for (Program movie : movieList) {
                    movie.setHeader(getString(R.string.all));
                }
                swankAdapter.setProgramList(movieList);
                swankAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initUI() throws Exception {
        entertainmentByTitle = (ToggleButton) rootView
                .findViewById(R.id.entertainmetn_by_title);
        entertainmentByRelease = (ToggleButton) rootView
                .findViewById(R.id.entertainmetn_by_release);
        entertainmentByCategory = (ToggleButton) rootView
                .findViewById(R.id.entertainmetn_by_category);
        liveServerLayout = (RelativeLayout) rootView
                .findViewById(R.id.liveserver_layout);
        liveServerSwitch = (SwitchCompat) rootView
                .findViewById(R.id.liverserver_switch);
        entertainmentSearchView = (SearchView) rootView
                .findViewById(R.id.entertainment_searchView);
        stickyGridHeadersGridView = (StickyGridHeadersGridView) rootView
                .findViewById(R.id.movies_grid);
        // Columns = screen width ÷ column width, using integer division evaluated left to right.
        // For example, with a width of 1200 and a column of 200, a phone gets 1200/200 = 6
        // columns. A tablet gets 1200*2/3 = 800, then 800/200 = 4 columns, because only two thirds
        // of its width is counted.
        if (AHHApplication.isTablet()) {
            stickyGridHeadersGridView.setNumColumns(Utilities.getScreenWidth(getActivity()) * 2 / 3 / (int) getResources().getDimension(
                    R.dimen.movie_column_width));
        } else {
            stickyGridHeadersGridView.setNumColumns(Utilities.getScreenWidth(getActivity()) / (int) getResources().getDimension(
                    R.dimen.movie_column_width));
        }
        // In debug builds the switch shows the saved choice. In other builds it is hidden and the
        // live flag is saved as true each time the view is built.
        if (Utilities.isDebugMode()) {
            liveServerLayout.setVisibility(View.VISIBLE);
            liveServerSwitch.setChecked(AppSharedPreferences.getInstance(getContext()).getBoolean("isEntertainmentLive"));
        } else {
            liveServerLayout.setVisibility(View.INVISIBLE);
            AppSharedPreferences.getInstance(getContext()).saveBoolean("isEntertainmentLive", true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            // The item is read from the adapter, so it is whatever list is currently shown: a
            // search result, a category copy or a cached program.
            Program program = (Program) swankAdapter.getItem(position);
            Utilities.hideSoftKeyboard(getActivity(), entertainmentSearchView.getWindowToken());
            Bundle arguments = new Bundle();
            arguments.putInt("movie_id", program.getId());
            BaseFragment fragment;
            // Movies and episodes open the profile; a series entry, the only program holding
            // seasons, opens the series screen. Both screens receive only the id under "movie_id".
            if (program.getEpisodeSerieses() == null) {
                fragment = new MovieProfileFragment();
            } else {
                fragment = new EpisodeFragment();
            }
            fragment.setArguments(arguments);
            // Setting the parent before the push lets the child's getToolbar show back, and the
            // child's own pushes travel up through this screen. The listener gives the child
            // access to fragmentFinished.
            fragment.setParentBaseFragment(this);
            fragment.setBaseFragmentInterfaceListener(this);
            pushFragment(fragment);
        } catch (Exception ex) {
            AHHExceptionHandler.handleException(ex);
        }
    }

    /**
     * String.compareTo is case-sensitive, so "Zed" sorts before "apple" because uppercase letters
     * come first. Collections.sort is stable, so programs with equal titles keep their previous
     * order.
     */
    private void sortByTitle(List<Program> movieList) throws Exception {
        Collections.sort(movieList, new Comparator<Program>() {
            @Override
            public int compare(Program object1, Program object2) {
                return object1.getTitle().compareTo(object2.getTitle());
            }
        });
    }

    private void sortByRelease() throws Exception {
        Collections.sort(movieList, new Comparator<Program>() {
            @Override
            public int compare(Program object1, Program object2) {
                // The arguments are swapped so the order is descending.
                return object2.getRelease().compareTo(object1.getRelease());
            }
        });
    }

    /**
     * The list is built once per sync. Categories are sorted by name and programs within each by
     * title. Each program is copied once per category so every copy can carry its own header: a
     * program in both "Action" and "Drama" appears twice, once under each. The copies leave the
     * headers in movieList untouched.
     */
    private void sortByCategory() throws Exception {
        if (categoryMovies == null) {
            categoryMovies = new ArrayList<>();
            List<Category> categoryList = SwankCacheManager.getInstance().getCategoryList();
            sortCategoriesByTitle(categoryList);
            for (Category category : categoryList) {
                // The program set is turned into a list so it can be sorted.
                List<Program> categoryProgramList = new ArrayList<>(category.getProgramSet());
                sortByTitle(categoryProgramList);
                for (Program movie : categoryProgramList) {
                    Program movieClone = clone(movie);
                    movieClone.setHeader(category.getName());
                    categoryMovies.add(movieClone);
                }
            }
        }
    }

    private void sortCategoriesByTitle(List<Category> categoryList) {
        Collections.sort(categoryList, new Comparator<Category>() {
            @Override
            public int compare(Category object1, Category object2) {
                return object1.getName().compareTo(object2.getName());
            }
        });
    }

    /**
     * A new Program gets the fields listed below, but not the header, which callers set
     * themselves. The series fields are copied only when isMovie returns false.
     */
    private Program clone(Program movie) throws Exception{
        Program movieClone = new Program();
        movieClone.setPosterUrl(movie.getPosterUrl());
        movieClone.setTitle(movie.getTitle());
        movieClone.setRelease(movie.getRelease());
        movieClone.setCategoryList(movie.getCategoryList());
        movieClone.setId(movie.getId());
        movieClone.setProgramType(movie.getProgramType());
        movieClone.setDescription(movie.getDescription());
        movieClone.setLanguage(movie.getLanguage());
        movieClone.setActorsList(movie.getActorsList());
        movieClone.setDirectorsList(movie.getDirectorsList());
        movieClone.setContentId(movie.getContentId());
        movieClone.setMediaSource(movie.getMediaSource());
        movieClone.setCategoryIds(movie.getCategoryIds());
        movieClone.setFilmId(movie.getFilmId());
        if (!movie.isMovie()) {
            movieClone.setEpisodeSerieses(movie.getEpisodeSerieses());
            movieClone.setSeriesTitle(movie.getSeriesTitle());
            movieClone.setEpisodeName(movie.getEpisodeName());
            movieClone.setSeasonNumber(movie.getSeasonNumber());
            movieClone.setSequanceNumber(movie.getSequanceNumber());
        }
        return movieClone;
    }

    private void search(String query) throws Exception {
        // A non-empty query is matched case-insensitively as a substring of each title in
        // movieList, whatever mode is selected. For example, "man" matches "Batman" and "Mandela".
        // The matches are copied under one "Search Result" header, so the headers in movieList are
        // left unchanged. An empty query restores the selected mode.
        if (!query.isEmpty()){
            List<Program> searchList = new ArrayList<>();
            for (Program movie : movieList) {
                if (movie.getTitle().toLowerCase().contains(query.toLowerCase())){
                    Program movieSearch = clone(movie);
                    movieSearch.setHeader("Search Result");
                    searchList.add(movieSearch);
                }
            }
            swankAdapter.setProgramList(searchList);
            swankAdapter.notifyDataSetChanged();
        } else {
            closeSearch();
        }
    }

    private void closeSearch() throws Exception {
        // Applies the selected view mode, which was only marked while the query was active.
        if (entertainmentByCategory.isChecked()) {
            byCategoryBtnClicked(true);
        } else if (entertainmentByTitle.isChecked()) {
            byTitleBtnClicked(true);
        } else {
            byReleaseBtnClicked(true);
        }
    }

    /**
     * Removes the top back stack entry. A pushed child reaches this through the listener set in
     * onItemClick.
     */
    @Override
    public void fragmentFinished() throws Exception {
        getFragmentManager().popBackStack();
    }

    /**
     * Posting queues the scroll on the grid's message queue, so it runs after the current handler,
     * including the adapter swap that follows the call. setSelection jumps to the first item at
     * once, and the smooth scroll then settles there.
     */
    private void scrollToTop() throws Exception {
        stickyGridHeadersGridView.post(new Runnable() {
            @Override
            public void run() {
                stickyGridHeadersGridView.setSelection(0);
                stickyGridHeadersGridView.smoothScrollToPosition(0);
            }
        });
    }
}
