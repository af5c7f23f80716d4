/*
 * Plays a movie in a DRM player fragment, optionally preceded by a bumper clip that is skipped
 * when it was recorded as watched within the last day. onCreate picks the settings endpoint from a
 * stored flag, reads the movie URL, film ID and optional bumper URL from the intent, then after a
 * short delay starts either the bumper or the movie. While the bumper runs, bumperIsRunning is
 * true, the fragment has no controls, and an overlay with the bumper length and a close button is
 * attached to the fragment's view once it exists. When the fragment reports close, a running
 * bumper is recorded in shared preferences and the movie starts; otherwise the activity finishes.
 */
package solvanix.ahh.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Swank.VideoPlayer.OnExoPlayerCreatedListener;
import com.Swank.VideoPlayer.PlaybackType;
import com.Swank.VideoPlayer.SwankPlayerClient;
import com.Swank.VideoPlayer.SwankPlayerFragment;
import com.google.android.exoplayer.ExoPlayer;

import java.util.Calendar;
import java.util.HashMap;

import solvanix.ahh.R;
import solvanix.ahh.app.AHHExceptionHandler;
import solvanix.ahh.app.AppSharedPreferences;
import solvanix.ahh.app.Utilities;

/**
 * The player fragment calls back into this activity through onOffsetFired, onClose and onError. A
 * new fragment is built for the bumper and again for the movie, and swankPlayerFragment refers to
 * the latest one.
 */
public class SwankPlayerActivity extends AppCompatActivity implements SwankPlayerClient {

    public static final String SWANK_MOVIE_URL_INTENT_EXTRA = "SwankMovieURLExtra";
    public static final String SWANK_MOVIE_ID_INTENT_EXTRA = "SwankMovieIDExtra";
    public static final String SWANK_MOVIE_BUMPER_URL_INTENT_EXTRA = "SwankMovieBumperURLExtra";
    /**
     * Assigned by getSettingsUrl in onCreate before any playback starts, and both play methods
     * pass it to the fragment.
     */
    private String SETTINGS_URL;

    /**
     * One day in seconds. Multiplied by 1000 it gives 86,400,000 ms, the window in which a watched
     * bumper is skipped.
     */
    private final long SECONDS_IN_DAY = 86400L;
    /**
     * Joins bumper URLs inside one stored preference string; for example, URLs a and b are saved
     * as a##b.
     */
    private final String BUMPER_SEPARATOR = "##";

    private RelativeLayout durationLayout;
    private TextView remainingTimeLabel;
    /**
     * Set by playBumper and cleared by playMovie, the overlay close button or back. onClose reads
     * it to choose between starting the movie and finishing.
     */
    private boolean bumperIsRunning = false;

    private SwankPlayerFragment swankPlayerFragment;

