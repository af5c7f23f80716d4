/*
 * Shows one program looked up in SwankCacheManager by the "movie_id" argument: its title, release,
 * comma-joined categories, poster, and an expandable list of series filled by SeriesAdapter.
 * onCreateView runs its setup steps in a fixed order and passes any exception to
 * AHHExceptionHandler while still returning the inflated view. Tapping a series child pushes a
 * MovieProfileFragment for that child's id and registers this fragment as the child's parent and
 * listener. The child's back action then calls fragmentFinished here, which pops the back stack.
 */
package solvanix.ahh.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import solvanix.ahh.Listener.BaseFragmentInterfaceListener;
import solvanix.ahh.R;
import solvanix.ahh.app.AHHExceptionHandler;
import solvanix.ahh.swank.SeriesAdapter;
import solvanix.ahh.swank.SwankCacheManager;
import solvanix.ahh.swank.model.Category;
import solvanix.ahh.swank.model.Program;

public class EpisodeFragment extends BaseFragment implements BaseFragmentInterfaceListener{

    private View rootView;
    private TextView episodeTitle;
    private TextView episodeRelease;
    private TextView episodeCategories;
    private ExpandableListView seriesExpandableListView;
    private SeriesAdapter seriesAdapter;
    private ImageView posterImg;
    private int selectedProgramId;
    private Program selectedProgram;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_episode, container, false);

        // initUI must run before bindData, which writes into the views it finds; an exception at
        // any step skips the steps after it.
        try {
            getToolbar(rootView);
            handleBackButtons();
            initUI();
            bindData();
        } catch (final Exception e) {
            AHHExceptionHandler.handleException(e);
        }
        return rootView;
    }


    private void handleBackButtons() throws Exception {

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try {
                    // The toolbar back button finishes only when a listener has been set;
                    // otherwise the click does nothing.
                    if(baseFragmentInterfaceListener != null) baseFragmentInterfaceListener.fragmentFinished();
                } catch (Exception e) {
                    AHHExceptionHandler.handleException(e);
                }

            }
        });

        // The root must be focusable and hold focus, or its OnKeyListener never receives the
        // hardware back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener( new View.OnKeyListener(){
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {

                // Only ACTION_UP is matched, so one press finishes once rather than on both down
                // and up; returning true consumes the key. If fragmentFinished throws, the
                // exception is handled and false is returned, leaving the key unconsumed.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP ) {
                    try {
                        baseFragmentInterfaceListener.fragmentFinished();
                        return true;
                    } catch (Exception e) {
                        AHHExceptionHandler.handleException(e);
                    }

                }
                return false;
            }

        } );
    }


    private void initUI() throws Exception {

        episodeTitle = (TextView) rootView.findViewById(R.id.episode_title);
        episodeRelease = (TextView) rootView.findViewById(R.id.episode_release);
        episodeCategories = (TextView) rootView.findViewById(R.id.episode_categories);
        posterImg = (ImageView) rootView.findViewById(R.id.episode_poster);
        seriesExpandableListView = (ExpandableListView) rootView.findViewById(R.id.series_list);

    }

    private void bindData() throws Exception {
        // A missing argument yields the default 0, which is treated as no program, so nothing is
        // bound.
        selectedProgramId = getArguments().getInt("movie_id", 0);
        if (selectedProgramId != 0) {
            selectedProgram = SwankCacheManager.getInstance().getEpisodeById(selectedProgramId);

            episodeTitle.setText(selectedProgram.getTitle());
            episodeRelease.setText(selectedProgram.getRelease());
            if (selectedProgram.getCategoryList() != null && selectedProgram.getCategoryList().size() > 0) {
                // Each name gets ", " appended and the last two characters are cut, e.g. Drama,
                // Comedy gives "Drama, Comedy, " and then "Drama, Comedy"; the size check
                // guarantees at least two characters to cut.
                String categories = "";
                for (Category category : selectedProgram.getCategoryList()) {
                    categories += category.getName() + ", ";
                }
                categories = categories.substring(0, categories.length() - 2);
                episodeCategories.setText(categories);
            } else {
                // INVISIBLE keeps the view's space in the layout, unlike GONE.
                episodeCategories.setVisibility(View.INVISIBLE);
            }

            if (selectedProgram.getPosterUrl() != null && !selectedProgram.getPosterUrl().isEmpty()) {
                // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, and film_icon shows
                // while loading, on failure and for an empty URI; with no URL the poster is left
                // as laid out.
                DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
                        .considerExifParams(true)
                        .showImageForEmptyUri(R.drawable.film_icon)
                        .showImageOnLoading(R.drawable.film_icon)
                        .showImageOnFail(R.drawable.film_icon).build();
                ImageLoader.getInstance().displayImage(
                        selectedProgram.getPosterUrl(),
                        posterImg, displayImageOptions);

            }
            // The adapter is kept in a field so the child click listener can resolve the clicked
            // item through getChild.
            seriesAdapter = new SeriesAdapter(getActivity(), selectedProgram.getEpisodeSerieses());
            seriesExpandableListView.setAdapter(seriesAdapter);

            seriesExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {

                    try {

                        Bundle bundle = new Bundle();

                        // The child is cast to Program, and its id goes under the same "movie_id"
                        // key that MovieProfileFragment reads.
                        bundle.putInt("movie_id", ((Program) seriesAdapter.getChild(groupPosition, childPosition)).getId());
                        BaseFragment baseFragment = new MovieProfileFragment();


                        baseFragment.setArguments(bundle);
                        baseFragment.setParentBaseFragment(EpisodeFragment.this);
                        // Setting this fragment as the listener makes the child's back actions
                        // call fragmentFinished here.
                        baseFragment.setBaseFragmentInterfaceListener(EpisodeFragment.this);
                        pushFragment(baseFragment);

                    } catch (Exception e) {
                        AHHExceptionHandler.handleException(e);
                    }

                    // Returning false reports the click as not handled.
                    return false;
                }
            });

        }


    }

    /**
     * Header background and toolbar title are reapplied on every resume, including on return from
     * a pushed child.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            setChildScreenHeaderBackground();
            setToolbarTitle(getString(R.string.title_activity_home));
        } catch (Exception e) {
            AHHExceptionHandler.handleException(e);
        }
    }

    /**
     * Pops the most recent back stack transaction.
     */
    @Override
    public void fragmentFinished() throws Exception {
        getFragmentManager().popBackStack();
    }
}
