/*
 * Shows the home layout and stacks feature screens over it in fragment_container. Each home button
 * builds a BaseFragment, and open() adds it with slide animations and a back-stack entry named
 * after its class. A back-stack listener hides the home while any entry exists and shows it again
 * once the count drops to zero. A screen leaves through fragmentFinished or through Back, and each
 * pops the top entry. The pharmacy search reports its pick to searchFragmentResults, which shows
 * it in a dialog. Each onCreate also starts a background sync.
 */
package solvanix.ahh;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import solvanix.ahh.Listener.BaseFragmentInterfaceListener;
import solvanix.ahh.Listener.SearchFragmentListener;
import solvanix.ahh.Manager.SynchronizationManager;
import solvanix.ahh.Model.Pharmacy;
import solvanix.ahh.app.AHHExceptionHandler;
import solvanix.ahh.app.Utilities;
import solvanix.ahh.fragments.BaseFragment;
import solvanix.ahh.fragments.EntertainmentFragment;
import solvanix.ahh.fragments.SearchFragment;
import solvanix.ahh.fragments.SymptomsCheckerFragment;

/** The launcher: a home with the app's entries, each opened over it on the back stack. */
public class MainWebActivity extends AppCompatActivity implements BaseFragmentInterfaceListener, SearchFragmentListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final View homeLayout = findViewById(R.id.home_layout);
        final FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Runs after every push and pop. Screens are added over the home, not in place of
                // it, so the home must be hidden while any screen is open. Popping the last screen
                // gives a count of 0 and shows it again.
                homeLayout.setVisibility(fragmentManager.getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        findViewById(R.id.entertainment_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new EntertainmentFragment());
            }
        });
        findViewById(R.id.symptoms_checker_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new SymptomsCheckerFragment());
            }
        });
        findViewById(R.id.pharmacies_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFragment searchFragment = new SearchFragment();
                Bundle arguments = new Bundle();
                // The search screen reads this int from its arguments to pick its search type. The
                // enum's getValue, not its ordinal, is what gets stored.
                arguments.putInt(SearchFragment.SEARCH_TYPE_INTENT_EXTRA, SearchFragment.SearchType.PHARMACY_SEARCH_TYPE.getValue());
                searchFragment.setArguments(arguments);
                // The chosen pharmacy comes back to this activity through searchFragmentResults.
                searchFragment.setSearchFragmentListener(MainWebActivity.this);
                open(searchFragment);
            }
        });
        // A failure to start the sync is only logged, so the home still opens.
        try {
            SynchronizationManager.getInstance(this).startSync();
        } catch (Exception e) {
            AHHExceptionHandler.handleException(e);
        }
    }

    private void open(BaseFragment fragment) {
        // Every screen opened here reports its end to this activity through fragmentFinished.
        fragment.setBaseFragmentInterfaceListener(this);
        // The class name is used as both the fragment tag and the back-stack name. Opening the
        // same screen twice therefore gives two entries with the same name.
        String fragmentTag = fragment.getClass().getName();
        // add, not replace, keeps the home and any lower screens in the container. The four
        // animations are enter, exit, pop-enter and pop-exit, so a pop slides the screen back out
        // to the right.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .add(R.id.fragment_container, fragment, fragmentTag)
                .addToBackStack(fragmentTag)
                .commit();
    }

    /** Back leaves the screen on top first, as the platform does; the host's Activity would just finish. */
    @Override
    public void onBackPressed() {
        // popBackStackImmediate returns false only when nothing was popped, so the activity
        // finishes only from the bare home.
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    @Override
    public void fragmentFinished() throws Exception {
        // This pop is queued and runs on a later pass of the main thread; the back-stack listener
        // then shows the home if this was the last screen.
        getFragmentManager().popBackStack();
    }

    @Override
    public <T> void searchFragmentResults(Object result, Class<T> classType) throws Exception {
        // Only Pharmacy results are handled here; any other type, such as a symptom String, is
        // ignored. The pharmacy_details string receives the name, address, license number and
        // status, in that order.
        if (classType == Pharmacy.class) {
            Pharmacy pharmacy = (Pharmacy) result;
            Utilities.showAlertDialog(this, pharmacy.getName(), getString(R.string.pharmacy_details,
                    pharmacy.getName(), pharmacy.getAddress(), pharmacy.getLicenseNumber(), pharmacy.getCurrentStatus()), null);
        }
    }
}
