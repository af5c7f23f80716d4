/*
 * Drives SwankPlayerActivity under Robolectric through the intent extras for a movie URL, its id
 * and an optional bumper URL. The helpers walk the shown view tree to find labels such as "Playing
 * <url>" and the close button. The tests check four things: a bumper plays first with its length
 * label and close button; the movie follows when the bumper ends; a bumper recorded within a day
 * is skipped while one recorded 25 hours ago plays again; and a playback error shows an alert
 * whose OK closes the screen. Preferences written by one start stay in place for the next start in
 * the same test.
 */
package solvanix.ahh.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import solvanix.ahh.R;
import solvanix.ahh.app.AppSharedPreferences;

@RunWith(RobolectricTestRunner.class)
public class SwankPlayerActivityTest {
    private static final String MOVIE = "https://media.example/movie.mpd";
    private static final String BUMPER = "https://media.example/bumper.mp4";

    /** Starts the screen with the extras the movie profile's poster tap puts in its intent. */
    private SwankPlayerActivity start(String movieUrl, String bumperUrl) {
        // Each call builds and sets up a fresh activity. The bumper extra is left out entirely
        // when bumperUrl is null, which is the no-bumper case.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwankPlayerActivity.class);
        intent.putExtra("SwankMovieURLExtra", movieUrl);
        intent.putExtra("SwankMovieIDExtra", "F100");
        if (bumperUrl != null)
            intent.putExtra("SwankMovieBumperURLExtra", bumperUrl);
        SwankPlayerActivity activity = Robolectric.buildActivity(SwankPlayerActivity.class, intent).setup().get();
        // Advancing the main looper clock by 500 ms lets work posted with a delay during start-up
        // run before the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    /**
     * Depth-first walk that keeps each view whose isShown is true, which needs the view and all
     * its ancestors to be visible. Children of a hidden group are still visited but fail isShown
     * themselves.
     */
    private static List<View> shown(View view, List<View> views) {
        if (view.isShown())
            views.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                shown(((ViewGroup) view).getChildAt(i), views);
        return views;
    }

    /**
     * Returns the first shown match in depth-first order, or null. When text is given, the view is
     * cast to TextView, so type must be TextView or a subclass. When text is null, the first view
     * of the type wins.
     */
    private static <T extends View> T find(SwankPlayerActivity activity, Class<T> type, String text) {
        for (View view : shown(activity.getWindow().getDecorView(), new ArrayList<View>()))
            if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text)))
                return type.cast(view);
        return null;
    }

    /** A tap on the player stands for the end of its video. */
    private static void endVideo(SwankPlayerActivity activity, String url) {
        ((View) find(activity, TextView.class, "Playing " + url).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void posterIntentPlaysBumperWithLengthAndCloseThenMovie() {
        // Robolectric plays no real media, so the bumper's duration is supplied as 15500 ms. The
        // label built below uses 15, the whole seconds of that value.
        ShadowMediaMetadataRetriever.addMetadata(BUMPER, MediaMetadataRetriever.METADATA_KEY_DURATION, "15500");

        // Without a bumper the movie plays at once, and back finishes the screen.
        SwankPlayerActivity activity = start(MOVIE, null);
        assertNotNull(find(activity, TextView.class, "Playing " + MOVIE));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = start(MOVIE, BUMPER);
        String label = activity.getString(R.string.bumper_duration_label, 15);
        assertNotNull(find(activity, TextView.class, "Playing " + BUMPER));
        assertNotNull(find(activity, TextView.class, label));
        // The first shown ImageButton is taken as the close control. Tapping it while the bumper
        // plays finishes the activity without playing the movie.
        find(activity, ImageButton.class, null).performClick();
        assertTrue(activity.isFinishing());

        activity = start(MOVIE, BUMPER);
        // Ending the bumper switches to the movie and removes the length label while the screen
        // stays open. Ending the movie then finishes the screen.
        endVideo(activity, BUMPER);
        assertNotNull(find(activity, TextView.class, "Playing " + MOVIE));
        assertNull(find(activity, TextView.class, label));
        assertFalse(activity.isFinishing());
        endVideo(activity, MOVIE);
        assertTrue(activity.isFinishing());

        // The bumper was recorded: within 24 hours the movie plays at once.
        activity = start(MOVIE, BUMPER);
        assertNotNull(find(activity, TextView.class, "Playing " + MOVIE));
    }

    @Test
    public void bumperRecordedOverADayAgoPlaysAgain() {
        ShadowMediaMetadataRetriever.addMetadata(BUMPER, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        AppSharedPreferences preferences = AppSharedPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Seeds the record of a past play: the bumper URL under bumperURLs, and a time under the
        // URL as key. 25 * 3600 * 1000 is 90,000,000 ms, one hour past a 24-hour window, so the
        // bumper is due again.
        preferences.saveString("bumperURLs", "##" + BUMPER);
        preferences.saveLong(BUMPER, System.currentTimeMillis() - 25 * 3600 * 1000L);

        SwankPlayerActivity activity = start(MOVIE, BUMPER);
        assertNotNull(find(activity, TextView.class, "Playing " + BUMPER));
        assertNull(find(activity, TextView.class, "Playing " + MOVIE));
    }

    @Test
    public void playerErrorShowsAlertWhoseOkClosesTheScreen() {
        // An empty movie URL makes the player fail at start. The failure shows an alert and leaves
        // the screen open.
        SwankPlayerActivity activity = start("", null);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertFalse(activity.isFinishing());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs anything the OK click posted before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