    private ImageButton closeImageButton;
    private String movieURL;
    private String filmID;
    private String bumperURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The no-title feature is requested before setContentView, which the framework requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        try {
            getSettingsUrl();
            Utilities.updateStatusBar(this, getWindow());
            setContentView(R.layout.activity_swank_player);

            getDataFromIntent();

            // The choice between bumper and movie runs 500 ms later on the main thread, after the
            // layout is set and the intent is read. A null bumper URL goes straight to the movie.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (bumperURL == null || checkBumperIfPlayerBefore()) {
                            playMovie();
                        } else {
                            playBumper();

                        }
                    } catch (Exception e) {
                        AHHExceptionHandler.handleException(e);
                    }
                }
            }, 500);
        } catch (Exception e) {
            AHHExceptionHandler.handleException(e);
        }


    }

    private void getSettingsUrl() throws Exception {
        AppSharedPreferences appSharedPreferences = AppSharedPreferences.getInstance(this);
        // When the stored flag is true, the live settings endpoint is used; otherwise the demo
        // endpoint is used.
        boolean isLive = appSharedPreferences.getBoolean("isEntertainmentLive");

        if (isLive) {
            SETTINGS_URL = "https://video.host.example/services/s3services/mobile/settings";
        } else {
            SETTINGS_URL = "https://ssdemo04.swankmp.com/services/s3services/mobile/settings";
        }
    }

    private void playMovie() throws Exception {
        bumperIsRunning = false;
        // Builds a fresh fragment with controls shown, replacing the reference to any bumper
        // fragment.
        swankPlayerFragment = SwankPlayerFragment.newInstance(this);
        swankPlayerFragment.includeControls(true);
        OnExoPlayerCreatedListener onExoPlayerCreatedListener = new OnExoPlayerCreatedListener() {

            @Override
            public void onExoPlayerCreated(ExoPlayer exoPlayer) {

                Log.i("OnExoPlayer", "ExoPlayer Created");
            }

        };
        swankPlayerFragment.setOnExoPlayerCreatedListener(onExoPlayerCreatedListener);

        // The movie uses Widevine modular playback and passes the film ID; the bumper call below
        // passes neither.
        swankPlayerFragment.play(movieURL, SETTINGS_URL, 35, null, PlaybackType.WIDEVINE_MODULAR,filmID);

        // The label exists only if a bumper played first, hence the null check.
        if (remainingTimeLabel != null)
            remainingTimeLabel.setVisibility(View.GONE);
    }

    private void playBumper() throws Exception {
        bumperIsRunning = true;
        swankPlayerFragment = SwankPlayerFragment.newInstance(this);
        // Controls are off for the bumper; the overlay built next supplies its close button.
        swankPlayerFragment.includeControls(false);
        swankPlayerFragment.play(bumperURL, SETTINGS_URL, 0, null);
        createBumperLabel();

    }

    private void getDataFromIntent() throws Exception {
        movieURL = this.getIntent().getStringExtra(SWANK_MOVIE_URL_INTENT_EXTRA);
        filmID = this.getIntent().getStringExtra(SWANK_MOVIE_ID_INTENT_EXTRA);
        // The bumper URL stays null when this extra is absent, which onCreate treats as having no
        // bumper.
        if (getIntent().getExtras().containsKey(SWANK_MOVIE_BUMPER_URL_INTENT_EXTRA))
            bumperURL = this.getIntent().getStringExtra(SWANK_MOVIE_BUMPER_URL_INTENT_EXTRA);
    }

    /**
     * Reads the bumper's duration metadata in milliseconds and returns whole seconds. For example,
     * 15300 ms gives 15, because integer division drops the remainder.
     */
    private long getBumperDuration() throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(bumperURL, new HashMap<String, String>());
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        retriever.release();
        return Long.parseLong(duration) / 1000;
    }


    @SuppressLint("StringFormatMatches")
    private void createBumperLabel() throws Exception {
        durationLayout = new RelativeLayout(this);
        durationLayout.setPadding(8, 8, 8, 8);

        remainingTimeLabel = new TextView(this);


        // The label shows the bumper length computed once here; nothing in this class updates it
        // later.
        remainingTimeLabel.setText(getString(R.string.bumper_duration_label, getBumperDuration()));
        remainingTimeLabel.setTypeface(remainingTimeLabel.getTypeface(), Typeface.BOLD);
        remainingTimeLabel.setPadding(12, 12, 12, 12);
        remainingTimeLabel.setBackgroundColor(ContextCompat.getColor(this, R.color.light_grey));
        remainingTimeLabel.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        remainingTimeLabel.setTextSize(20);
        remainingTimeLabel.setGravity(Gravity.CENTER);

        closeImageButton = new ImageButton(this);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_close_grey600_18dp);
        Drawable wrapDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(this, R.color.black));
        closeImageButton.setImageDrawable(wrapDrawable);
        closeImageButton.setPadding(12, 12, 12, 12);
        // Closing from the overlay clears the bumper flag and finishes the activity, so the movie
        // is not started from this button.
        closeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    bumperIsRunning = false;
                    finish();
                } catch (Exception e) {
                    AHHExceptionHandler.handleException(e);
                }
            }
        });

        RelativeLayout.LayoutParams durationLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        durationLayout.addView(remainingTimeLabel, durationLayoutParams);

        remainingTimeLabel.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        durationLayout.addView(closeImageButton, closeButtonLayoutParams);
        // The overlay is attached later by the back-stack listener, since the fragment's view may
        // not exist yet at this point.
        getFragmentManager().addOnBackStackChangedListener(backStackChangedListener);

    }

    /**
     * Waits for a back-stack change after which the fragment has a view. It then adds the overlay
     * 32 px below the top of that view, which it casts to RelativeLayout, and unregisters itself
     * so the overlay is added only once.
     */
    private FragmentManager.OnBackStackChangedListener backStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            if (swankPlayerFragment.getView() != null) {
                RelativeLayout.LayoutParams durationLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                durationLayoutParams.setMargins(0, 32, 0, 0);
                ((RelativeLayout) swankPlayerFragment.getView()).addView(durationLayout, durationLayoutParams);
                getFragmentManager().removeOnBackStackChangedListener(this);
            }
        }
    };

    /**
     * Matches the bumper URL case-insensitively against the stored list. A match watched less than
     * a day ago returns true, so the movie plays directly; for example, a watch 2 hours ago gives
     * 7,200,000 ms, which is under 86,400,000. An older match has its timestamp reset to now, the
     * loop continues, and the method returns false.
     */
    private boolean checkBumperIfPlayerBefore() throws Exception {

        String[] bumperSeparatesUrls = AppSharedPreferences.getInstance(this).getString("bumperURLs").split(BUMPER_SEPARATOR);

        for (String bumperUrl : bumperSeparatesUrls) {
            if (bumperURL.equalsIgnoreCase(bumperUrl)) {
                long watchTime = AppSharedPreferences.getInstance(this).getLong(bumperURL);
                // watch times are stored in milliseconds
                if (Calendar.getInstance().getTimeInMillis() - watchTime < SECONDS_IN_DAY * 1000L) {
                    return true;
                } else {
                    AppSharedPreferences.getInstance(this).saveLong(bumperURL, Calendar.getInstance().getTimeInMillis());
                }
            }
        }

        return false;
    }

    /**
     * Appends the bumper URL to the stored list, starting a new list when none is stored. It also
     * records the current time in milliseconds under the URL itself as the key, which
     * checkBumperIfPlayerBefore later reads.
     */
    private void saveBumperAsShown() throws Exception {
        String bumperVideos = AppSharedPreferences.getInstance(this).getString("bumperURLs");

        if (bumperVideos == null)
            bumperVideos = "" + bumperURL;
        else
            bumperVideos = bumperVideos + BUMPER_SEPARATOR + bumperURL;

        AppSharedPreferences.getInstance(this).saveString("bumperURLs", bumperVideos);
        AppSharedPreferences.getInstance(this).saveLong(bumperURL, Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Offset notifications from the player are ignored.
     */
    @Override
    public void onOffsetFired(int offset) {


    }

    @Override
    public void onClose() {
        try {
            if (bumperIsRunning) {
                saveBumperAsShown();
                playMovie();
            } else {
                finish();
            }
        } catch (Exception e) {
            AHHExceptionHandler.handleException(e);
        }
    }

    @Override
    public void onError(String errorMessage, boolean reTry, Boolean autoRetry) {
        try {
            showAlert(errorMessage);
        } catch (Exception e) {
            AHHExceptionHandler.handleException(e);
        }
    }

    /**
     * The dialog cannot be cancelled, so its OK button is the way out, and that button finishes
     * the activity.
     */
    private void showAlert(String errorMessage) throws Exception {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error");
        builder.setMessage(errorMessage);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                SwankPlayerActivity.this.finish();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        try {
            // Clearing the flag first means a close callback that follows finishes the activity
            // rather than starting the movie. The catch block still calls super, so back
            // navigation proceeds even after an exception.
            bumperIsRunning = false;
            super.onBackPressed();
        } catch (Exception e) {
            AHHExceptionHandler.handleException(e);
            super.onBackPressed();
        }
    }

}
