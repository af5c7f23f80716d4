/*
 * Shows a list of actor names under the shared toolbar of the base screen. The names come from the
 * fragment arguments under "movie_actors" and are placed in a one-line-per-item list. The back
 * button hands control to the activity's back handling. Each resume reapplies the header
 * background and the screen title.
 */
package solvanix.ahh.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import solvanix.ahh.R;
import solvanix.ahh.app.AHHExceptionHandler;
import solvanix.ahh.swank.model.Program;

public class ActorsListFragment extends BaseFragment {

    private int selectedProgramId;
    private Program selectedProgram;
    private View rootView;
    private ListView actorsListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_actors_list, container, false);
        try {
            // This must run before backButton is used, because getToolbar is what assigns
            // backButton from rootView. Without it the next line throws, and the catch below would
            // leave the screen with no list.
            getToolbar(rootView);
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
            actorsListView = (ListView) rootView.findViewById(R.id.actors_listview);
            // If the list is missing or empty, no adapter is set and the ListView stays empty.
            // There is no placeholder row.
            ArrayList<String> actorsArrayList = getArguments().getStringArrayList("movie_actors");
            if (actorsArrayList != null && actorsArrayList.size() > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, actorsArrayList);
                actorsListView.setAdapter(adapter);
            }
        } catch (Exception ex) {
            AHHExceptionHandler.handleException(ex);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Both calls read toolbar fields set by getToolbar in onCreateView. They run on every
            // resume, so the header and title are restored when the user returns to this screen.
            setChildScreenHeaderBackground();
            setToolbarTitle(getString(R.string.title_activity_actors));
        } catch (Exception ex) {
            AHHExceptionHandler.handleException(ex);
        }
    }

}
