/*
 * Shows the details of one program, looked up in SwankCacheManager by the "movie_id" argument:
 * title, release, categories, directors, actors, language, description, poster and a single
 * rating. A "see all" label appears only while the actors text is cut off with an ellipsis, and
 * tapping it pushes an ActorsListFragment carrying the full actor list. Tapping the poster starts
 * SwankPlayerActivity with the media source, film id and, when usable, a bumper URL. onCreateView
 * wires the click listeners before bindData fills selectedProgram; the listeners read that field
 * only when clicked, so the order works. Exceptions from setup and from every listener go to
 * AHHExceptionHandler.
 */
package solvanix.ahh.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import solvanix.ahh.R;
import solvanix.ahh.activity.SwankPlayerActivity;
import solvanix.ahh.app.AHHExceptionHandler;
import solvanix.ahh.swank.SwankCacheManager;
import solvanix.ahh.swank.model.Category;
import solvanix.ahh.swank.model.Program;
import solvanix.ahh.swank.model.Rating;

public class MovieProfileFragment extends BaseFragment {
    private View rootView;
    private TextView filmTitle;
    private TextView filmRelease;
    private TextView filmCategories;
    private TextView filmDirectors;
    private TextView filmActors;
    private TextView filmDescription;
    private TextView seeAll;
    private ImageView posterImg;
    private Program selectedProgram;
    private int selectedProgramId;
    private TextView filmLanguage;
    private TextView filmRateTextView;
    /**
     * Rating names are compared case-insensitively against these two constants.
     */
    private static final String MPAA_RATE = "MPAA";
    private static final String US_RATE = "US TV";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_film_profile, container, false);

        try {
            getToolbar(rootView);
            handleBackButtons();
            initUI();
            // initUI must come before setListeners and bindData, since both use the views it
            // assigns.
            setListeners();
            bindData();
        } catch (final Exception e) {
            AHHExceptionHandler.handleException(e);
        }
        return rootView;
    }

    private void handleBackButtons() throws Exception {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The toolbar button checks for a listener first, while the key path below
                    // calls it directly; if that call throws, the handler receives the exception
                    // and the key is reported unconsumed.
                    if (baseFragmentInterfaceListener != null)
                        baseFragmentInterfaceListener.fragmentFinished();
                } catch (Exception e) {
                    AHHExceptionHandler.handleException(e);
                }

            }
        });

        // Focus is required for the root's OnKeyListener to get the back key; matching ACTION_UP
        // fires once per press.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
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

    private void bindData() throws Exception {
        // 0 is the default for a missing argument and means nothing is bound.
        selectedProgramId = getArguments().getInt("movie_id", 0);
        if (selectedProgramId != 0) {
            selectedProgram = SwankCacheManager.getInstance().getProgramById(
                    selectedProgramId);
            filmTitle.setText(selectedProgram.getTitle());
            filmRelease.setText(selectedProgram.getRelease());
            if (selectedProgram.getCategoryList() != null
                    && selectedProgram.getCategoryList().size() > 0) {
                String categories = "";
                for (Category category : selectedProgram.getCategoryList()) {
                    categories += category.getName() + ", ";
                }
                // Cuts the trailing ", " left by the loop; the non-empty check keeps the length at
                // least 2.
                categories = categories.substring(0, categories.length() - 2);
                filmCategories.setText(categories);
            } else {
                filmCategories.setVisibility(View.INVISIBLE);
            }
            if (selectedProgram.getDirectorsList() != null
                    && selectedProgram.getDirectorsList().size() > 0) {
                // The size check matters because getListString fails on an empty list.
                String directors = getListString(selectedProgram
                        .getDirectorsList());
                filmDirectors.setText(directors);
            } else {
                filmDirectors.setVisibility(View.INVISIBLE);
            }

            if (selectedProgram.getActorsList() != null
                    && selectedProgram.getActorsList().size() > 0) {
                final String actors = getListString(selectedProgram
                        .getActorsList());
                filmActors.setText(actors);
                // Line counts and ellipses exist only after layout, so the check runs in a global
                // layout listener. The listener is never removed, so it reruns on every layout
                // pass and keeps seeAll in step with the actors text.
                ViewTreeObserver vto = filmActors.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        try {
                            if (isTextViewEllipsized(filmActors)) {
                                seeAll.setVisibility(View.VISIBLE);
                            } else {
                                seeAll.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                            AHHExceptionHandler.handleException(e);
                        }
                    }
                });

            } else {
                // Without actors, seeAll is hidden as well, because there is nothing to expand.
                filmActors.setVisibility(View.INVISIBLE);
                seeAll.setVisibility(View.INVISIBLE);
            }

            filmLanguage.setText(selectedProgram.getLanguage());
            filmDescription.setText(selectedProgram.getDescription());

            if (selectedProgram.getPosterUrl() != null
                    && !selectedProgram.getPosterUrl().isEmpty()) {
                DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
                        .considerExifParams(true)
                        .showImageForEmptyUri(R.drawable.film_icon)
                        .showImageOnLoading(R.drawable.film_icon)
                        .showImageOnFail(R.drawable.film_icon).build();
                ImageLoader.getInstance()
                        .displayImage(selectedProgram.getPosterUrl(),
                                posterImg, displayImageOptions);

            }

            // An MPAA rating takes priority: the loop stops at the first one. A US TV rating is
            // used only when no MPAA rating exists, and the last one seen is kept. E.g. [US TV
            // "TV-14", MPAA "PG-13"] shows PG-13, and [US TV "TV-PG"] shows TV-PG. The list and
            // each rating name must be non-null.
            String usTvRate = null;
            String mpaaRate = null;
            List<Rating> ratingList = selectedProgram.getRatingList();
            for (int i = 0; i < ratingList.size(); i++) {
                Rating rate = ratingList.get(i);
                if (rate.getName().equalsIgnoreCase(MPAA_RATE)) {
                    mpaaRate = rate.getValue();
                    break;
                }
                if (rate.getName().equalsIgnoreCase(US_RATE)) {
                    usTvRate = rate.getValue();
                }
            }
            if (mpaaRate != null) {
                filmRateTextView.setText(mpaaRate);
            } else if (usTvRate != null) {
                filmRateTextView.setText(usTvRate);
            } else {
                // GONE, unlike the INVISIBLE used above, also gives up the label's space when no
                // rating matches.
                filmRateTextView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Joins items with ", " and cuts the trailing separator, e.g. ["A", "B"] gives "A, B". An
     * empty list makes the cut substring(0, -2), which throws, so callers check the size first.
     */
    private String getListString(List<String> list) throws Exception {
        String result = "";
        for (String item : list) {
            result += item + ", ";
        }
        return result.substring(0, result.length() - 2);
    }

    private void setListeners() throws Exception {
        seeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Bundle bundle = new Bundle();
                    // The actors are copied into an ArrayList because putStringArrayList only
                    // accepts that type.
                    bundle.putStringArrayList("movie_actors",
                            new ArrayList<String>(selectedProgram
                                    .getActorsList()));
                    BaseFragment baseFragment = new ActorsListFragment();
                    baseFragment.setArguments(bundle);
                    baseFragment.setParentBaseFragment(MovieProfileFragment.this);
                    pushFragment(baseFragment);

                } catch (Exception e) {
                    AHHExceptionHandler.handleException(e);
                }

            }
        });

        posterImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Intent intentSwankPlay = new Intent(
                            MovieProfileFragment.this.getActivity(),
                            SwankPlayerActivity.class);

                    // put the movie url in extra of the intent

                    intentSwankPlay.putExtra(SwankPlayerActivity.SWANK_MOVIE_URL_INTENT_EXTRA,
                            selectedProgram.getMediaSource());
                    // Both extras are read at click time from selectedProgram, which bindData has
                    // set by then whenever a valid id was passed.
                    intentSwankPlay.putExtra(SwankPlayerActivity.SWANK_MOVIE_ID_INTENT_EXTRA,
                            selectedProgram.getFilmId());
                    // if the movie has bumper put it as extra too
                    if (selectedProgram.getBumperUrl() != null && !selectedProgram.getBumperUrl().equalsIgnoreCase("")
                            && !selectedProgram.getBumperUrl().equalsIgnoreCase("null")) {
                        // The bumper URL is added only when it is non-null, non-empty and not the
                        // literal text "null" in any case, so a "null" string in the data counts
                        // as absent.
                        intentSwankPlay.putExtra(
                                SwankPlayerActivity.SWANK_MOVIE_BUMPER_URL_INTENT_EXTRA,
                                selectedProgram.getBumperUrl());
                    }

                    // A failure to start the player is passed to the exception handler instead of
                    // crashing.
                    startActivity(intentSwankPlay);
                } catch (Exception ex) {
                    AHHExceptionHandler.handleException(ex);
                }
            }
        });
    }

    private void initUI() throws Exception {

        posterImg = (ImageView) rootView.findViewById(R.id.movie_poster);
        filmTitle = (TextView) rootView.findViewById(R.id.movie_title);
        filmRelease = (TextView) rootView.findViewById(R.id.movie_release);
        filmCategories = (TextView) rootView
                .findViewById(R.id.movie_categories);
        filmDirectors = (TextView) rootView.findViewById(R.id.movie_directors);
        seeAll = (TextView) rootView.findViewById(R.id.movie_see_all);
        filmActors = (TextView) rootView.findViewById(R.id.movie_actors);
        filmLanguage = (TextView) rootView.findViewById(R.id.movie_language);
        filmDescription = (TextView) rootView
                .findViewById(R.id.movie_description);
        filmRateTextView = (TextView) rootView
                .findViewById(R.id.movie_rating_label);

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            setChildScreenHeaderBackground();
            // Reapplied on every resume, including on return from ActorsListFragment or the
            // player.
            setToolbarTitle(getString(R.string.title_activity_home));
        } catch (Exception e) {
            AHHExceptionHandler.handleException(e);
        }
    }

    /**
     * Returns false until the view has a layout. Otherwise it checks only the last line, where
     * truncation at the end puts the ellipsis. E.g. with 3 lines and 12 characters cut from the
     * last, getEllipsisCount(2) returns 12 and the result is true.
     */
    private boolean isTextViewEllipsized(TextView textView) throws Exception {
        Layout layout = textView.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();

            if (lines > 0) {
                int ellipsisCount = layout.getEllipsisCount(lines - 1);

                if (ellipsisCount > 0) {
                    return true;
                }
            }
        }

        return false;
    }
}
