/*
 * Runs the entertainment catalogue end to end. MainWebActivity opens it from the home screen,
 * SwankSynchronizationManager syncs from a portal whose address is passed in system properties,
 * and SwankAdapter fills a StickyGridHeadersGridView. Helpers flatten the grid into "header:
 * title, ..." text and the top fragment's visible texts into " | "-joined strings, so each test
 * compares a whole screen as one string. openCatalogue decides whether the portal is up during the
 * sync. The last sync time stored in AppSharedPreferences decides whether a sync happens at all.
 */
package solvanix.ahh.fragments;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import solvanix.ahh.MainWebActivity;
import solvanix.ahh.R;
import solvanix.ahh.app.AppSharedPreferences;
import solvanix.ahh.database.DatabaseManager;
import solvanix.ahh.swank.SwankAdapter;
import solvanix.ahh.swank.SwankSynchronizationManager;
import solvanix.ahh.swank.model.Program;
import standins.SwankPortalStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The entertainment catalogue as a user reaches it from the home screen, with the Swank portal stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measuring, so a long actors line is cut
public class EntertainmentFragmentTest {

    /**
     * Set by openCatalogue and replaced on recreate. All helpers read the current activity and
     * grid through these fields.
     */
    private ActivityController<MainWebActivity> controller;
    private MainWebActivity activity;
    private StickyGridHeadersGridView grid;

