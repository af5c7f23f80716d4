/*
 * Base screen with a shared toolbar (home button, back button, title) and a chain of nested
 * screens. Subclasses call getToolbar(rootView) from their onCreateView before any other toolbar
 * method, because the others read the fields it assigns. pushFragment walks up the
 * parentBaseFragment chain to the first screen that has no parent. That screen adds the new
 * fragment to fragment_container on its back stack. The parent also decides whether the back
 * button is shown. The listener field is only stored here for subclasses to use.
 */
package solvanix.ahh.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import solvanix.ahh.Listener.BaseFragmentInterfaceListener;
import solvanix.ahh.MainWebActivity;
import solvanix.ahh.R;
import solvanix.ahh.app.AHHApplication;
import solvanix.ahh.app.AHHExceptionHandler;

public class BaseFragment extends Fragment {

    /**
     * Set by the screen that pushed this one and null for a root screen. It must be set before
     * onCreateView, because getToolbar reads it to decide whether back is visible.
     */
    protected BaseFragment parentBaseFragment;
    private Toolbar toolbar;
    private ImageButton homeButton;
    private TextView toolbarTitleTextView;
    protected ImageButton backButton;
    protected BaseFragmentInterfaceListener baseFragmentInterfaceListener;

    /**
     * Each of the four ids must exist in the given layout. If one is missing, findViewById returns
     * null and the following call throws to the caller.
     */
    protected void getToolbar(View rootView) throws Exception {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_widget);
        homeButton = (ImageButton) rootView.findViewById(R.id.home_button);
        toolbarTitleTextView = (TextView) rootView.findViewById(R.id.toolbar_title);
        backButton = (ImageButton) rootView.findViewById(R.id.back_button);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // CLEAR_TOP finishes any activities above an existing MainWebActivity in the
                    // task instead of stacking a second copy on top. The extra is always passed as
                    // true.
                    Intent homeIntent = new Intent(getContext(), MainWebActivity.class);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    homeIntent.putExtra("main_from_splash", true);
                    startActivity(homeIntent);
                } catch (Exception ex) {
                    AHHExceptionHandler.handleException(ex);
                }

            }
        });
        // Home starts hidden. On phones, setChildScreenHeaderBackground (normally called from
        // onResume) makes it visible.
        homeButton.setVisibility(View.GONE);
        // Back is hidden only on a tablet root screen. For example, a pushed child on a tablet
        // (parent set) shows back, and so does every screen on a phone.
        if (AHHApplication.isTablet() && parentBaseFragment == null) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    public void setParentBaseFragment(BaseFragment customFragment) throws Exception {
        this.parentBaseFragment = customFragment;
    }

    /**
     * For C whose parent is B, whose parent is A with no parent, C forwards to B, B forwards to A,
     * and A calls addFragment. Every push therefore goes through the root screen's fragment
     * manager.
     */
    public void pushFragment(BaseFragment fragment) throws Exception {
        Log.v(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " ====>>> pushFragment fragment=" + fragment.getClass().getSimpleName() + " superFragment ==" + (parentBaseFragment == null ? "null" : parentBaseFragment.getClass().getSimpleName()));
        if (parentBaseFragment != null) {
            parentBaseFragment.pushFragment(fragment);
        } else {
            addFragment(fragment);
        }
    }

    protected void addFragment(Fragment fragment) {
        try {
            // The tag and the back stack name are both the class name, so two instances of the
            // same screen share one tag.
            String fragmentTag = fragment.getClass().getName();
            // The four animations are enter, exit, pop enter and pop exit, so back navigation
            // slides in the opposite direction. The screen is pushed also after the activity has
            // saved its state.
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            R.anim.slide_in_right, R.anim.slide_out_left,
                            R.anim.slide_in_left, R.anim.slide_out_right)
                    .add(R.id.fragment_container, fragment, fragmentTag)
                    .addToBackStack(fragmentTag)
                    .commitAllowingStateLoss();
        } catch (Exception ex) {
            // A failed transaction is only printed. The caller receives no exception and the new
            // screen is not shown.
            ex.printStackTrace();
        }
    }

    /**
     * View.getHeight returns 0 until the toolbar has been laid out, so a call from onCreateView
     * gives 0.
     */
    protected int getToolbarHeight() throws Exception {
        return toolbar.getHeight();
    }

    protected void setChildScreenHeaderBackground() throws Exception {
        // View.setBackground exists from API 16 (Jelly Bean). Older devices use the older
        // setBackgroundDrawable call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            toolbar.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.header));
        } else {
            toolbar.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.header));
        }
        // On tablets home stays hidden as getToolbar left it.
        if (!AHHApplication.isTablet()) {
            homeButton.setVisibility(View.VISIBLE);
        }
    }

    protected void setToolbarTitle(String toolbarTitle) throws Exception {
        toolbarTitleTextView.setText(toolbarTitle);
    }

    public void setBaseFragmentInterfaceListener(BaseFragmentInterfaceListener baseFragmentInterfaceListener) {
        this.baseFragmentInterfaceListener = baseFragmentInterfaceListener;
    }

    /**
     * Fragment's default onCreateView returns null, so a subclass that does not override this
     * method shows no view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable  Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