    @Before
    public void newDatabase() throws Exception {
        // These singletons outlive a test's application; each test starts on a new database.
        for (Class<?> type : new Class<?>[] {DatabaseManager.class, SwankSynchronizationManager.class}) {
            // Clears the static field named instance on both singletons by reflection, so each one
            // is built again for this test's application.
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void gridByReleaseTitleCategoryAndSearch() throws Exception {
        openCatalogue(true);
        // Release headers run newest year first. A program with no year falls under the last,
        // uncategorized header.
        String byRelease = "2021: Clockwork Garden, Paper Lanterns | 2020: Harbor Station | 2019: The Quiet Harbor"
                + " | 2015: Northern Trails | 0000 -  Uncategorized: Saltwater Summer";
        assertEquals(byRelease, shown());
        click(R.id.entertainmetn_by_title);
        String byTitle = "All: Clockwork Garden, Harbor Station, Northern Trails, Paper Lanterns, Saltwater Summer, The Quiet Harbor";
        assertEquals(byTitle, shown());
        click(R.id.entertainmetn_by_category);
        // By category, a program appears once under each of its categories, and the series shows
        // as its separate episode tiles under Drama. A program with no category lands under
        // Unspecified.
        assertEquals("Comedy: Paper Lanterns, Saltwater Summer | Documentary: Northern Trails | Drama: Harbor Station: Arrival,"
                + " Harbor Station: Low Tide, Harbor Station: New Crew, Harbor Station: Open Water, Harbor Station: Storm Warning,"
                + " The Quiet Harbor | Family: Saltwater Summer, The Quiet Harbor | Unspecified: Clockwork Garden", shown());
        open("Harbor Station: Low Tide"); // an episode's tile opens that episode
        assertEquals("Harbor Station: Low Tide", text(R.id.movie_title));
        back();
        SearchView search = (SearchView) activity.findViewById(R.id.entertainment_searchView);
        search.setIconified(false);
        // Matching ignores case: HARBOR finds both titles containing Harbor, listed under a single
        // Search Result header.
        search.setQuery("HARBOR", false);
        assertEquals("Search Result: Harbor Station, The Quiet Harbor", shown());
        click(R.id.entertainmetn_by_release); // chosen while searching: applied when the search is cleared
        assertEquals("Search Result: Harbor Station, The Quiet Harbor", shown());
        // Clearing the query brings back the grid in the order chosen during the search, by
        // release.
        search.setQuery("", false);
        assertEquals(byRelease, shown());
    }

    @Test
    public void recreatedScreenShowsTheCatalogueAgain() throws Exception {
        openCatalogue(true);
        String catalogue = shown();
        // recreate makes a new activity instance, so the grid is looked up again and the test
        // waits for its adapter before comparing.
        activity = controller.recreate().get();
        grid = (StickyGridHeadersGridView) activity.findViewById(R.id.movies_grid);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(catalogue, shown());
    }

    @Test
    public void movieProfileAndSeeAllActors() throws Exception {
        openCatalogue(true);
        open("The Quiet Harbor");
        // The profile lists ten actor names followed by the See all link.
        assertEquals("The Quiet Harbor | PG | 2019 | Drama, Family | Mara Lindqvist | Helena Brandt, Oliver Marsh, Priya Natarajan,"
                + " Samuel Okafor, Ingrid Solberg, Lucas Ferreira, Amelia Hart, Daniel Whitcombe, Rosa Delgado-Ruiz, Jonah Feldman"
                + " | See all | English | A lighthouse keeper and her grandson spend one last winter on a small island.", shownTexts());
        click(R.id.movie_see_all);
        ListView actors = (ListView) view(R.id.actors_listview);
        // The full actors list holds the same ten names, ending with the tenth.
        assertEquals(10, actors.getCount());
        assertEquals("Jonah Feldman", actors.getItemAtPosition(9));
    }

    @Test
    public void ratingFallsBackToUsTvAndHidesWhenNone() throws Exception {
        openCatalogue(true);
        open("Northern Trails");
        // This program's rating label is expected to read TV-G, while the next program, with no
        // rating at all, hides the label.
        assertEquals("TV-G", text(R.id.movie_rating_label));
        back();
        open("Saltwater Summer"); // nor any actors, directors or ratings
        assertEquals(View.GONE, view(R.id.movie_rating_label).getVisibility());
        // With no actors, the actors view is INVISIBLE rather than GONE, so it still keeps its
        // space in the layout.
        assertEquals(View.INVISIBLE, view(R.id.movie_actors).getVisibility());
    }

    @Test
    public void seriesSeasonsExpandIntoEpisodesThatOpenTheirProfile() throws Exception {
        openCatalogue(true);
        open("Harbor Station");
        ExpandableListView seasons = (ExpandableListView) view(R.id.series_list);
        // Group 1 is the second season. Its two episodes appear under both season headers, and the
        // packed position of child 1 in group 1 is converted to a flat list position so the click
        // opens the second episode.
        seasons.expandGroup(1);
        idle();
        assertEquals("Harbor Station | 2020 | Drama | Season 1 | Season 2 | Episode # 1 | New Crew | Episode # 2 | Open Water", shownTexts());
        seasons.performItemClick(null, seasons.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 0);
        idle();
        assertEquals("Harbor Station: Open Water", text(R.id.movie_title));
    }

    @Test
    public void failedSyncAsksForTheAhhWirelessAndShowsNothing() throws Exception {
        // The portal is stopped before the screen opens, so the sync fails: an alert shows the
        // connect_to_ahh_wireless message and the grid stays empty.
        openCatalogue(false);
        assertEquals(activity.getString(R.string.connect_to_ahh_wireless),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", shown());
    }

    @Test
    public void liveSwitchSyncsAgainFromTheLivePortal() throws Exception {
        openCatalogue(false);
        SwankPortalStandIn live = SwankPortalStandIn.start();
        // The live property is pointed at a newly started portal before the switch is tapped, so
        // the sync the switch starts can reach it.
        System.setProperty("ahh.swank.live.url", live.baseUrl());
        click(R.id.liverserver_switch);
        waitFor(() -> !shown().isEmpty());
        live.stop();
        // Only the end of the catalogue is compared, so the first header and its titles are not
        // checked.
        assertTrue(shown().endsWith(" | 2020: Harbor Station | 2019: The Quiet Harbor | 2015: Northern Trails"
                + " | 0000 -  Uncategorized: Saltwater Summer"));
    }

    @Test
    public void syncsAtMostEveryTwoHoursAndMeanwhileShowsTheStoredCatalogue() throws Exception {
        openCatalogue(true);
        String catalogue = shown();
        openCatalogue(false);
        assertEquals(catalogue, shown());
        // Backdating the last sync by exactly two hours makes the next open sync again. With the
        // portal down, that sync fails and the grid comes up empty instead of showing the stored
        // catalogue, which the open just above still showed.
        AppSharedPreferences.getInstance(activity).saveLong(SwankSynchronizationManager.LAST_SWANK_SYNC_DATE,
                System.currentTimeMillis() - 2 * 60 * 60 * 1000);
        openCatalogue(false);
        assertEquals("", shown());
    }

    /**
     * Starts a new portal on every call and gives its address to both the live and demo
     * properties. With portalRunning false, the portal is stopped before the activity exists, so
     * the sync finds nothing. With true, it stays up until the grid has an adapter and is stopped
     * afterwards.
     */
    private void openCatalogue(boolean portalRunning) throws Exception {
        SwankPortalStandIn portal = SwankPortalStandIn.start();
        System.setProperty("ahh.swank.live.url", portal.baseUrl());
        System.setProperty("ahh.swank.demo.url", portal.baseUrl());
        if (!portalRunning) {
            portal.stop();
        }
        controller = Robolectric.buildActivity(MainWebActivity.class).setup();
        activity = controller.get();
        click(R.id.entertainment_button);
        grid = (StickyGridHeadersGridView) activity.findViewById(R.id.movies_grid);
        waitFor(() -> grid.getAdapter() != null);
        if (portalRunning) {
            portal.stop();
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds, idling the main looper each round. On timeout it
        // returns silently and leaves the next assertion to fail, unlike
        // SymptomsCheckerFragmentTest.waitFor.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(20);
        }
    }

    /** The grid's sections as "header: title, title | header: ...". */
    private String shown() {
        // The grid wraps the SwankAdapter, so sections and per-header counts are read from the
        // unwrapped adapter. item keeps counting across headers because getItem takes one flat
        // index over every section's items in order.
        SwankAdapter adapter = (SwankAdapter) ((StickyGridHeadersBaseAdapterWrapper) grid.getAdapter()).getWrappedAdapter();
        StringBuilder text = new StringBuilder();
        for (int header = 0, item = 0; header < adapter.getNumHeaders(); header++) {
            text.append(header > 0 ? " | " : "").append(adapter.getSections()[header]).append(":");
            for (int n = 0; n < adapter.getCountForHeader(header); n++) {
                text.append(n > 0 ? ", " : " ").append(((Program) adapter.getItem(item++)).getTitle());
            }
        }
        return text.toString();
    }

    /** Taps the grid tile with this title. */
    private void open(String title) {
        // Grid positions can hold null items, which are skipped. The first tile whose title
        // matches exactly is clicked and the looper idled.
        for (int position = 0; position < grid.getAdapter().getCount(); position++) {
            Object item = grid.getAdapter().getItem(position);
            if (item != null && ((Program) item).getTitle().equals(title)) {
                grid.performItemClick(null, position, 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    /** A view of the screen on top. */
    private View view(int id) {
        // Searches the view of the fragment in fragment_container, not the whole activity, so
        // every lookup follows the screen currently on top.
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The visible texts of the screen on top, below its toolbar. */
    private String shownTexts() {
        StringBuilder text = new StringBuilder();
        collect(activity.getFragmentManager().findFragmentById(R.id.fragment_container).getView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is not VISIBLE, or the toolbar, is skipped together with all its children.
        // An empty text adds nothing.
        if (view.getVisibility() != View.VISIBLE || view.getId() == R.id.toolbar_widget) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(text.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        // The instanceof check sits in the loop condition, so a leaf view runs no iterations and
        // is never cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), text);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
